// Stand-in for the host back-end: rich text (items of type 1, class 6), kept as runs: text, and
// runs that start with U+0001: a document link ("U+0001link", then the database path, view name,
// document UNID, comment and hotspot, each after a U+0001) or an attachment or object ("U+0001file",
// then its name: a $FILE item of the document). The formatted text shows links by their hotspot.
package stubs;

import java.util.ArrayList;
import java.util.List;

import lotus.domino.NotesException;

public final class RichText {

    private static final String MARK = "\u0001";

    private RichText() {
    }

    public static void append(NoteItem i, String run) {
        List<Object> runs = new ArrayList<>(i.values);
        runs.add(run);
        i.type = NoteItem.RICHTEXT;
        i.setValues(runs);
    }

    /** A link to a database, a view or a document. */
    public static void link(NoteItem i, Obj target, String comment, String hotspot) throws NotesException {
        Db db = target instanceof Db ? (Db) target : target instanceof ViewObj ? ((ViewObj) target).db : ((Note) target).db;
        append(i, String.join(MARK, "", "link", db.path, target instanceof ViewObj ? ((ViewObj) target).get(1280).toString() : "",
            target instanceof Note ? ((Note) target).unid : "", comment == null ? "" : comment, hotspot == null ? "" : hotspot));
    }

    public static void file(NoteItem i, String name) {
        append(i, MARK + "file" + MARK + name);
    }

    /** The names of the attachments and objects in the item. */
    static List<String> files(NoteItem i) {
        List<String> names = new ArrayList<>();
        for (Object run : i.values)
            if (run.toString().startsWith(MARK + "file" + MARK))
                names.add(run.toString().substring(6));
        return names;
    }

    static void removeFile(NoteItem i, String name) {
        List<Object> runs = new ArrayList<>(i.values);
        runs.remove(MARK + "file" + MARK + name);
        i.setValues(runs);
    }

    /**
     * The text: tabs as spaces when tabstrip is on, lines wrapped at words to lineLength (0: not
     * wrapped), at most lines of them (0: all).
     */
    public static String formatted(NoteItem i, boolean tabstrip, int lineLength, int lines) {
        StringBuilder b = new StringBuilder();
        for (Object run : i.values) {
            String[] f = run.toString().split(MARK, -1);
            b.append(f.length == 1 ? f[0] : f[1].equals("link") ? f[6] : "");
        }
        String text = tabstrip ? b.toString().replace('\t', ' ') : b.toString();
        List<String> out = new ArrayList<>();
        for (String line : text.split("\n", -1)) {
            while (lineLength > 0 && line.length() > lineLength) {
                int cut = line.lastIndexOf(' ', lineLength);
                cut = cut <= 0 ? lineLength : cut;
                out.add(line.substring(0, cut));
                line = line.substring(cut).stripLeading();
            }
            out.add(line);
        }
        return String.join("\n", lines > 0 && out.size() > lines ? out.subList(0, lines) : out);
    }
}
