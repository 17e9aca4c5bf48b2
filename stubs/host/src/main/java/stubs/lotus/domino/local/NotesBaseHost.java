// Stand-in for the host back-end: the calls that every wrapper shares, its numbered properties
// first. A property that the back-end computes comes from the object's state; one that a program
// sets is kept and read back.
package stubs.lotus.domino.local;

import java.util.List;
import java.util.Vector;

import lotus.domino.NotesException;
import stubs.Backend;
import stubs.Obj;

public class NotesBaseHost {

    /** The back-end keeps its objects for as long as the program runs: a handle stays its object's. */
    public static void NreleaseObject(Object self) {
    }

    /**
     * Empty, like NreleaseObject: nothing is ever released in this stub, so no reference count is
     * kept. In the Domino back-end, by contrast, recycle frees the object behind a handle.
     */
    public static void NIncRefCount(Object self, int handle) {
    }

    public static int ObjectClass(Object self, int handle) throws NotesException {
        return Backend.classOf(handle);
    }

    private static Object get(Object self, int id) throws NotesException {
        Object v = Backend.get(self, id);
        return v instanceof List && !((List<?>) v).isEmpty() && !(((List<?>) v).get(0) instanceof Obj) ? ((List<?>) v).get(0) : v;
    }

    public static String PropGetString(Object self, int id) throws NotesException {
        return Backend.text(get(self, id));
    }

    public static String PropGetLongString(Object self, int id) throws NotesException {
        return PropGetString(self, id);
    }

    public static void PropSetString(Object self, int id, String value) throws NotesException {
        Backend.set(self, id, value);
    }

    public static boolean PropGetBool(Object self, int id) throws NotesException {
        return Boolean.TRUE.equals(get(self, id));
    }

    public static void PropSetBool(Object self, int id, boolean value) throws NotesException {
        Backend.set(self, id, value);
    }

    public static int PropGetInt(Object self, int id) throws NotesException {
        Object v = get(self, id);
        return v instanceof Number ? (int) Math.round(((Number) v).doubleValue()) : Boolean.TRUE.equals(v) ? 1 : 0;
    }

    public static void PropSetInt(Object self, int id, int value) throws NotesException {
        Backend.set(self, id, (double) value);
    }

    public static long PropGetULong(Object self, int id) throws NotesException {
        Object v = get(self, id);
        return v instanceof Number ? ((Number) v).longValue() : 0;
    }

    public static double PropGetDouble(Object self, int id) throws NotesException {
        Object v = get(self, id);
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    public static void PropSetDouble(Object self, int id, double value) throws NotesException {
        Backend.set(self, id, value);
    }

    public static int PropGetDate(Object self, int id) throws NotesException {
        return Backend.handle(get(self, id));
    }

    public static void PropSetDate(Object self, int id, Object value) throws NotesException {
        Backend.set(self, id, value == null ? null : Backend.in(value));
    }

    public static int PropGetAdt(Object self, int id) throws NotesException {
        return Backend.handle(get(self, id));
    }

    public static String[] PropGetStringArray(Object self, int id) throws NotesException {
        Object v = Backend.get(self, id);
        List<?> values = v instanceof List ? (List<?>) v : List.of();
        String[] texts = new String[values.size()];
        for (int i = 0; i < texts.length; i++)
            texts[i] = Backend.text(values.get(i));
        return texts;
    }

    public static int[] PropGetObjArray(Object self, int id) throws NotesException {
        Object v = Backend.get(self, id);
        List<?> objects = v instanceof List ? (List<?>) v : List.of();
        int[] handles = new int[objects.size()];
        for (int i = 0; i < handles.length; i++)
            handles[i] = Backend.handle(objects.get(i));
        return handles;
    }

    public static Vector PropGetVector(Object self, int id) throws NotesException {
        Object v = Backend.get(self, id);
        return Backend.out(self, v instanceof List ? (List<?>) v : v == null ? List.of() : List.of(v));
    }

    public static void PropSetVector(Object self, int id, Vector value) throws NotesException {
        Backend.set(self, id, Backend.list(value));
    }
}
