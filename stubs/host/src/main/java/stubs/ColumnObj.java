// Stand-in for the host back-end: a column of a view (class 15), from a $COLUMN item of the view's
// design note: its values are the item name or formula, the title and the width; its flags sorted,
// categorized, descending, hidden.
package stubs;

import java.util.List;

import lotus.domino.NotesException;

public final class ColumnObj extends Obj {

    private final NoteItem item;
    private final int position;

    ColumnObj(NoteItem item, int position) {
        this.item = item;
        this.position = position;
    }

    int classId() {
        return 15;
    }

    private String value(int i, String otherwise) {
        return i < item.values.size() ? NoteItem.text(item.values.get(i)) : otherwise;
    }

    private String source() {
        return value(0, "");
    }

    private boolean field() {
        return source().matches("[A-Za-z_$][\\w$]*");
    }

    boolean flag(String name) {
        return item.flags.contains(name);
    }

    boolean sorted() {
        return flag("sorted") || flag("categorized");
    }

    /** The column's values for a document as the user reads it (see Note.seen): the item's, or the formula's. */
    List<Object> values(Note n, String user) throws NotesException {
        n = n.seen(user);
        return field() ? n.values(source()) : Formula.evaluate(source(), n);
    }

    Object get(int id) throws NotesException {
        switch (id) {
            case 1430: return value(1, source());
            case 1431: return field() ? source() : "$" + (position - 1);
            case 1432: return position;
            case 1433: return field() ? "" : source();
            case 1434: return sorted();
            case 1435: return flag("categorized");
            case 1436: return flag("hidden");
            case 1438: return Double.valueOf(value(2, "10"));
            case 1884: return flag("descending");
            case 1930: return field();
            case 1931: return !field();
            default: return super.get(id);
        }
    }
}
