// Stand-in for the host back-end: the report engine of the statistics report agent (the natives of
// lotus.notes.apps.reports.RepAgent). A report is computed from the message tracking records of
// the store database the agent names (one document a message a server: see the README); its
// table, a CSV line a row, also goes into item ReportTable of the request. The users' reports count
// a record with no previous hop as sent by its originator, one with no next hop as received by its
// recipient, any other as relayed for both, each on the server of that record; a message's status
// is that of its last record in the store, its times the earliest arrival and the latest disposition
// of its records; "Top 25" reports keep the 25 largest values.
package stubs.lotus.notes.apps.reports;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lotus.domino.NotesException;
import lotus.notes.apps.wmsgtrc.DispositionStatus;
import stubs.Db;
import stubs.Dt;
import stubs.EmbObj;
import stubs.Note;
import stubs.NoteItem;
import stubs.RichText;

public class RepAgentHost {

    private static long number(Note n, String item) {
        List<Object> v = n.values(item);
        return v.isEmpty() || !(v.get(0) instanceof Double) ? 0 : ((Double) v.get(0)).longValue();
    }

    private static String or(String a, String b) {
        return a.isEmpty() ? b : a;
    }

    /** Adds a row's values (after its key) to the row of that key, keeping its first texts. */
    private static void add(Map<String, Object[]> rows, String key, Object... values) {
        Object[] row = rows.get(key.toLowerCase());
        if (row == null) {
            rows.put(key.toLowerCase(), row = new Object[values.length + 1]);
            row[0] = key;
            System.arraycopy(values, 0, row, 1, values.length);
            return;
        }
        for (int i = 0; i < values.length; i++)
            if (values[i] instanceof Long)
                row[i + 1] = (Long) row[i + 1] + (Long) values[i];
    }

    /** The rows, by the value of that column descending, at most 25 when top is true. */
    private static List<Object[]> top(Map<String, Object[]> rows, int column, boolean top) {
        List<Object[]> list = new ArrayList<>(rows.values());
        list.sort((a, b) -> Long.compare((Long) b[column], (Long) a[column]));
        return top && list.size() > 25 ? list.subList(0, 25) : list;
    }

    @SuppressWarnings("unchecked")
    public static String NdoReport(Object self, String query, int noteId, String server, String db, String store) throws NotesException {
        Db tracking = Db.of(store);
        if (!query.matches("id=\\d+") || !tracking.open())
            throw new RuntimeException("error_request_failed");
        int id = Integer.parseInt(query.substring(3));
        boolean bytes = id % 2 == 0;
        Map<String, Object[]> rows = new LinkedHashMap<>(), messages = new LinkedHashMap<>();
        List<Object[]> table;
        for (Note r : tracking.documents()) {
            String orig = r.text("InboundOriginator"), recip = r.text("InboundRecipient"), mta = r.text("Mta");
            String prev = r.text("PrevHopMta"), next = r.text("NextHopMta");
            long size = number(r, "MsgSize"), value = id <= 8 && bytes ? size : 1;
            boolean first = prev.isEmpty(), last = next.isEmpty();
            if (id <= 2) {
                if (first || !last)
                    add(rows, orig, value, first ? value : 0L, first ? 0L : value, 0L, mta);
                if (last || !first)
                    add(rows, recip, value, 0L, last ? 0L : value, last ? value : 0L, mta);
            } else if (id <= 4) {
                if (first)
                    add(rows, orig + "," + or(next, mta), value);
            } else if (id <= 6) {
                if (last)
                    add(rows, recip + "," + or(prev, mta), value);
            } else if (id <= 8) {
                if (!(id == 7 ? next : prev).isEmpty())
                    add(rows, id == 7 ? next : prev, 1L, size);
            } else if (id >= 10) {
                String msg = r.text("MsgID");
                Object[] m = messages.computeIfAbsent(msg, k -> new Object[] {orig, mta, recip, mta, size, new ArrayList<>(), new ArrayList<>(), 0L});
                ((List<Object>) m[5]).addAll(r.values("ArrivalTime"));
                ((List<Object>) m[6]).addAll(r.values("DispositionTime"));
                if (first)
                    m[1] = mta;
                if (last)
                    m[3] = mta;
                m[7] = number(r, "DispositionStatus");
            }
        }
        if (id >= 3 && id <= 6) {
            // a row a person: the value, the hop with the largest part of it and that part
            Map<String, Object[]> people = new LinkedHashMap<>();
            for (Object[] row : top(rows, 1, false)) {
                String[] key = ((String) row[0]).split(",");
                Object[] person = people.get(key[0].toLowerCase());
                if (person == null)
                    people.put(key[0].toLowerCase(), new Object[] {key[0], row[1], key[1], row[1]});
                else
                    person[1] = (Long) person[1] + (Long) row[1];
            }
            rows = people;
        }
        if (id <= 8) {
            table = top(rows, 1, true);
        } else if (id == 10) {
            table = new ArrayList<>();
            for (Object[] m : messages.values())
                table.add(new Object[] {m[0], m[1], m[2], m[3], m[4]});
            table.sort((a, b) -> Long.compare((Long) b[4], (Long) a[4]));
            table = table.size() > 25 ? table.subList(0, 25) : table;
        } else if (id == 11) {
            Dt start = null, end = null;
            long bytesTotal = 0;
            for (Object[] m : messages.values()) {
                for (Object t : (List<?>) m[5])
                    start = start == null || ((Dt) t).millis() < start.millis() ? (Dt) t : start;
                for (Object t : (List<?>) m[6])
                    end = end == null || ((Dt) t).millis() > end.millis() ? (Dt) t : end;
                bytesTotal += (Long) m[4];
            }
            table = messages.isEmpty() ? new ArrayList<>() : List.<Object[]>of(new Object[] {NoteItem.text(start), NoteItem.text(end), (long) messages.size(), bytesTotal});
        } else if (id == 12) {
            for (Object[] m : messages.values())
                add(rows, DispositionStatus.stringValue((int) (long) (Long) m[7]), 1L);
            table = top(rows, 1, false);
        } else {
            throw new RuntimeException("error_request_failed");
        }
        List<Object> lines = new ArrayList<>();
        for (Object[] row : table) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < row.length; i++)
                line.append(i == 0 ? "" : ",").append(row[i]);
            lines.add(line.toString());
        }
        Note request = request(db, noteId);
        request.replace("ReportTable", lines);
        request.db.save(request);
        return String.join("\n", lines.stream().map(Object::toString).toArray(String[]::new));
    }

    private static Note request(String db, int noteId) throws NotesException {
        Db reports = Db.of(db);
        Note n = reports.open() ? reports.byNoteId(Integer.toHexString(noteId)) : null;
        if (n == null)
            throw new RuntimeException("error_request_failed");
        return n;
    }

    public static String NgetTempPath(Object self) {
        return System.getProperty("java.io.tmpdir");
    }

    /** The chart as an image in item ReportChart of the request; the file goes. */
    public static void NputChartInDoc(Object self, String gifPath, int noteId, String server, String db) throws NotesException {
        Note request = request(db, noteId);
        request.items.removeIf(i -> i.name.equalsIgnoreCase("ReportChart"));
        NoteItem chart = request.append("ReportChart", List.of());
        RichText.append(chart, "");
        EmbObj.embed(chart, EmbObj.ATTACHMENT, "", gifPath, null);
        request.db.save(request);
        new File(gifPath).delete();
    }
}
