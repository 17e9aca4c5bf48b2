// Stand-in for the host back-end: the links of an outline entry (the natives of
// lotus.domino.local.OutlineEntry).
package stubs.lotus.domino.local;

import lotus.domino.NotesException;
import stubs.Backend;
import stubs.Db;
import stubs.Note;
import stubs.OutlineEntryObj;
import stubs.ViewObj;

public class OutlineEntryHost {

    private static OutlineEntryObj entry(Object self) throws NotesException {
        return Backend.of(self, OutlineEntryObj.class);
    }

    /** A link to a database, a view or a document, whichever is given. */
    public static boolean NsetNoteLink(Object self, Object db, Object view, Object doc) throws NotesException {
        ViewObj v = view == null ? null : Backend.of(view, ViewObj.class);
        Note d = doc == null ? null : Backend.of(doc, Note.class);
        Db in = db != null ? Backend.of(db, Db.class) : v != null ? v.design.db : d.db;
        entry(self).link("note", in, v, d, null, 0);
        return true;
    }

    public static boolean NsetURL(Object self, String url) throws NotesException {
        entry(self).link("url", null, null, null, url, 0);
        return true;
    }

    public static boolean NsetNamedElement(Object self, Object db, String name, int type) throws NotesException {
        entry(self).link("element", Backend.of(db, Db.class), null, null, name, type);
        return true;
    }

    public static boolean NsetAction(Object self, String action) throws NotesException {
        entry(self).link("action", null, null, null, action, 0);
        return true;
    }
}
