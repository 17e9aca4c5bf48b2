// Stand-in for the host back-end: a date range (class 22): its start, its end and their text. Free
// time is searched in the calendar entries (StartDateTime to EndDateTime) of the people's mail
// databases.
package stubs;

import java.util.ArrayList;
import java.util.List;

import lotus.domino.NotesException;

public final class RangeObj extends Obj {

    private Dt start, end;

    private static RangeObj of(Dt start, Dt end) {
        RangeObj r = new RangeObj();
        r.start = start;
        r.end = end;
        return r;
    }

    /**
     * The parts of the range, at least minutes long, that no calendar entry of the people covers
     * (found through names.nsf, as mail is routed); with first, the earliest only.
     */
    public static List<RangeObj> free(RangeObj range, int minutes, List<Object> people, boolean first) throws NotesException {
        List<Dt[]> busy = new ArrayList<>();
        for (Object person : people) {
            for (Note n : Mail.database(person).documents()) {
                List<Object> from = n.values("StartDateTime"), to = n.values("EndDateTime");
                for (int i = 0; i < Math.min(from.size(), to.size()); i++)
                    if (from.get(i) instanceof Dt && to.get(i) instanceof Dt)
                        busy.add(new Dt[] {(Dt) from.get(i), (Dt) to.get(i)});
            }
        }
        busy.sort((a, b) -> Long.compare(a[0].millis(), b[0].millis()));
        busy.add(new Dt[] {range.end, range.end});
        List<RangeObj> free = new ArrayList<>();
        Dt at = range.start;
        for (Dt[] b : busy) {
            Dt until = b[0].millis() < range.end.millis() ? b[0] : range.end;
            if (until.millis() - at.millis() >= minutes * 60_000L && (free.isEmpty() || !first))
                free.add(of(at, until));
            if (b[1].millis() > at.millis())
                at = b[1];
        }
        return free;
    }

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
