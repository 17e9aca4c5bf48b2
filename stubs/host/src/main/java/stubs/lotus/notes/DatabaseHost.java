// Stand-in for the host back-end: the natives of lotus.notes.Database, served as those of
// lotus.domino.local.Database; here the copies take the path first, then the server.
package stubs.lotus.notes;

import lotus.domino.NotesException;

public class DatabaseHost extends stubs.lotus.domino.local.DatabaseHost {

    public static int NcreateCopy(Object self, String path, String server, int type) throws NotesException {
        return stubs.lotus.domino.local.DatabaseHost.NcreateCopy(self, server, path, type);
    }

    public static int NcreateReplica(Object self, String path, String server) throws NotesException {
        return stubs.lotus.domino.local.DatabaseHost.NcreateReplica(self, server, path);
    }
}
