// Stand-in for the host back-end: what a database does (the natives of lotus.domino.local.Database).
package stubs.lotus.domino.local;

import lotus.domino.NotesException;
import stubs.Backend;
import stubs.Db;
import stubs.NameObj;

public final class DatabaseHost {

    private static Db db(Object self) throws NotesException {
        return Backend.of(self, Db.class);
    }

    public static boolean Nopen(Object self) throws NotesException {
        return db(self).open();
    }

    /** Rewrites the file; gives the bytes that it lost. */
    public static int Ncompact(Object self) throws NotesException {
        Db db = db(self);
        db.open();
        long before = db.file.length();
        db.save();
        return (int) (before - db.file.length());
    }

    public static int NcreateCopy(Object self, String server, String path, int options) throws NotesException {
        return Backend.handle(db(self).copyTo(path, false, false));
    }

    public static int NcreateFromTemplate(Object self, String server, String path, boolean inherit, int options) throws NotesException {
        Db template = db(self);
        Db db = template.copyTo(path, true, false);
        if (inherit && template.header.containsKey("template")) {
            db.header.put("designtemplate", template.header.get("template"));
            db.save();
        }
        return Backend.handle(db);
    }

    public static int NcreateReplica(Object self, String server, String path) throws NotesException {
        return Backend.handle(db(self).copyTo(path, true, true));
    }

    public static int NcreateDocument(Object self) throws NotesException {
        Db db = db(self);
        db.open();
        return Backend.handle(db.add("document"));
    }

    public static int NgetDocumentByID(Object self, String noteId) throws NotesException {
        return Backend.handle(db(self).byNoteId(noteId));
    }

    public static int NgetDocumentByUNID(Object self, String unid) throws NotesException {
        return Backend.handle(db(self).byUnid(unid));
    }

    public static void NgrantAccess(Object self, String name, int level) throws NotesException {
        Db db = db(self);
        db.open();
        db.acl.remove(db.entry(name));
        db.acl.put(new NameObj(name, null).canonical(), level);
        db.save();
    }

    public static int NqueryAccess(Object self, String name) throws NotesException {
        Db db = db(self);
        db.open();
        return db.access(name);
    }

    public static void NrevokeAccess(Object self, String name) throws NotesException {
        Db db = db(self);
        db.open();
        db.acl.remove(db.entry(name));
        db.save();
    }

    public static void Nremove(Object self) throws NotesException {
        db(self).delete();
    }
}
