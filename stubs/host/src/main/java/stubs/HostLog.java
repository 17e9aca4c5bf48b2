// Stand-in for the host back-end: the host server's log, log.nsf of the data folder (made when it
// is missing): console lines (Form "Console"), events (Form "Event"), mail traces (Form
// "MailTrace"), the statistics (Form "Statistic", a document a statistic while it is set) and the
// history of their updates (Form "StatisticUpdate"). A document holds its items and the Time.
package stubs;

import java.util.List;

import lotus.domino.NotesException;

public final class HostLog {

    private HostLog() {
    }

    private static Db log() throws NotesException {
        Db log = Db.of("log.nsf");
        if (!log.open())
            log.create("Server log", SessionObj.user());
        return log;
    }

    /** A new document of that form with the items given as names and values. */
    public static synchronized Note add(String form, Object... items) throws NotesException {
        Db log = log();
        Note n = log.add("document");
        n.append("Form", List.of(form));
        for (int i = 0; i < items.length; i += 2)
            n.append((String) items[i], List.of(items[i + 1] instanceof Number ? (Object) ((Number) items[i + 1]).doubleValue() : items[i + 1]));
        n.append("Time", List.of(Dt.now()));
        log.save(n);
        return n;
    }

    private static Note statistic(Db log, String name) throws NotesException {
        for (Note n : log.documents())
            if (n.text("Form").equals("Statistic") && n.text("Name").equalsIgnoreCase(name))
                return n;
        return null;
    }

    public static synchronized void setStatistic(String name, Object value) throws NotesException {
        Db log = log();
        Note n = statistic(log, name);
        if (n == null)
            n = add("Statistic", "Name", name);
        n.replace("Value", List.of(value instanceof Number ? (Object) ((Number) value).doubleValue() : NoteItem.text(value)));
        n.replace("Time", List.of(Dt.now()));
        log.save(n);
        add("StatisticUpdate", "Name", name, "Value", value instanceof Number ? value : NoteItem.text(value));
    }

    public static synchronized void deleteStatistic(String name) throws NotesException {
        Db log = log();
        Note n = statistic(log, name);
        if (n != null)
            log.remove(n);
    }
}
