// Stand-in for the host back-end: running a stored Java agent, and its context (class 18). Agent.run
// does the host's part: it sets up the agent output and the sandbox once, then hands the agent's
// class files or jars ($FILE items of its design note) to lotus.domino.AgentLoader and runs its
// class ($Class) with its time limit ($Timeout, seconds; 0: none) and security mode ("restricted" in
// $FLAGS: 1, else 0). The sessions made while it runs have its context: the database, the agent, the
// document whose note id the run was given, the documents not processed by the agent since they
// were last modified ($Processed of the agent note: UNID and time), and the user that runs it.
package stubs;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Deque;
import java.util.List;

import lotus.domino.NotesException;

public final class AgentCtxObj extends Obj {

    private static final Deque<AgentCtxObj> runs = new ArrayDeque<>();
    private static boolean hostReady;
    /** The break of the running agent: a caller may ask for it; each run clears it. */
    public static volatile boolean breakRequested;

    public final Db db;
    public final DesignObj agent;
    public final Note doc;
    private final Dt lastRun;
    private final List<Note> unprocessed = new ArrayList<>();

    private AgentCtxObj(DesignObj agent, Note doc) throws NotesException {
        this.db = agent.note.db;
        this.agent = agent;
        this.doc = doc;
        Object last = agent.get(1112);
        lastRun = last instanceof Dt ? (Dt) last : null;
        String query = agent.note.text("$Query");
        for (Note n : db.documents())
            if (!processed(n) && (query.isBlank() || Formula.truth(Formula.evaluate(query, n.seen(SessionObj.user())))))
                unprocessed.add(n);
    }

    int classId() {
        return 18;
    }

    /** The context of the agent that runs now; null when none runs. */
    public static synchronized AgentCtxObj current() {
        return runs.peek();
    }

    private boolean processed(Note n) {
        for (Object mark : agent.note.values("$Processed")) {
            String[] f = NoteItem.text(mark).split(" ");
            if (f[0].equalsIgnoreCase(n.unid) && Long.parseLong(f[1]) >= n.modified.millis())
                return true;
        }
        return false;
    }

    /** Marks documents processed by the agent, as they are now. */
    public void processed(List<Note> docs) throws NotesException {
        List<Object> marks = agent.note.values("$Processed");
        for (Note n : docs) {
            marks.removeIf(m -> NoteItem.text(m).startsWith(n.unid + " "));
            marks.add(n.unid + " " + n.modified.millis());
            unprocessed.remove(n);
        }
        agent.note.replace("$Processed", marks);
        db.save(agent.note);
    }

    public List<Note> unprocessed() {
        return new ArrayList<>(unprocessed);
    }

    /** Runs the agent on the document of that note id (none when empty); gives its exit status. */
    public static int run(DesignObj agent, String noteId) throws NotesException {
        setUpHost();
        AgentCtxObj ctx = new AgentCtxObj(agent, noteId == null || noteId.isEmpty() ? null : agent.note.db.byNoteId(noteId));
        lotus.domino.AgentLoader loader = new lotus.domino.AgentLoader();
        for (NoteItem file : agent.note.items)
            if (file.name.equalsIgnoreCase("$FILE"))
                loader.addAttachment(NoteItem.text(file.values.get(0)), Base64.getDecoder().decode(NoteItem.text(file.values.get(1))));
        String timeout = agent.note.text("$Timeout");
        synchronized (AgentCtxObj.class) {
            runs.push(ctx);
        }
        breakRequested = false;
        try {
            loader.runAgent(agent.note.text("$Class"), timeout.isEmpty() ? 0 : (long) Double.parseDouble(timeout),
                agent.flag("restricted") ? 1 : 0, false, 0, false);
        } finally {
            synchronized (AgentCtxObj.class) {
                runs.remove(ctx);
            }
            agent.note.replace("$LastRun", List.of(Dt.now()));
            ctx.db.save(agent.note);
        }
        return 0;
    }

    /** The host's part before the first agent: the agent output and the sandbox. */
    private static synchronized void setUpHost() throws NotesException {
        if (hostReady)
            return;
        try {
            java.lang.reflect.Method init = lotus.notes.internal.AgentOutputStream.class.getDeclaredMethod("init");
            init.setAccessible(true);
            init.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new NotesException(4005, "Cannot set up the agent output: " + e);
        }
        new lotus.notes.AgentSecurityManager();
        hostReady = true;
    }

    Object get(int id) throws NotesException {
        switch (id) {
            case 1210: return new NameObj(SessionObj.user(), null).canonical();
            case 1211: return 0;
            case 1212: return lastRun;
            default: return super.get(id);
        }
    }
}
