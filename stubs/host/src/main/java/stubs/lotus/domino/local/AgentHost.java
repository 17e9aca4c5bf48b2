// Stand-in for the host back-end: what an agent's design does (the natives of
// lotus.domino.local.Agent).
package stubs.lotus.domino.local;

import lotus.domino.NotesException;
import stubs.AgentCtxObj;
import stubs.Backend;
import stubs.DesignObj;

public class AgentHost {

    private static DesignObj agent(Object self) throws NotesException {
        return Backend.of(self, DesignObj.class);
    }

    public static void Nsave(Object self) throws NotesException {
        agent(self).save();
    }

    public static void Nremove(Object self) throws NotesException {
        agent(self).note.db.remove(agent(self).note);
    }

    /** Runs the agent, on the document of that note id when one is given. */
    public static int Nrun(Object self, boolean onServer, String noteId) throws NotesException {
        return AgentCtxObj.run(agent(self), noteId);
    }

    public static String NGetNotesUrl(Object self) throws NotesException {
        return agent(self).url();
    }
}
