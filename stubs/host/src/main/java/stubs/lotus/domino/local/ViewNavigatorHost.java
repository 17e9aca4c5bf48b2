// Stand-in for the host back-end: moving through a view (the natives of
// lotus.domino.local.ViewNavigator).
package stubs.lotus.domino.local;

import lotus.domino.NotesException;
import stubs.Backend;
import stubs.EntryObj;
import stubs.NavObj;

public class ViewNavigatorHost {

    private static int entry(EntryObj e, Object pos) {
        if (e == null)
            return 0;
        Backend.position(pos, e);
        return Backend.handle(e);
    }

    public static int NgetEntry(Object self, Object target, Object pos) throws NotesException {
        return entry(Backend.of(self, NavObj.class).find(Backend.of(target)), pos);
    }

    public static int NgetEntryByPos(Object self, Object pos) throws NotesException {
        return Backend.handle(Backend.of(self, NavObj.class).at(Backend.position(pos)));
    }

    public static int NgotoEntry(Object self, int op, Object ref, int n, Object pos) throws NotesException {
        return entry(Backend.of(self, NavObj.class).go(op, ref == null ? null : Backend.of(ref), n), pos);
    }
}
