// Stand-in for the host back-end: a collection of the document entries of a view (class 29), in
// order.
package stubs;

import java.util.ArrayList;
import java.util.List;

import lotus.domino.NotesException;

public final class EntriesObj extends Obj {

    public final ViewObj view;
    public final List<EntryObj> entries;
    public String query = "";

    public EntriesObj(ViewObj view, List<EntryObj> entries) {
        this.view = view;
        this.entries = new ArrayList<>(entries);
    }

    int classId() {
        return 29;
    }

    public List<Note> documents() {
        List<Note> docs = new ArrayList<>();
        for (EntryObj e : entries)
            docs.add(e.note);
        return docs;
    }

    public EntryObj at(int i) {
        return i >= 0 && i < entries.size() ? entries.get(i) : null;
    }

    Object get(int id) throws NotesException {
        switch (id) {
            case 2030: return entries.size();
            case 2032: return query;
            default: return super.get(id);
        }
    }
}
