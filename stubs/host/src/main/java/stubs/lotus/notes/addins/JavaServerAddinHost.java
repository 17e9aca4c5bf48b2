// Stand-in for the host back-end: the host server's side of its add-ins (the natives of
// lotus.notes.addins.JavaServerAddin). The add-ins run until one of them stops them or the process
// is asked to end; their log lines are printed and kept in the server log (HostLog) with their
// statistics; the router answers their mail traces from the store.
package stubs.lotus.notes.addins;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lotus.domino.NotesException;
import stubs.Db;
import stubs.Dt;
import stubs.HostLog;
import stubs.Mail;
import stubs.Note;

public class JavaServerAddinHost {

    /** The Form of the reply to a mail trace: the add-in's probe_response_form names it too. */
    public static final String TRACE_REPLY_FORM = "Trace Report";

    private static volatile boolean stopped;
    private static final Set<Thread> addins = ConcurrentHashMap.newKeySet();

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            stop();
            for (Thread t : addins) {
                try {
                    t.join(10000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }));
    }

    private static void stop() {
        stopped = true;
        for (Thread t : addins)
            t.interrupt();
    }

    public static boolean addInRunning(Object self) {
        addins.add((Thread) self);
        return !stopped;
    }

    public static void stopAddin(Object self) {
        stop();
    }

    public static void AddInLogErrorText(Object self, String text, int flags) throws NotesException {
        System.err.println(text);
        HostLog.add("Console", "Text", text, "Type", "error");
    }

    public static void AddInLogMessageText(Object self, String text, int flags) throws NotesException {
        System.out.println(text);
        HostLog.add("Console", "Text", text, "Type", "message");
    }

    public static void StatUpdate(Object self, String facility, String name, short type, short flags, Object value) throws NotesException {
        HostLog.setStatistic(facility + "." + name, value);
    }

    public static void StatDelete(Object self, String facility, String name) throws NotesException {
        HostLog.deleteStatistic(facility + "." + name);
    }

    public static void OSPreemptOccasionally(Object self) {
        Thread.yield();
    }

    /**
     * Routes a mail trace: the sender's mail database (of its names.nsf record) gets the reply at
     * once: a trace reply when the recipient's mail database is there, a delivery failure when the
     * recipient isn't known, none when its mail database is missing. 1 when the sender has no mail
     * database.
     */
    public static int CreateAndSendMailTrace(Object self, String recipient, String from, String body, String subject) throws NotesException {
        Note sender = Mail.entry(from), to = Mail.entry(recipient);
        Db inbox = sender == null ? null : Db.of(sender.text("MailFile"));
        if (inbox == null || !inbox.open()) {
            HostLog.add("MailTrace", "SendTo", recipient, "From", from, "Subject", subject, "Outcome", "no mail database of the sender");
            return 1;
        }
        Dt taken = Dt.now();
        String form = to == null ? "Delivery Failure" : Db.of(to.text("MailFile")).exists() ? TRACE_REPLY_FORM : null;
        if (form != null) {
            Note reply = inbox.add("document");
            reply.append("Form", List.of(form));
            reply.append("Subject", List.of(subject));
            reply.append("RouteTimes", List.of(taken));
            reply.append("DeliveredDate", List.of(Dt.now()));
            reply.append("Body", List.of(body));
            inbox.save(reply);
        }
        HostLog.add("MailTrace", "SendTo", recipient, "From", from, "Subject", subject, "Outcome", form == null ? "no reply" : form);
        return 0;
    }
}
