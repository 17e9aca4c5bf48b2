// Stand-in for the host back-end: the object table behind the wrappers' handles, and the links
// between a wrapper and its back-end object. Handles start at 2 (1 is the placeholder of the debug
// classes, 0 means none); a back-end object keeps its handle.
package stubs;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import lotus.domino.NotesException;

public final class Backend {

    private static final Map<Integer, Obj> objects = new HashMap<>();
    /** The full-text scores of the handles that searched collections hand out for their documents. */
    private static final Map<Integer, Integer> scores = new HashMap<>();
    private static int next = 2;

    private Backend() {
    }

    /** The data folder: system property stubs.data, default "data" in the working directory. */
    static File dataFolder() {
        return new File(System.getProperty("stubs.data", "data")).getAbsoluteFile();
    }

    public static synchronized int handle(Obj o) {
        if (o == null)
            return 0;
        if (o.handle == 0) {
            o.handle = next++;
            objects.put(o.handle, o);
        }
        return o.handle;
    }

    /** A new handle of a back-end object: wrappers of it made from that handle are new ones. */
    public static synchronized int alias(Obj o) {
        handle(o);
        objects.put(next, o);
        return next++;
    }

    /** A new handle of a document that a search found, whose wrapper gives that score. */
    static synchronized int scored(Note n, int score) {
        int alias = alias(n);
        scores.put(alias, score);
        return alias;
    }

    /** The full-text score of a document's wrapper: 0 unless a search found it. */
    static synchronized int score(Object wrapper) {
        return scores.getOrDefault(handleOf(wrapper), 0);
    }

    public static synchronized Obj get(int handle) throws NotesException {
        Obj o = objects.get(handle);
        if (o == null)
            throw new NotesException(4376, "No back-end object has handle " + handle);
        return o;
    }

    /** The back-end object of a wrapper, from its handle. */
    public static Obj of(Object wrapper) throws NotesException {
        return get(handleOf(wrapper));
    }

    private static int handleOf(Object wrapper) {
        try {
            return field(wrapper.getClass(), "cpp_object").getInt(wrapper);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Obj> T of(Object wrapper, Class<T> type) throws NotesException {
        Obj o = of(wrapper);
        if (!type.isInstance(o))
            throw new NotesException(4376, "Handle " + o.handle + " is not a " + type.getSimpleName());
        return (T) o;
    }

    static Field field(Class<?> c, String name) {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalStateException("no field " + name);
    }

    /**
     * The Session wrapper that a wrapper belongs to, found through its session, database, parent,
     * view and outline fields: the date-times that the back-end hands out are wrapped by it.
     */
    public static Object session(Object wrapper) {
        for (int depth = 0; wrapper != null && depth < 5; depth++) {
            if (wrapper instanceof lotus.domino.local.Session || wrapper instanceof lotus.notes.Session)
                return wrapper;
            Object next = null;
            for (String name : new String[] {"session", "database", "parentDB", "parent", "parentDoc", "parentView", "outline"}) {
                try {
                    next = field(wrapper.getClass(), name).get(wrapper);
                } catch (IllegalStateException | IllegalAccessException e) {
                    continue;
                }
                if (next != null)
                    break;
            }
            wrapper = next;
        }
        throw new IllegalStateException("no session");
    }

    /** The user of the session that the wrapper belongs to. */
    public static String user(Object wrapper) throws NotesException {
        return of(session(wrapper), SessionObj.class).user;
    }

    /** The wrapper of a back-end date-time, made by the session that the wrapper belongs to. */
    static Object wrap(Object wrapper, Dt value) {
        Object session = session(wrapper);
        try {
            Class<?> c = session instanceof lotus.notes.Session ? lotus.notes.Session.class : lotus.domino.local.Session.class;
            Method m = c.getDeclaredMethod("FindOrCreateDateTime", int.class);
            m.setAccessible(true);
            return m.invoke(session, handle(new DtObj(value)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fills a wrapper's view position (CollectionPos) with an entry's. */
    public static void position(Object collectionPos, EntryObj e) {
        try {
            int[] tumbler = (int[]) field(collectionPos.getClass(), "tumbler").get(collectionPos);
            System.arraycopy(e.pos, 0, tumbler, 0, e.pos.length);
            field(collectionPos.getClass(), "level").setInt(collectionPos, e.pos.length - 1);
        } catch (IllegalAccessException x) {
            throw new IllegalStateException(x);
        }
    }

    /** The position that a wrapper's CollectionPos holds. */
    public static int[] position(Object collectionPos) {
        try {
            int[] tumbler = (int[]) field(collectionPos.getClass(), "tumbler").get(collectionPos);
            return java.util.Arrays.copyOf(tumbler, field(collectionPos.getClass(), "level").getInt(collectionPos) + 1);
        } catch (IllegalAccessException x) {
            throw new IllegalStateException(x);
        }
    }

    /** Marks documents processed by the agent that runs (updateAll); refused outside an agent. */
    public static void processed(List<Note> docs) throws NotesException {
        if (AgentCtxObj.current() == null)
            throw new NotesException(4000, "No agent is running: documents are marked processed by the agent that runs");
        AgentCtxObj.current().processed(docs);
    }

    // --- properties and values, for the hosts -------------------------------------------

    public static int classOf(int handle) throws NotesException {
        return get(handle).classId();
    }

    public static Object get(Object self, int id) throws NotesException {
        return of(self).get(self, id);
    }

    public static void set(Object self, int id, Object value) throws NotesException {
        of(self).set(id, value);
    }

    /** The handle of a back-end object, or of a new date-time object for a value; 0 for none. */
    public static int handle(Object v) {
        return v instanceof Dt ? handle(new DtObj(((Dt) v).copy())) : handle((Obj) v);
    }

    public static boolean equal(Object a, Object b) {
        return Values.equal(a, b);
    }

    public static String text(Object v) {
        return v == null ? "" : NoteItem.text(v);
    }

    public static Object in(Object wrapperValue) throws NotesException {
        return Values.in(wrapperValue);
    }

    public static List<Object> list(Object wrapperValues) throws NotesException {
        return Values.list(wrapperValues);
    }

    public static Vector<Object> out(Object self, List<?> values) {
        return Values.out(self, values);
    }
}
