// Stand-in for the host back-end: a date-time object (class 8) and its properties.
package stubs;

import lotus.domino.NotesException;

public final class DtObj extends Obj {

    public Dt value;

    public DtObj(Dt value) {
        this.value = value;
    }

    int classId() {
        return 8;
    }

    Object get(int id) throws NotesException {
        switch (id) {
            case 1260: return value.local();
            case 1261: return value.gmt();
            case 1264: return value.zone();
            case 1265: return value.dst();
            case 1278: return value.zoned();
            case 1279: return value.dateOnly();
            case 1900: return value.timeOnly();
            default: return super.get(id);
        }
    }

    void set(int id, Object v) throws NotesException {
        if (id == 1260)
            value = Dt.parse((String) v);
        else
            super.set(id, v);
    }
}
