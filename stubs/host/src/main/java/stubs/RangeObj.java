// Stand-in for the host back-end: a date range (class 22): its start, its end and their text.
package stubs;

import lotus.domino.NotesException;

public final class RangeObj extends Obj {

    private Dt start, end;

    int classId() {
        return 22;
    }

    Object get(int id) throws NotesException {
        switch (id) {
            case 1690: return start;
            case 1691: return end;
            case 1692: return start == null || end == null ? "" : start.local() + " - " + end.local();
            default: return super.get(id);
        }
    }

    void set(int id, Object v) throws NotesException {
        switch (id) {
            case 1690: start = (Dt) v; break;
            case 1691: end = (Dt) v; break;
            case 1692:
                String[] parts = ((String) v).split(" - ", 2);
                if (parts.length != 2)
                    throw new NotesException(4099, "Invalid date range text: " + v);
                start = Dt.parse(parts[0]);
                end = Dt.parse(parts[1]);
                break;
            default: super.set(id, v);
        }
    }
}
