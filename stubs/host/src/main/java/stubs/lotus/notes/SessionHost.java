// Stand-in for the host back-end: the natives of lotus.notes.Session, served as those of
// lotus.domino.local.Session, and its start.
package stubs.lotus.notes;

import lotus.domino.NotesException;
import stubs.Backend;
import stubs.SessionObj;

public class SessionHost extends stubs.lotus.domino.local.SessionHost {

    public static int NnewSession(int runContext) throws NotesException {
        return Backend.handle(new SessionObj());
    }

    public static void NendAgentContext(Object self) throws NotesException {
        Backend.of(self, SessionObj.class).agent = null;
    }
}
