// Stand-in for the host back-end: an item of a note (class 5, rich text 6): its name, its type, its
// values (String, Double, Dt) and its flags.
package stubs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import lotus.domino.NotesException;

/**
 * Holds an item's values as Java objects and serves numbered property reads and writes, each write
 * of values re-deriving the type from the first value, with flags kept as names in a sorted set.
 */
public final class NoteItem extends Obj {

    static final int RICHTEXT = 1, MIME = 25, NUMBERS = 768, DATETIMES = 1024, TEXT = 1280;
    /** The flags, in the store's words, by property id. */
    static final String[] FLAGS = {"encrypted", "signed", "summary", "protected", null, null, "names", "readers", "authors"};

    public Note note;
    public String name;
    int type;
    public List<Object> values = new ArrayList<>();
    final Set<String> flags = new TreeSet<>();
    Dt modified = Dt.now();

    NoteItem(Note note, String name, int type) {
        this.note = note;
        this.name = name;
        this.type = type;
        flags.add("summary");
    }

    int classId() {
        return type == RICHTEXT ? 6 : 5;
    }

    public NoteItem copy(Note to, String newName) {
        NoteItem c = new NoteItem(to, newName, type);
        c.values = new ArrayList<>(values);
        c.flags.clear();
        c.flags.addAll(flags);
        return c;
    }

    /** Sets the values, and the type that the first one gives. */
    public void setValues(Collection<?> v) {
        values = new ArrayList<>(v);
        if (!values.isEmpty())
            type = values.get(0) instanceof Double ? NUMBERS : values.get(0) instanceof Dt ? DATETIMES : type == RICHTEXT || type == MIME ? type : TEXT;
        modified = Dt.now();
    }

    public boolean mime() {
        return type == MIME;
    }

    public static String text(Object v) {
        if (v instanceof Double) {
            double d = (Double) v;
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
        }
        return v instanceof Dt ? ((Dt) v).local() : String.valueOf(v);
    }

    public String text() {
        if (type == RICHTEXT)
            return RichText.formatted(this, false, 0, 0);
        List<String> all = new ArrayList<>();
        for (Object v : values)
            all.add(text(v));
        return String.join(";", all);
    }

    Object get(int id) throws NotesException {
        if (id >= 1054 && id <= 1062 && FLAGS[id - 1054] != null)
            return flags.contains(FLAGS[id - 1054]);
        switch (id) {
            case 1050: return name;
            case 1051: return type;
            // Computed, not stored: characters of the text for text and rich text, else eight per
            // value, so three numbers give 24.
            case 1052: return type == TEXT || type == RICHTEXT ? text().length() : values.size() * 8;
            case 1053: return values;
            case 1059: return text();
            case 1063: return values.isEmpty() || !(values.get(0) instanceof Dt) ? null : values.get(0);
            case 1091: return !flags.contains("nosave");
            case 1092: return modified;
            default: return super.get(id);
        }
    }

    void set(int id, Object v) throws NotesException {
        if (id >= 1054 && id <= 1062 && FLAGS[id - 1054] != null) {
            if ((Boolean) v)
                flags.add(FLAGS[id - 1054]);
            else
                flags.remove(FLAGS[id - 1054]);
        } else if (id == 1053 || id == 1063) {
            setValues(v instanceof List ? (List<?>) v : List.of(v));
        } else if (id == 1091) {
            if ((Boolean) v)
                flags.remove("nosave");
            else
                flags.add("nosave");
        } else {
            super.set(id, v);
        }
    }
}
