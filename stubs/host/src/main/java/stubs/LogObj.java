// Stand-in for the host back-end: a log (class 12). Its entries go to a file (a line each), to a
// database (a document each: Form "Log Entry", A$PROGNAME, A$LOGTIME, A$USER, A$LOGTYPE, A$ACTION or
// A$ERRCODE and A$ERRMSG), to a mail memo that close sends to the recipients, or to the running
// agent's log (a line each in $AgentLog of its design note). Events go to the server log (HostLog)
// when no log is open.
package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import lotus.domino.NotesException;

public final class LogObj extends Obj {

    private File file;
    private Db db;
    private Note agent;
    private List<Object> recipients;
    private String subject;
    private final List<String> lines = new ArrayList<>();
    private int actions, errors;

    public LogObj(String program) throws NotesException {
        set(1316, program == null ? "" : program);
    }

    int classId() {
        return 12;
    }

    private boolean flag(int id, boolean otherwise) throws NotesException {
        Object v = super.get(id);
        return v == null ? otherwise : (Boolean) v;
    }

    public void openFile(String path) throws NotesException {
        file = new File(path).getAbsoluteFile();
        if (flag(1315, false))
            file.delete();
    }

    public void openDatabase(String path) throws NotesException {
        db = Db.of(path);
        if (!db.open())
            throw new NotesException(4063, "Log database " + path + " cannot be opened");
    }

    public void openAgent() throws NotesException {
        if (AgentCtxObj.current() == null)
            throw new NotesException(4000, "No agent is running: there is no agent log");
        agent = AgentCtxObj.current().agent.note;
    }

    public void openMail(List<Object> recipients, String subject) {
        this.recipients = recipients;
        this.subject = subject;
    }

    public void action(String text) throws NotesException {
        if (flag(1312, true)) {
            actions++;
            write("Action", text, null);
        }
    }

    public void error(int code, String text) throws NotesException {
        if (flag(1311, true)) {
            errors++;
            write("Error", text, code);
        }
    }

    public void event(String text, String queue, int type, int severity) throws NotesException {
        if (file == null && db == null && agent == null && recipients == null)
            HostLog.add("Event", "Text", text, "Queue", queue, "Type", type, "Severity", severity, "Program", super.get(1316));
        else
            write("Event", text + " (queue " + queue + ", type " + type + ", severity " + severity + ")", null);
    }

    private void write(String type, String text, Integer code) throws NotesException {
        String program = (String) super.get(1316);
        if (db != null) {
            Note n = db.add("document");
            n.append("Form", List.of("Log Entry"));
            n.append("A$PROGNAME", List.of(program));
            n.append("A$LOGTIME", List.of(Dt.now()));
            n.append("A$USER", List.of(new NameObj(SessionObj.user(), null).canonical()));
            n.append("A$LOGTYPE", List.of(type));
            if (code == null)
                n.append("A$ACTION", List.of(text));
            else {
                n.append("A$ERRCODE", List.of((double) code));
                n.append("A$ERRMSG", List.of(text));
            }
            db.save(n);
            return;
        }
        String line = program + ": " + Dt.now().local() + ": " + (code == null ? type.equals("Event") ? "Event: " : "" : "Error " + code + ": ") + text;
        if (agent != null) {
            List<Object> lines = agent.values("$AgentLog");
            lines.add(line);
            agent.replace("$AgentLog", lines);
            agent.db.save(agent);
        } else if (file != null) {
            try {
                Files.write(file.toPath(), List.of(line), StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                throw new NotesException(4005, "Cannot write log file " + file + ": " + e.getMessage());
            }
        } else if (recipients != null) {
            lines.add(line);
        } else {
            throw new NotesException(4005, "The log is not open");
        }
    }

    /** Sends a mail log's entries as one memo. */
    public void close() throws NotesException {
        if (recipients != null && !lines.isEmpty()) {
            Note memo = new Note(null);
            memo.append("Form", List.of("Memo"));
            memo.append("SendTo", recipients);
            memo.append("From", List.of(new NameObj(SessionObj.user(), null).canonical()));
            memo.append("Subject", List.of(subject == null ? "" : subject));
            memo.append("Body", List.of(String.join("\n", lines)));
            memo.append("PostedDate", List.of(Dt.now()));
            Mail.deliver(memo, recipients);
            lines.clear();
        }
        file = null;
        db = null;
        agent = null;
        recipients = null;
    }

    Object get(int id) throws NotesException {
        switch (id) {
            case 1311: return flag(1311, true);
            case 1312: return flag(1312, true);
            case 1313: return actions;
            case 1314: return errors;
            case 1315: return flag(1315, false);
            default: return super.get(id);
        }
    }
}
