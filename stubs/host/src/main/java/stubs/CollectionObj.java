// Stand-in for the host back-end: a collection of documents (class 11), in order. A searched
// collection keeps the scores of its search: it hands out its documents under handles of its own,
// whose wrappers give those scores.
package stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lotus.domino.NotesException;

public final class CollectionObj extends Obj {

    public final Db db;
    public final List<Note> notes;
    public String query;
    public boolean sorted;
    public final Map<Note, Integer> scores = new HashMap<>();
    private final Map<Note, Integer> handles = new HashMap<>();

    public CollectionObj(Db db, List<Note> notes, String query) {
        this.db = db;
        this.notes = new ArrayList<>(notes);
        this.query = query;
    }

    int classId() {
        return 11;
    }

    public Note at(int i) {
        return i >= 0 && i < notes.size() ? notes.get(i) : null;
    }

    /** The handle of a document of the collection; 0 for none. */
    public int handle(Note n) {
        if (n == null || !scores.containsKey(n))
            return Backend.handle(n);
        return handles.computeIfAbsent(n, k -> Backend.scored(k, scores.get(k)));
    }

    /** Keeps the documents that match as the user reads them, best first, with their scores. */
    public CollectionObj search(String query, int max, String user) throws NotesException {
        scores.clear();
        handles.clear();
        List<Note> found = FullText.search(query, notes, max, scores, user);
        notes.clear();
        notes.addAll(found);
        this.query = query;
        sorted = true;
        return this;
    }

    Object get(int id) throws NotesException {
        switch (id) {
            case 1330: return notes.size();
            case 1331: return sorted;
            case 1332: return query;
            default: return super.get(id);
        }
    }
}
