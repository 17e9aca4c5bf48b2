// Stand-in for the host back-end: an entry of a view (class 25): a document, or a category with
// its value, at its position in the view.
package stubs;

import java.util.ArrayList;
import java.util.List;

import lotus.domino.NotesException;

public final class EntryObj extends Obj {

    final ViewObj view;
    final EntryObj parent;
    final List<EntryObj> siblings, children = new ArrayList<>();
    public final Note note;
    final Object category;
    int[] pos;
    /** The score that the full-text search that kept the entry gave its document. */
    public int score;

    EntryObj(ViewObj view, EntryObj parent, List<EntryObj> siblings, Note note, Object category) {
        this.view = view;
        this.parent = parent;
        this.siblings = siblings;
        this.note = note;
        this.category = category;
    }

    int classId() {
        return 25;
    }

    public String position(String separator) {
        StringBuilder b = new StringBuilder();
        for (int p : pos)
            b.append(b.length() == 0 ? "" : separator).append(p);
        return b.toString();
    }

    private int descendants() {
        int n = children.size();
        for (EntryObj c : children)
            n += c.descendants();
        return n;
    }

    /** A value a column: the category in its column, a document's values (a list when several). */
    private List<Object> columnValues() throws NotesException {
        List<Object> all = new ArrayList<>();
        for (ColumnObj c : view.columns) {
            List<Object> v = note != null ? c.values(note, view.user) : c == view.category() ? List.of(category) : List.of();
            all.add(v.isEmpty() ? "" : v.size() == 1 ? v.get(0) : v);
        }
        return all;
    }

    Object get(int id) throws NotesException {
        switch (id) {
            case 1977: return note != null;
            case 1978: return note == null;
            case 1982: return siblings.size();
            case 1983: return children.size();
            case 1984: return descendants();
            case 1985: return pos.length - 1;
            case 1986: return score;
            case 1988: return note == null ? "" : note.get(1148);
            case 1989: return note == null ? "" : note.unid;
            case 1990: return columnValues();
            case 1991: return note;
            case 1993: return note == null || view.db.notes.contains(note);
            default: return super.get(id);
        }
    }
}
