// Stand-in for the host back-end: what a log does (the natives of lotus.domino.local.Log).
package stubs.lotus.domino.local;

import java.util.Vector;

import lotus.domino.NotesException;
import stubs.Backend;
import stubs.LogObj;

/**
 * Passes each log call to LogObj; openNotesLog drops the server, unlike the public class, which
 * opens the log there.
 */
public class LogHost {

    private static LogObj log(Object self) throws NotesException {
        return Backend.of(self, LogObj.class);
    }

    public static void NopenNotesLog(Object self, String server, String db) throws NotesException {
        log(self).openDatabase(db);
    }

    public static void NopenFileLog(Object self, String path) throws NotesException {
        log(self).openFile(path);
    }

    public static void NopenMailLog(Object self, Vector recipients, String subject) throws NotesException {
        log(self).openMail(Backend.list(recipients), subject);
    }

    public static void NopenAgentLog(Object self) throws NotesException {
        log(self).openAgent();
    }

    public static void NlogAction(Object self, String text) throws NotesException {
        log(self).action(text);
    }

    public static void NlogError(Object self, int code, String text) throws NotesException {
        log(self).error(code, text);
    }

    public static void NlogEvent(Object self, String text, String queue, int type, int severity) throws NotesException {
        log(self).event(text, queue, type, severity);
    }

    public static void Nclose(Object self) throws NotesException {
        log(self).close();
    }
}
