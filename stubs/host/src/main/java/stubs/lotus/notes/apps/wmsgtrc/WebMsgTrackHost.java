// Stand-in for the host back-end: the message tracking service of the web tracking agents (the
// natives of lotus.notes.apps.wmsgtrc.WebMsgTrack). It searches the tracking records of the store
// database that the report agent names (one document a message a server, its items named after
// the setters of MsgTrackResponseEntry: see the README). A record matches a request when it is at
// the request's server (none: any), its inbound originator and recipient begin with the request's
// (without the trailing *), its subject holds the request's, one of its message ids is the
// request's, its arrival time is in the request's range and, for NwTrackRecipient, its status is
// one of the request's; texts ignore case, servers compare by common name. One message matched
// gives its route, a record a hop in arrival order; several give a record each, at that server. A
// record without a disposition time is of a message on its way: its entry has none.
package stubs.lotus.notes.apps.wmsgtrc;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.function.Consumer;

import lotus.domino.DateTime;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.notes.apps.wmsgtrc.MsgTrackRequestEntry;
import lotus.notes.apps.wmsgtrc.MsgTrackResponseEntry;
import stubs.Db;
import stubs.Dt;
import stubs.Note;

public class WebMsgTrackHost {

    static final int SUCCESS = 0, UNDERQUALIFIED = 1, NOTFOUND = 2, DUPLICATE = 3, FAILED = 4, NO_SERVER = 5;

    private static String common(String name) {
        String n = name.startsWith("CN=") ? name.substring(3) : name;
        return n.contains("/") ? n.substring(0, n.indexOf('/')) : n;
    }

    private static boolean begins(String value, String pattern) {
        return pattern == null || value.toLowerCase().startsWith(pattern.substring(0, pattern.length() - 1).toLowerCase());
    }

    private static long time(Note r, String item) {
        List<Object> v = r.values(item);
        return v.isEmpty() || !(v.get(0) instanceof Dt) ? 0 : ((Dt) v.get(0)).millis();
    }

    private static int number(Note r, String item) {
        List<Object> v = r.values(item);
        return v.isEmpty() || !(v.get(0) instanceof Double) ? -1 : ((Double) v.get(0)).intValue();
    }

    private static boolean matches(Note r, MsgTrackRequestEntry req, int statuses) throws NotesException {
        String id = req.getMsgUniqueMsgID(), subject = req.getSubject();
        DateTime from = req.getEarliestArrivalTime(), to = req.getLatestArrivalTime();
        long arrival = time(r, "ArrivalTime");
        return (req.getMta() == null || common(r.text("Mta")).equalsIgnoreCase(common(req.getMta())))
            && begins(r.text("InboundOriginator"), req.getInboundOriginator()) && begins(r.text("InboundRecipient"), req.getInboundRecipient())
            && (subject == null || r.text("Subject").toLowerCase().contains(subject.substring(1, subject.length() - 1).toLowerCase()))
            && (id == null || id.equals(r.text("MsgID")) || id.equals(r.text("InboundMsgID")) || id.equals(r.text("OutboundMsgID")))
            && (from == null || arrival >= from.toJavaDate().getTime()) && (to == null || arrival <= to.toJavaDate().getTime())
            && (number(r, "DispositionStatus") & statuses) != 0;
    }

    /** The records that match, by message; null when the store can't be read. */
    private static Map<String, List<Note>> search(Db store, MsgTrackRequestEntry req, int statuses) throws NotesException {
        Map<String, List<Note>> messages = new LinkedHashMap<>();
        for (Note r : store.documents())
            if (matches(r, req, statuses))
                messages.computeIfAbsent(r.text("MsgID"), k -> new ArrayList<>()).add(r);
        return messages;
    }

    private static boolean knownServer(Db store, String server) throws NotesException {
        for (Note r : store.documents())
            if (common(r.text("Mta")).equalsIgnoreCase(common(server)))
                return true;
        Db names = Db.of("names.nsf");
        if (names.open())
            for (Note n : names.documents())
                if (n.text("Form").equals("Server") && common(n.text("ServerName")).equalsIgnoreCase(common(server)))
                    return true;
        return false;
    }

    private static void set(Consumer<String> setter, Note r, String item) {
        if (!r.text(item).isEmpty())
            setter.accept(r.text(item));
    }

    private static MsgTrackResponseEntry entry(Note r, Session s) throws NotesException {
        MsgTrackResponseEntry e = new MsgTrackResponseEntry();
        set(e::setInboundOriginator, r, "InboundOriginator");
        set(e::setInboundRecipient, r, "InboundRecipient");
        set(e::setOutboundOriginator, r, "OutboundOriginator");
        set(e::setOutboundRecipient, r, "OutboundRecipient");
        set(e::setMta, r, "Mta");
        set(e::setNextHopMta, r, "NextHopMta");
        set(e::setPrevHopMta, r, "PrevHopMta");
        set(e::setSupplementalInfo, r, "SupplementalInfo");
        set(e::setMsgID, r, "MsgID");
        set(e::setInboundMsgID, r, "InboundMsgID");
        set(e::setOutboundMsgID, r, "OutboundMsgID");
        set(e::setSubject, r, "Subject");
        set(e::setNonDeliveryReason, r, "NonDeliveryReason");
        set(e::setMailBoxStatus, r, "MailBoxStatus");
        if (r.text("InboundMsgID").isEmpty())
            e.setInboundMsgID(r.text("MsgID"));
        e.setMsgSize(number(r, "MsgSize"));
        e.setMsgType(number(r, "MsgType"));
        e.setDispositionStatus(Math.max(number(r, "DispositionStatus"), 0));
        e.setMsgArrivalTime(s.createDateTime(new Date(time(r, "ArrivalTime"))));
        if (!r.values("DispositionTime").isEmpty()) // none while the message is on its way
            e.setDispositionTime(s.createDateTime(new Date(time(r, "DispositionTime"))));
        return e;
    }

    /** The route of the one message found, its records in arrival order. */
    private static int route(Db store, List<Note> found, Vector<Object> entries, Session s) throws NotesException {
        String msg = found.get(0).text("MsgID");
        List<Note> hops = new ArrayList<>();
        for (Note r : store.documents())
            if (r.text("MsgID").equals(msg))
                hops.add(r);
        hops.sort((a, b) -> Long.compare(time(a, "ArrivalTime"), time(b, "ArrivalTime")));
        for (Note r : hops)
            entries.add(entry(r, s));
        return SUCCESS;
    }

    private static Db store() throws NotesException {
        Db store = Db.of(ResourceBundle.getBundle("lotus.notes.apps.reports.ReportsResources").getString("mtstore_db"));
        return store.open() ? store : null;
    }

    public static int NwFindMessage(Object self, MsgTrackRequestEntry req, Vector<Object> entries, Session s) throws NotesException {
        Db store = store();
        if (store == null)
            return FAILED;
        Map<String, List<Note>> found = search(store, req, 127);
        if (found.isEmpty())
            return req.getMta() != null && !knownServer(store, req.getMta()) ? NO_SERVER : NOTFOUND;
        if (found.size() == 1)
            return route(store, found.values().iterator().next(), entries, s);
        if (req.getMsgUniqueMsgID() != null)
            return DUPLICATE;
        for (List<Note> records : found.values())
            entries.add(entry(records.get(0), s));
        return UNDERQUALIFIED;
    }

    public static int NwTrackRecipient(Object self, MsgTrackRequestEntry req, Vector<Object> entries, Session s) throws NotesException {
        Db store = store();
        if (store == null)
            return FAILED;
        Map<String, List<Note>> found = search(store, req, req.getDispositionStatus());
        if (found.isEmpty())
            return req.getMta() != null && !knownServer(store, req.getMta()) ? NO_SERVER : NOTFOUND;
        return found.size() > 1 ? DUPLICATE : route(store, found.values().iterator().next(), entries, s);
    }
}
