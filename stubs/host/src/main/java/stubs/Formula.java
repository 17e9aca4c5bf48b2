// Stand-in for the host back-end: the formula subset that it serves. Text "..." and number
// literals, item names, ( ), + (numbers add, text joins), the operators = != contains (any value of
// one side against any of the other; text ignores case), ! & |, @IsAvailable(item),
// @If(condition; value; otherwise) and @Created (when the document was made). The result is a list
// of values; true is 1, false 0.
package stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lotus.domino.NotesException;

public final class Formula {

    /**
     * Only quoted text, numbers, names, !=, = ! & | ( ) + and ; are tokens here. So formulas that
     * use the formula language's <, >, <=, >=, <>, list operator :, assignment := or the
     * arithmetic operators *, / and a lone - fail with this formula error.
     */
    private static final Pattern TOKEN = Pattern.compile("\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|-?[0-9]+(?:\\.[0-9]+)?|!=|[=!&|()+;]|@?[A-Za-z_$][\\w$]*)");

    private final List<String> tokens = new ArrayList<>();
    private final Note doc;
    private final String text;
    private int pos;

    private Formula(String text, Note doc) throws NotesException {
        this.text = text;
        this.doc = doc;
        Matcher m = TOKEN.matcher(text);
        int at = 0;
        while (at < text.length() && !text.substring(at).isBlank()) {
            if (!m.find(at) || m.start() != at)
                throw error();
            tokens.add(m.group(1));
            at = m.end();
        }
    }

    /** The values of the formula, computed on the document when there is one. */
    public static List<Object> evaluate(String text, Note doc) throws NotesException {
        Formula f = new Formula(text, doc);
        List<Object> result = f.or();
        if (f.pos != f.tokens.size())
            throw f.error();
        return result;
    }

    private NotesException error() {
        return new NotesException(4098, "Formula error: " + text);
    }

    private String peek() {
        return pos < tokens.size() ? tokens.get(pos) : "";
    }

    private boolean accept(String t) {
        if (!peek().equalsIgnoreCase(t))
            return false;
        pos++;
        return true;
    }

    private static List<Object> bool(boolean b) {
        List<Object> v = new ArrayList<>();
        v.add(b ? 1.0 : 0.0);
        return v;
    }

    static boolean truth(List<Object> v) {
        return !v.isEmpty() && v.get(0) instanceof Double && (Double) v.get(0) != 0;
    }

    private List<Object> or() throws NotesException {
        List<Object> v = and();
        while (accept("|"))
            v = bool(truth(and()) | truth(v));
        return v;
    }

    private List<Object> and() throws NotesException {
        List<Object> v = not();
        while (accept("&"))
            v = bool(truth(not()) & truth(v));
        return v;
    }

    private List<Object> not() throws NotesException {
        return accept("!") ? bool(!truth(not())) : compare();
    }

    private List<Object> compare() throws NotesException {
        List<Object> left = sum();
        String op = peek().toLowerCase();
        if (!op.equals("=") && !op.equals("!=") && !op.equals("contains"))
            return left;
        pos++;
        List<Object> right = sum();
        boolean any = false;
        for (Object a : left)
            for (Object b : right)
                any |= op.equals("contains") ? NoteItem.text(a).toLowerCase().contains(NoteItem.text(b).toLowerCase()) : Values.equal(a, b);
        return bool(op.equals("!=") ? !any : any);
    }

    /** Values joined by +: the first values of each side. */
    private List<Object> sum() throws NotesException {
        List<Object> v = primary();
        while (accept("+")) {
            List<Object> right = primary();
            Object a = v.isEmpty() ? "" : v.get(0), b = right.isEmpty() ? "" : right.get(0);
            v = new ArrayList<>();
            v.add(a instanceof Double && b instanceof Double ? (Object) ((Double) a + (Double) b) : NoteItem.text(a) + NoteItem.text(b));
        }
        return v;
    }

    private List<Object> primary() throws NotesException {
        String t = peek();
        pos++;
        List<Object> v = new ArrayList<>();
        if (t.startsWith("\"")) {
            v.add(t.substring(1, t.length() - 1).replaceAll("\\\\(.)", "$1"));
        } else if (t.matches("-?[0-9].*")) {
            v.add(Double.valueOf(t));
        } else if (t.equals("(")) {
            v = or();
            if (!accept(")"))
                throw error();
        } else if (t.equalsIgnoreCase("@IsAvailable")) {
            if (!accept("("))
                throw error();
            String name = peek();
            pos++;
            if (!accept(")"))
                throw error();
            v = bool(doc != null && doc.item(name) != null);
        } else if (t.equalsIgnoreCase("@If")) {
            if (!accept("("))
                throw error();
            boolean condition = truth(or());
            // In the formula language, @If can take several condition and value pairs before the
            // final value. This stub takes exactly one condition, one value and one otherwise, and
            // any other count throws a formula error.
            List<Object> then = accept(";") ? or() : null, otherwise = accept(";") ? or() : null;
            if (then == null || otherwise == null || !accept(")"))
                throw error();
            v = condition ? then : otherwise;
        } else if (t.equalsIgnoreCase("@Created")) {
            v.add(doc == null ? "" : doc.created);
        } else if (t.matches("[A-Za-z_$][\\w$]*")) {
            v = doc == null ? new ArrayList<>() : doc.values(t);
            if (v.isEmpty())
                v.add("");
        } else {
            throw error();
        }
        return v;
    }
}
