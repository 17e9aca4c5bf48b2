// Stand-in for the host back-end: what an outline does (the natives of lotus.domino.local.Outline);
// the third and fourth arguments of the placing natives are "after the reference" and "as its child".
package stubs.lotus.domino.local;

import lotus.domino.NotesException;
import stubs.Backend;
import stubs.OutlineEntryObj;
import stubs.OutlineObj;

public class OutlineHost {

    private static OutlineObj outline(Object self) throws NotesException {
        return Backend.of(self, OutlineObj.class);
    }

    private static OutlineEntryObj entry(Object e) throws NotesException {
        return e == null ? null : Backend.of(e, OutlineEntryObj.class);
    }

    private static int go(Object self, String move, Object e) throws NotesException {
        return Backend.handle(outline(self).go(move, entry(e)));
    }

    public static int Nsave(Object self) throws NotesException {
        outline(self).save();
        return 0;
    }

    public static int NgetFirst(Object self) throws NotesException {
        return go(self, "first", null);
    }

    public static int NgetLast(Object self) throws NotesException {
        return go(self, "last", null);
    }

    public static int NgetNext(Object self, Object e) throws NotesException {
        return go(self, "next", e);
    }

    public static int NgetPrev(Object self, Object e) throws NotesException {
        return go(self, "prev", e);
    }

    public static int NgetParent(Object self, Object e) throws NotesException {
        return go(self, "parent", e);
    }

    public static int NgetChild(Object self, Object e) throws NotesException {
        return go(self, "child", e);
    }

    public static int NgetNextSibling(Object self, Object e) throws NotesException {
        return go(self, "nextsibling", e);
    }

    public static int NgetPrevSibling(Object self, Object e) throws NotesException {
        return go(self, "prevsibling", e);
    }

    public static int NcreateEntry(Object self, String label, Object reference, boolean after, boolean asChild) throws NotesException {
        return Backend.handle(outline(self).create(label, null, entry(reference), after, asChild));
    }

    public static int NcreateEntryFrom(Object self, Object copy, Object reference, boolean after, boolean asChild) throws NotesException {
        return Backend.handle(outline(self).create(null, entry(copy), entry(reference), after, asChild));
    }

    public static void NaddEntry(Object self, Object e, Object reference, boolean after, boolean asChild) throws NotesException {
        outline(self).add(entry(e), entry(reference), after, asChild);
    }

    public static void NmoveEntry(Object self, Object e, Object reference, boolean after, boolean asChild) throws NotesException {
        outline(self).indexOf(entry(e));
        outline(self).add(entry(e), entry(reference), after, asChild);
    }

    public static void NremoveEntry(Object self, Object e, boolean withChildren) throws NotesException {
        // The withChildren flag is ignored here, because only the entry is passed to
        // OutlineObj.remove. Whatever happens to the entry's children depends on that method
        // alone.
        outline(self).remove(entry(e));
    }
}
