// Stand-in for the host back-end: a collection of view entries (the natives of
// lotus.domino.local.ViewEntryCollection).
package stubs.lotus.domino.local;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lotus.domino.NotesException;
import stubs.Backend;
import stubs.EntriesObj;
import stubs.EntryObj;
import stubs.FullText;
import stubs.NavObj;
import stubs.Note;

public class ViewEntryCollectionHost {

    private static EntriesObj entries(Object self) throws NotesException {
        return Backend.of(self, EntriesObj.class);
    }

    private static int indexOf(Object self, Object entry) throws NotesException {
        return NavObj.indexOf(entries(self).entries, Backend.of(entry));
    }

    private static int at(Object self, int i) throws NotesException {
        return Backend.handle(entries(self).at(i));
    }

    public static int NgetFirstEntry(Object self) throws NotesException {
        return at(self, 0);
    }

    public static int NgetLastEntry(Object self) throws NotesException {
        return at(self, entries(self).entries.size() - 1);
    }

    public static int NgetNextEntry(Object self, Object entry) throws NotesException {
        int i = indexOf(self, entry);
        return i < 0 ? 0 : at(self, i + 1);
    }

    public static int NgetPrevEntry(Object self, Object entry) throws NotesException {
        int i = indexOf(self, entry);
        return i < 0 ? 0 : at(self, i - 1);
    }

    public static int NgetNthEntry(Object self, int n) throws NotesException {
        return at(self, n - 1);
    }

    public static int NgetEntry(Object self, Object entryOrDocument) throws NotesException {
        return at(self, indexOf(self, entryOrDocument));
    }

    /** Adds the view's entry of an entry or document; one that isn't in the view is refused. */
    public static void NaddEntry(Object self, Object entryOrDocument) throws NotesException {
        EntriesObj c = entries(self);
        List<EntryObj> all = c.view.entries();
        int i = NavObj.indexOf(all, Backend.of(entryOrDocument));
        if (i < 0 || all.get(i).note == null)
            throw new NotesException(4447, "Not a document of the view " + c.view.design.values("$TITLE"));
        if (indexOf(self, entryOrDocument) < 0)
            c.entries.add(all.get(i));
    }

    public static void NdeleteEntry(Object self, Object entry) throws NotesException {
        int i = indexOf(self, entry);
        if (i >= 0)
            entries(self).entries.remove(i);
    }

    /** Keeps the entries whose documents match, best first. */
    public static void NFTSearch(Object self, String query, int max) throws NotesException {
        EntriesObj c = entries(self);
        List<EntryObj> kept = new ArrayList<>();
        Map<Note, Integer> scores = new HashMap<>();
        for (Note n : FullText.search(query, c.documents(), max, scores, Backend.user(self)))
            kept.add(c.entries.get(c.documents().indexOf(n)));
        for (EntryObj e : kept)
            e.score = scores.get(e.note);
        c.entries.clear();
        c.entries.addAll(kept);
        c.query = query;
    }

    /**
     * The force flag is ignored and each saved document is removed, whereas in Domino a false
     * force leaves a document that another user changed after it was read.
     */
    public static void NremoveAll(Object self, boolean force) throws NotesException {
        for (Note n : entries(self).documents())
            if (n.saved())
                n.db.remove(n);
        entries(self).entries.clear();
    }

    public static void NupdateAll(Object self) throws NotesException {
        Backend.processed(entries(self).documents());
    }

    public static void NstampAll(Object self, String name, Object value) throws NotesException {
        entries(self).view.design.db.stamp(entries(self).documents(), name, Backend.list(value));
    }

    public static void NputAllInFolder(Object self, String folder, boolean create) throws NotesException {
        entries(self).view.design.db.file(entries(self).documents(), folder, true, create);
    }

    public static void NremoveAllFromFolder(Object self, String folder) throws NotesException {
        entries(self).view.design.db.file(entries(self).documents(), folder, false, false);
    }
}
