// Stand-in for the host back-end: what a view does (the natives of lotus.domino.local.View).
package stubs.lotus.domino.local;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import lotus.domino.NotesException;
import stubs.Backend;
import stubs.CollectionObj;
import stubs.EntriesObj;
import stubs.EntryObj;
import stubs.Note;
import stubs.NoteItem;
import stubs.ViewObj;

public class ViewHost {

    private static ViewObj view(Object self) throws NotesException {
        return Backend.of(self, ViewObj.class);
    }

    private static Note note(Object doc) throws NotesException {
        return Backend.of(doc, Note.class);
    }

    private static List<Note> notes(List<EntryObj> entries) {
        List<Note> docs = new ArrayList<>();
        for (EntryObj e : entries)
            docs.add(e.note);
        return docs;
    }

    private static int at(List<Note> docs, int i) {
        return i >= 0 && i < docs.size() ? Backend.handle(docs.get(i)) : 0;
    }

    public static String NGetNotesUrl(Object self) throws NotesException {
        ViewObj v = view(self);
        return v.design.db.url(NoteItem.text(v.design.values("$TITLE").get(0)).replace(' ', '+'), "View");
    }

    public static int NgetAllDocumentsByKey(Object self, Vector keys, boolean exact) throws NotesException {
        ViewObj v = view(self);
        return Backend.handle(new CollectionObj(v.design.db, notes(v.byKey(Backend.list(keys), exact)), ""));
    }

    public static int NgetAllEntries(Object self) throws NotesException {
        List<EntryObj> docs = new ArrayList<>();
        for (EntryObj e : view(self).entries())
            if (e.note != null)
                docs.add(e);
        return Backend.handle(new EntriesObj(view(self), docs));
    }

    public static int NgetAllEntriesByKey(Object self, Vector keys, boolean exact) throws NotesException {
        return Backend.handle(new EntriesObj(view(self), view(self).byKey(Backend.list(keys), exact)));
    }

    public static int NgetDocumentByKey(Object self, Vector keys, boolean exact) throws NotesException {
        return at(notes(view(self).byKey(Backend.list(keys), exact)), 0);
    }

    public static int NgetEntryByKey(Object self, Vector keys, boolean exact, Object pos) throws NotesException {
        List<EntryObj> found = view(self).byKey(Backend.list(keys), exact);
        if (found.isEmpty())
            return 0;
        Backend.position(pos, found.get(0));
        return Backend.handle(found.get(0));
    }

    public static int NFTSearch(Object self, String query, int max) throws NotesException {
        return view(self).search(query, max);
    }

    public static void Nclear(Object self) throws NotesException {
        view(self).search(null, 0);
    }

    public static void Nrefresh(Object self) throws NotesException {
        view(self).refresh();
    }

    public static void Nremove(Object self) throws NotesException {
        ViewObj v = view(self);
        v.design.db.remove(v.design);
    }

    public static int NgetFirstDocument(Object self) throws NotesException {
        return at(view(self).documents(), 0);
    }

    public static int NgetLastDocument(Object self) throws NotesException {
        List<Note> docs = view(self).documents();
        return at(docs, docs.size() - 1);
    }

    public static int NgetNextDocument(Object self, Object doc) throws NotesException {
        List<Note> docs = view(self).documents();
        int i = docs.indexOf(note(doc));
        return i < 0 ? 0 : at(docs, i + 1);
    }

    public static int NgetPrevDocument(Object self, Object doc) throws NotesException {
        List<Note> docs = view(self).documents();
        int i = docs.indexOf(note(doc));
        return i < 0 ? 0 : at(docs, i - 1);
    }

    /** The n-th document of the top of the document hierarchy (1 the first). */
    public static int NgetNthDocument(Object self, int n) throws NotesException {
        return at(view(self).mainDocuments(), n - 1);
    }

    public static int NgetParentDocument(Object self, Object doc) throws NotesException {
        return Backend.handle(view(self).relative(note(doc), "parent"));
    }

    public static int NgetChild(Object self, Object doc) throws NotesException {
        return Backend.handle(view(self).relative(note(doc), "child"));
    }

    public static int NgetNextSibling(Object self, Object doc) throws NotesException {
        return Backend.handle(view(self).relative(note(doc), "next"));
    }

    public static int NgetPrevSibling(Object self, Object doc) throws NotesException {
        return Backend.handle(view(self).relative(note(doc), "prev"));
    }

    public static int NcreateViewNav(Object self, int type, Object ref, int maxLevel) throws NotesException {
        return Backend.handle(view(self).navigator(type, ref == null ? null : Backend.of(ref), maxLevel));
    }

    public static int NcreateViewNavCat(Object self, Vector categories) throws NotesException {
        return Backend.handle(view(self).category(Backend.text(categories.get(0))));
    }
}
