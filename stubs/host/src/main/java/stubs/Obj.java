// Stand-in for the host back-end: an object of the back-end with its handle and the numbered
// properties that a program sets and reads back; each kind of object computes its own.
package stubs;

import java.util.HashMap;
import java.util.Map;

import lotus.domino.NotesException;

public abstract class Obj {

    int handle;
    private final Map<Integer, Object> props = new HashMap<>();

    Object get(int id) throws NotesException {
        return props.get(id);
    }

    /** A property as the wrapper asks for it: most don't depend on the wrapper. */
    Object get(Object wrapper, int id) throws NotesException {
        return get(id);
    }

    void set(int id, Object value) throws NotesException {
        props.put(id, value);
    }

    /** The back-end class of the object, as the wrappers number them. */
    int classId() {
        return 0;
    }
}
