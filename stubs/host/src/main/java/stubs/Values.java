// Stand-in for the host back-end: item values as the store writes them ("text" with \" \\ \n \r \t
// escapes, and a backslash-u with four hex digits for other control characters; numbers; ISO
// dates), and as the wrappers pass them (Integer, Double, String, the wrappers' DateTime, Vectors
// of these).
package stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import lotus.domino.NotesException;

public final class Values {

    private Values() {
    }

    static List<Object> parse(String s) {
        List<Object> values = new ArrayList<>();
        int i = 0, n = s.length();
        while (i < n) {
            while (i < n && (s.charAt(i) == ' ' || s.charAt(i) == ','))
                i++;
            if (i >= n)
                break;
            if (s.charAt(i) == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char c = s.charAt(i);
                    if (c == '\\') {
                        c = s.charAt(++i);
                        c = c == 'n' ? '\n' : c == 'r' ? '\r' : c == 't' ? '\t' : c == 'u' ? (char) Integer.parseInt(s.substring(i + 1, i + 5), 16) : c;
                        i += s.charAt(i) == 'u' ? 4 : 0;
                    }
                    b.append(c);
                }
                i++;
                values.add(b.toString());
            } else {
                int end = s.indexOf(',', i);
                String token = s.substring(i, end < 0 ? n : end).trim();
                i = end < 0 ? n : end;
                values.add(token.matches("-?[0-9.]+([eE][-+]?[0-9]+)?") ? (Object) Double.valueOf(token) : Dt.iso(token));
            }
        }
        return values;
    }

    static String format(Object v) {
        if (v instanceof Dt)
            return ((Dt) v).iso();
        if (v instanceof Double)
            return NoteItem.text(v);
        StringBuilder b = new StringBuilder("\"");
        for (char c : String.valueOf(v).toCharArray())
            b.append(c == '\\' || c == '"' ? "\\" + c : c == '\n' ? "\\n" : c == '\r' ? "\\r" : c == '\t' ? "\\t" : c < ' ' ? String.format("\\u%04X", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }

    /** Equal values: date-times by their instant, numbers by value, text ignoring case. */
    static boolean equal(Object a, Object b) {
        if (a instanceof Dt && b instanceof Dt)
            return ((Dt) a).millis() == ((Dt) b).millis();
        if (a instanceof Double && b instanceof Double)
            return a.equals(b);
        return NoteItem.text(a).equalsIgnoreCase(NoteItem.text(b));
    }

    /** The order of values in a view: none, numbers, date-times, text (ignoring case). */
    static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb)
            return ra - rb;
        if (a instanceof Double)
            return Double.compare((Double) a, (Double) b);
        if (a instanceof Dt)
            return Long.compare(((Dt) a).millis(), ((Dt) b).millis());
        return a == null ? 0 : NoteItem.text(a).compareToIgnoreCase(NoteItem.text(b));
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Double ? 1 : v instanceof Dt ? 2 : 3;
    }

    /** A value from the wrappers: numbers become Double, date-time wrappers their Dt. */
    static Object in(Object v) throws NotesException {
        if (v instanceof Number)
            return ((Number) v).doubleValue();
        if (v instanceof lotus.domino.local.DateTime || v instanceof lotus.notes.DateTime)
            return Backend.of(v, DtObj.class).value.copy();
        if (v instanceof String)
            return v;
        throw new NotesException(4399, "Unsupported value: " + v);
    }

    /** Values from the wrappers: null gives none, a Vector its elements, anything else one value. */
    static List<Object> list(Object v) throws NotesException {
        List<Object> values = new ArrayList<>();
        if (v instanceof List)
            for (Object o : (List<?>) v)
                values.add(in(o));
        else if (v != null)
            values.add(in(v));
        return values;
    }

    /** Values for the wrappers (lists of them too): each Dt wrapped by the session of the wrapper that asks. */
    static Vector<Object> out(Object wrapper, List<?> values) {
        Vector<Object> v = new Vector<>();
        for (Object o : values)
            v.add(o instanceof Dt ? Backend.wrap(wrapper, ((Dt) o).copy()) : o instanceof List ? out(wrapper, (List<?>) o) : o);
        return v;
    }
}
