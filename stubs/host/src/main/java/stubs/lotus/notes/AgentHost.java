// Stand-in for the host back-end: the natives of lotus.notes.Agent, served as those of
// lotus.domino.local.Agent; here a run has no document.
package stubs.lotus.notes;

import lotus.domino.NotesException;

public class AgentHost extends stubs.lotus.domino.local.AgentHost {

    public static int Nrun(Object self, boolean onServer) throws NotesException {
        return Nrun(self, onServer, null);
    }
}
