// Stand-in for the host back-end: walking a document collection (the natives of
// lotus.domino.local.DocumentCollection).
package stubs.lotus.domino.local;

import lotus.domino.NotesException;
import stubs.Backend;
import stubs.CollectionObj;
import stubs.Note;

/**
 * Walks the CollectionObj's note list by index, with 1-based numbering for getNth and handle 0 for
 * a document outside the list.
 */
public class DocumentCollectionHost {

    private static CollectionObj collection(Object self) throws NotesException {
        return Backend.of(self, CollectionObj.class);
    }

    private static int at(Object self, int index) throws NotesException {
        return collection(self).handle(collection(self).at(index));
    }

    private static int indexOf(Object self, Object doc) throws NotesException {
        return collection(self).notes.indexOf(Backend.of(doc, Note.class));
    }

    public static int NgetFirstDocument(Object self) throws NotesException {
        return at(self, 0);
    }

    public static int NgetLastDocument(Object self) throws NotesException {
        return at(self, collection(self).notes.size() - 1);
    }

    public static int NgetNextDocument(Object self, Object doc) throws NotesException {
        int i = indexOf(self, doc);
        return i < 0 ? 0 : at(self, i + 1);
    }

    public static int NgetPrevDocument(Object self, Object doc) throws NotesException {
        int i = indexOf(self, doc);
        return i < 0 ? 0 : at(self, i - 1);
    }

    public static int NgetNthDocument(Object self, int n) throws NotesException {
        return at(self, n - 1);
    }

    public static int NgetDocument(Object self, Object doc) throws NotesException {
        return indexOf(self, doc) < 0 ? 0 : collection(self).handle(Backend.of(doc, Note.class));
    }

    public static void NaddDocument(Object self, Object doc) throws NotesException {
        if (indexOf(self, doc) < 0)
            collection(self).notes.add(Backend.of(doc, Note.class));
    }

    public static void NdeleteDocument(Object self, Object doc) throws NotesException {
        collection(self).notes.remove(Backend.of(doc, Note.class));
    }

    /** Keeps the documents that match, best first. */
    public static void NFTSearch(Object self, String query, int max) throws NotesException {
        collection(self).search(query, max, Backend.user(self));
    }

    /**
     * The force flag goes unused, unlike the public class, where it decides whether documents
     * changed since are removed.
     */
    public static void NremoveAll(Object self, boolean force) throws NotesException {
        for (Note n : collection(self).notes)
            if (n.saved())
                n.db.remove(n);
        collection(self).notes.clear();
    }

    public static void NupdateAll(Object self) throws NotesException {
        Backend.processed(collection(self).notes);
    }

    public static void NstampAll(Object self, String name, Object value) throws NotesException {
        collection(self).db.stamp(collection(self).notes, name, Backend.list(value));
    }

    public static void NputAllInFolder(Object self, String folder, boolean create) throws NotesException {
        collection(self).db.file(collection(self).notes, folder, true, create);
    }

    public static void NremoveAllFromFolder(Object self, String folder) throws NotesException {
        collection(self).db.file(collection(self).notes, folder, false, false);
    }
}
