// Stand-in for the host back-end: the database directory of the data folder (the natives of
// lotus.domino.local.DbDirectory).
package stubs.lotus.domino.local;

import lotus.domino.NotesException;
import stubs.Backend;
import stubs.Db;
import stubs.DirObj;
import stubs.SessionObj;

/**
 * Maps directory natives onto DirObj and Db, with handle 0 where nothing is found.
 */
public class DbDirectoryHost {

    private static DirObj dir(Object self) throws NotesException {
        return Backend.of(self, DirObj.class);
    }

    public static int NgetFirstDatabase(Object self, int type) throws NotesException {
        return Backend.handle(dir(self).first(type));
    }

    public static int NgetNextDatabase(Object self) throws NotesException {
        return Backend.handle(dir(self).next());
    }

    public static int NcreateDatabase(Object self, String path, boolean open) throws NotesException {
        Db db = Db.of(path);
        db.create("", Backend.of(Backend.session(self), SessionObj.class).user);
        db.open = open;
        return Backend.handle(db);
    }

    /** A database that isn't there gives a NotesException 4003. */
    public static int NopenDatabase(Object self, String path, boolean failover) throws NotesException {
        // The failover flag goes unused, unlike the public class, which can then try a cluster
        // replica.
        Db db = Db.of(path);
        if (!db.open())
            throw new NotesException(4003, "File does not exist: " + path);
        return Backend.handle(db);
    }

    public static int NopenDatabaseIfModified(Object self, String path, Object since) throws NotesException {
        Db db = Db.of(path);
        return db.open() && db.modifiedAfter(Backend.in(since)) ? Backend.handle(db) : 0;
    }

    /** The mail database that notes.ini names (MailFile). */
    public static int NopenMailDatabase(Object self) throws NotesException {
        return NopenDatabase(self, Backend.of(Backend.session(self), SessionObj.class).environment("MailFile", true), false);
    }

    public static int NopenDatabaseByReplicaID(Object self, String replicaId) throws NotesException {
        for (String path : DirObj.paths(DirObj.REPLICA_CANDIDATE)) {
            Db db = Db.of(path).peek();
            if (replicaId.equalsIgnoreCase((String) db.header.get("replicaid")) && db.open())
                return Backend.handle(db);
        }
        return 0;
    }
}
