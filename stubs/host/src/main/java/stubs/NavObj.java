// Stand-in for the host back-end: a navigator of a view (class 32): the view's entries from
// where it starts, down to its max level, and the moves between them.
package stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lotus.domino.NotesException;

public final class NavObj extends Obj {

    private final List<EntryObj> entries;
    private int maxLevel;

    public NavObj(List<EntryObj> entries, int maxLevel) {
        this.entries = entries;
        this.maxLevel = maxLevel;
    }

    int classId() {
        return 32;
    }

    /** The entries at the levels it shows. */
    private List<EntryObj> shown() {
        List<EntryObj> shown = new ArrayList<>();
        for (EntryObj e : entries)
            if (e.pos.length - 1 <= maxLevel)
                shown.add(e);
        return shown;
    }

    /** The entry of an entry or a document in a list: the same one, else the same document or position. */
    public static int indexOf(List<EntryObj> in, Obj ref) {
        if (in.contains(ref))
            return in.indexOf(ref);
        for (int i = 0; i < in.size(); i++) {
            EntryObj e = in.get(i);
            if (ref instanceof Note ? e.note == ref
                    : ((EntryObj) ref).note != null ? e.note == ((EntryObj) ref).note : e.note == null && Arrays.equals(e.pos, ((EntryObj) ref).pos))
                return i;
        }
        return -1;
    }

    public EntryObj at(int[] pos) {
        for (EntryObj e : shown())
            if (Arrays.equals(e.pos, pos))
                return e;
        return null;
    }

    public EntryObj find(Obj ref) {
        List<EntryObj> shown = shown();
        int i = indexOf(shown, ref);
        return i < 0 ? null : shown.get(i);
    }

    /** The entry that a move gives (first, next, child... as the wrapper numbers them); null when none. */
    public EntryObj go(int op, Obj ref, int n) {
        List<EntryObj> shown = shown();
        int i = ref == null ? -1 : indexOf(shown, ref);
        if (ref != null && i < 0)
            return null;
        EntryObj cur = i < 0 ? null : shown.get(i);
        if (cur == null && op >= 2114 && op != 2124)
            return null;
        switch (op) {
            case 2110: return step(shown, -1, 1, 0);
            case 2111: return step(shown, -1, 1, 1);
            case 2112: return step(shown, shown.size(), -1, 0);
            case 2113: return step(shown, shown.size(), -1, 1);
            case 2114: return step(shown, i, 1, 0);
            case 2115: return step(shown, i, 1, 1);
            case 2116: return step(shown, i, 1, 2);
            case 2117: return step(shown, i, -1, 0);
            case 2118: return step(shown, i, -1, 1);
            case 2119: return step(shown, i, -1, 2);
            case 2120: case 2121: {
                int s = cur.siblings.indexOf(cur) + (op == 2120 ? 1 : -1);
                return s >= 0 && s < cur.siblings.size() && shown.contains(cur.siblings.get(s)) ? cur.siblings.get(s) : null;
            }
            case 2122: return cur.children.isEmpty() || !shown.contains(cur.children.get(0)) ? null : cur.children.get(0);
            case 2123: return shown.contains(cur.parent) ? cur.parent : null;
            case 2124: {
                List<EntryObj> top = new ArrayList<>();
                for (EntryObj e : shown)
                    if (!shown.contains(e.parent))
                        top.add(e);
                return n >= 1 && n <= top.size() ? top.get(n - 1) : null;
            }
            default: return null;
        }
    }

    /** The next entry from i in that direction: any (0), a document (1), a category (2). */
    private static EntryObj step(List<EntryObj> shown, int i, int direction, int kind) {
        for (int j = i + direction; j >= 0 && j < shown.size(); j += direction) {
            EntryObj e = shown.get(j);
            if (kind == 0 || (kind == 1) == (e.note != null))
                return e;
        }
        return null;
    }

    Object get(int id) throws NotesException {
        return id == 2100 ? maxLevel : super.get(id);
    }

    void set(int id, Object v) throws NotesException {
        if (id == 2100)
            maxLevel = ((Number) v).intValue();
        else
            super.set(id, v);
    }
}
