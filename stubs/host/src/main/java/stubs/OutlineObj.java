// Stand-in for the host back-end: an outline (class 30) of a database, kept in an outline note:
//
//   outline
//     $TITLE = "Site", "site"                   its name and alias
//     $Comment = "The site map"
//     $ENTRY = "label=Home", "level=0", "url=http://localhost/"
//     $ENTRY (hidden) = "label=Orders", "level=1", "db=orders.nsf", "view=By region"
//
// An entry a $ENTRY item, in order, with its level; its values name=value: label, level, alias,
// images, frame, hideformula, and its link: url, db (and view, or doc for a UNID), element with
// elemtype, or action; its flags hidden, hiddenfromnotes, hiddenfromweb, keepselectionfocus,
// usehideformula. Changes are kept until save.
package stubs;

import java.util.ArrayList;
import java.util.List;

import lotus.domino.NotesException;

public final class OutlineObj extends Obj {

    private final Note note;
    public final List<OutlineEntryObj> entries = new ArrayList<>();

    OutlineObj(Note note) {
        this.note = note;
        for (NoteItem i : note.items)
            if (i.name.equalsIgnoreCase("$ENTRY"))
                entries.add(new OutlineEntryObj(this, i));
    }

    int classId() {
        return 30;
    }

    Db db() {
        return note.db;
    }

    /** An entry of this outline; one of another outline is refused. */
    public int indexOf(Obj entry) throws NotesException {
        int i = entries.indexOf(entry);
        if (i < 0)
            throw new NotesException(4448, "The entry is not in the outline " + note.text("$TITLE"));
        return i;
    }

    /** The entry and its descendants. */
    private List<OutlineEntryObj> tree(OutlineEntryObj e) {
        int i = entries.indexOf(e), end = i + 1;
        while (end < entries.size() && entries.get(end).level > e.level)
            end++;
        return new ArrayList<>(entries.subList(i, end));
    }

    /**
     * Places entries (an entry with its descendants) after the reference's subtree or before the
     * reference, or as its last children; at the end when there is no reference.
     */
    public void place(List<OutlineEntryObj> tree, OutlineEntryObj reference, boolean after, boolean asChild) throws NotesException {
        int level = reference == null ? 0 : reference.level + (asChild ? 1 : 0);
        int at = entries.size();
        if (reference != null) {
            indexOf(reference);
            at = after || asChild ? entries.indexOf(reference) + tree(reference).size() : entries.indexOf(reference);
        }
        int shift = level - tree.get(0).level;
        for (OutlineEntryObj e : tree)
            e.level += shift;
        entries.addAll(at, tree);
    }

    public OutlineEntryObj create(String label, OutlineEntryObj copy, OutlineEntryObj reference, boolean after, boolean asChild) throws NotesException {
        OutlineEntryObj e = copy == null ? new OutlineEntryObj(this, label) : copy.copy(this);
        place(List.of(e), reference, after, asChild);
        return e;
    }

    /** Adds an entry of another outline (or moves one of this one), with its descendants. */
    public void add(OutlineEntryObj e, OutlineEntryObj reference, boolean after, boolean asChild) throws NotesException {
        List<OutlineEntryObj> tree = e.outline == this ? tree(e) : List.of(e.copy(this));
        if (reference != null) {
            indexOf(reference);
            if (tree.contains(reference))
                throw new NotesException(4448, "An entry can't be placed beside or beneath itself");
        }
        entries.removeAll(tree);
        place(tree, reference, after, asChild);
    }

    public void remove(OutlineEntryObj e) throws NotesException {
        indexOf(e);
        entries.removeAll(tree(e));
    }

    /** The entry that a walk gives (first, next, parent...); null when none. */
    public OutlineEntryObj go(String move, OutlineEntryObj e) throws NotesException {
        int i = e == null ? -1 : indexOf(e);
        switch (move) {
            case "first": return entries.isEmpty() ? null : entries.get(0);
            case "last": return entries.isEmpty() ? null : entries.get(entries.size() - 1);
            case "next": return i + 1 < entries.size() ? entries.get(i + 1) : null;
            case "prev": return i > 0 ? entries.get(i - 1) : null;
            case "child": return i + 1 < entries.size() && entries.get(i + 1).level == e.level + 1 ? entries.get(i + 1) : null;
            default:
                int step = move.equals("nextsibling") ? 1 : -1;
                for (int j = i + step; j >= 0 && j < entries.size(); j += step) {
                    int level = entries.get(j).level;
                    if (level < e.level)
                        return move.equals("parent") ? entries.get(j) : null;
                    if (level == e.level && !move.equals("parent"))
                        return entries.get(j);
                }
                return null;
        }
    }

    public void save() throws NotesException {
        note.items.removeIf(i -> i.name.equalsIgnoreCase("$ENTRY"));
        for (OutlineEntryObj e : entries)
            e.write(note);
        note.db.save(note);
    }

    Object get(int id) throws NotesException {
        switch (id) {
            case 1572: return note.values("$TITLE").isEmpty() ? "" : note.values("$TITLE").get(0);
            case 1573: return note.text("$Comment");
            case 1595: return note.values("$TITLE").size() > 1 ? note.values("$TITLE").get(1) : "";
            default: return super.get(id);
        }
    }

    void set(int id, Object v) throws NotesException {
        if (id == 1573) {
            note.replace("$Comment", List.of(v));
        } else if (id == 1595) {
            List<Object> title = note.values("$TITLE").subList(0, 1);
            note.replace("$TITLE", List.of(title.get(0), v));
        } else {
            super.set(id, v);
        }
    }
}
