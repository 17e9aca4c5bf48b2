// Stand-in for the host back-end: a newsletter (class 7) of a collection of documents. Its
// documents are new memos of a database: one with a link to each document (and its score and
// subject, when asked for), or one with a document rendered.
package stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lotus.domino.NotesException;

public final class NewsObj extends Obj {

    private final List<Note> docs;
    private final Map<Note, Integer> scores;
    /** The user of the session that made it, who reads the documents (see Note.seen). */
    private final String user;

    public NewsObj(List<Note> docs, Map<Note, Integer> scores, String user) {
        this.docs = new ArrayList<>(docs);
        this.scores = new HashMap<>(scores);
        this.user = user;
    }

    int classId() {
        return 7;
    }

    private boolean flag(int id) throws NotesException {
        return Boolean.TRUE.equals(get(id));
    }

    private String subject(Note n) throws NotesException {
        Object item = get(1222);
        return n.seen(user).text(item == null || item.toString().isEmpty() ? "Subject" : item.toString());
    }

    private Note memo(Db db) {
        Note memo = db.add("document");
        memo.append("Form", List.of("Memo"));
        return memo;
    }

    /** A memo with a link a document: "link [score] [subject]" lines. */
    public Note withLinks(Db db) throws NotesException {
        Note memo = memo(db);
        NoteItem body = memo.append("Body", List.of());
        for (Note n : docs) {
            RichText.link(body, n, null, null);
            if (flag(1221))
                RichText.append(body, "\t" + scores.getOrDefault(n, 0));
            if (flag(1220))
                RichText.append(body, "\t" + subject(n));
            RichText.append(body, "\n");
        }
        return memo;
    }

    /** A memo with the n-th document (1 the first) rendered; its subject when asked for. */
    public Note document(Db db, int n) throws NotesException {
        if (n < 1 || n > docs.size())
            throw new NotesException(4005, "The newsletter has no document " + n);
        Note memo = memo(db);
        if (flag(1220))
            memo.append("Subject", List.of(subject(docs.get(n - 1))));
        render(docs.get(n - 1).seen(user), memo.append("Body", List.of()));
        return memo;
    }

    /** Renders a document's items (but the $ ones) into rich text: a "Name: text" line each. */
    public static void render(Note n, NoteItem rich) {
        for (NoteItem i : n.items)
            if (!i.name.startsWith("$") && i != rich)
                RichText.append(rich, i.name + ": " + i.text() + "\n");
    }
}
