// Stand-in for the host back-end: the natives of lotus.notes.DbDirectory, served as those of
// lotus.domino.local.DbDirectory; here opening a database that isn't there may create it.
package stubs.lotus.notes;

import lotus.domino.NotesException;
import stubs.Db;

public class DbDirectoryHost extends stubs.lotus.domino.local.DbDirectoryHost {

    public static int NopenDatabase(Object self, String path, boolean create) throws NotesException {
        return create && !Db.of(path).exists() ? NcreateDatabase(self, path, true) : stubs.lotus.domino.local.DbDirectoryHost.NopenDatabase(self, path, false);
    }
}
