// Stand-in for the host back-end: a collection of documents (class 11), in order.
package stubs;

import java.util.ArrayList;
import java.util.List;

import lotus.domino.NotesException;

public final class CollectionObj extends Obj {

    public final Db db;
    public final List<Note> notes;
    public String query;
    public boolean sorted;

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

    Object get(int id) throws NotesException {
        switch (id) {
            case 1330: return notes.size();
            case 1331: return sorted;
            case 1332: return query;
            default: return super.get(id);
        }
    }
}
