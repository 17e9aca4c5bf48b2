// Stand-in for the host back-end: a rich text style (class 26) or paragraph style (class 27) of a
// session. The store keeps no text or paragraph attributes, so a style holds nothing of its own.
package stubs;

public final class StyleObj extends Obj {

    private final int classId;

    public StyleObj(int classId) {
        this.classId = classId;
    }

    int classId() {
        return classId;
    }
}
