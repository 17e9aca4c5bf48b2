// Stand-in for the host back-end: the full-text queries that it serves, matched as whole words
// over the text items of a document, ignoring case: words and "phrases" (each must be there, or
// joined by AND &, OR |, NOT !, in ( )), and FIELD item contains word. A document's score is the
// number of times the words it matched occur in it; 0 when it doesn't match.
package stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lotus.domino.NotesException;

public final class FullText {

    private static final Pattern TOKEN = Pattern.compile("\\s*(\"[^\"]*\"|[()&|!]|[^\\s()&|!\"]+)");

    private final List<String> tokens = new ArrayList<>();
    private final String query;
    private final Note doc;
    private int pos;

    private FullText(String query, Note doc) {
        this.query = query;
        this.doc = doc;
        Matcher m = TOKEN.matcher(query);
        while (m.find())
            tokens.add(m.group(1));
    }

    public static int score(String query, Note doc) throws NotesException {
        FullText f = new FullText(query, doc);
        int score = f.or();
        if (f.pos != f.tokens.size())
            throw new NotesException(4005, "Query is not understandable: " + query);
        return score;
    }

    /**
     * The documents that match as the user reads them (see Note.seen), best first (in their order
     * where they score the same); max 0: all. Their scores go to the search's own map.
     */
    public static List<Note> search(String query, List<Note> docs, int max, Map<Note, Integer> scores, String user) throws NotesException {
        List<Note> found = new ArrayList<>();
        for (Note n : docs) {
            int score = score(query, n.seen(user));
            if (score > 0) {
                found.add(n);
                scores.put(n, score);
            }
        }
        found.sort((a, b) -> scores.get(b) - scores.get(a));
        return max > 0 && found.size() > max ? new ArrayList<>(found.subList(0, max)) : found;
    }

    /**
     * A domain search: the documents of every database of the data folder that match, best first,
     * at most max of them (0: all), from the start-th (1: the first) on, count of them (0: all),
     * listed in a new document of the database in that form: a link, the score and the subject a line.
     */
    public static Note domain(Db into, String query, int max, int start, int count, String form, String user) throws NotesException {
        Map<Note, Integer> scores = new HashMap<>();
        List<Note> found = new ArrayList<>();
        for (String path : DirObj.paths(DirObj.DATABASE))
            found.addAll(search(query, Db.of(path).peek().documents(), 0, scores, user));
        found.sort((a, b) -> scores.get(b) - scores.get(a));
        int end = max > 0 ? Math.min(max, found.size()) : found.size(), from = Math.min(Math.max(start - 1, 0), end);
        NewsObj list = new NewsObj(found.subList(from, count > 0 ? Math.min(from + count, end) : end), scores, user);
        list.set(1220, true);
        list.set(1221, true);
        Note doc = list.withLinks(into);
        doc.replace("Form", List.of(form));
        return doc;
    }

    private String peek() {
        return pos < tokens.size() ? tokens.get(pos) : "";
    }

    private boolean accept(String... words) {
        for (String w : words) {
            if (peek().equalsIgnoreCase(w)) {
                pos++;
                return true;
            }
        }
        return false;
    }

    private int or() throws NotesException {
        int score = and();
        while (accept("OR", "|")) {
            int other = and();
            score = score > 0 || other > 0 ? score + other : 0;
        }
        return score;
    }

    private int and() throws NotesException {
        int score = not();
        while (!peek().isEmpty() && !peek().equals(")") && !peek().equalsIgnoreCase("OR") && !peek().equals("|")) {
            accept("AND", "&");
            int other = not();
            score = score > 0 && other > 0 ? score + other : 0;
        }
        return score;
    }

    private int not() throws NotesException {
        return accept("NOT", "!") ? (not() > 0 ? 0 : 1) : primary();
    }

    private int primary() throws NotesException {
        if (accept("(")) {
            int score = or();
            if (!accept(")"))
                throw new NotesException(4005, "Query is not understandable: " + query);
            return score;
        }
        String field = null;
        if (accept("FIELD")) {
            field = peek();
            pos++;
            if (!accept("contains", "="))
                throw new NotesException(4005, "Query is not understandable: " + query);
        }
        String term = peek();
        pos++;
        if (term.isEmpty())
            throw new NotesException(4005, "Query is not understandable: " + query);
        Matcher m = Pattern.compile("(?<!\\w)" + Pattern.quote(term.replace("\"", "")) + "(?!\\w)", Pattern.CASE_INSENSITIVE).matcher(text(field));
        int count = 0;
        while (m.find())
            count++;
        return count;
    }

    /** The text of the document's text items, or of one item. */
    private String text(String field) {
        StringBuilder b = new StringBuilder();
        for (NoteItem i : doc.items)
            if ((i.type == NoteItem.TEXT || i.type == NoteItem.RICHTEXT) && (field == null || i.name.equalsIgnoreCase(field)))
                b.append(i.text()).append('\n');
        return b.toString();
    }
}
