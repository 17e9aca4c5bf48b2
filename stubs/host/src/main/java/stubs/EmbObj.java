// Stand-in for the host back-end: an attachment or embedded object of a document (class 16), kept
// in a $FILE item: its name, its content in Base64, its type (1454 attachment, 1453 object, 1452
// object link), class name and source. No OLE server is served: objects can't be activated.
package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import lotus.domino.NotesException;

public final class EmbObj extends Obj {

    public static final int ATTACHMENT = 1454;
    private static final Map<NoteItem, EmbObj> objects = new WeakHashMap<>();

    private final NoteItem file;

    private EmbObj(NoteItem file) {
        this.file = file;
    }

    /** The object of a $FILE item: the same one for the same item. */
    static synchronized EmbObj of(NoteItem file) {
        return file == null ? null : objects.computeIfAbsent(file, EmbObj::new);
    }

    int classId() {
        return 16;
    }

    private String value(int i) {
        return i < file.values.size() ? NoteItem.text(file.values.get(i)) : "";
    }

    public String name() {
        return value(0);
    }

    public NoteItem file() {
        return file;
    }

    /** Embeds a file, an object or an object link into a rich text item: a new $FILE of its document. */
    public static EmbObj embed(NoteItem rich, int type, String className, String source, String name) throws NotesException {
        File f = new File(source == null ? "" : source);
        String content = "";
        if (type == ATTACHMENT) {
            try {
                content = Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath()));
            } catch (IOException e) {
                throw new NotesException(4005, "Cannot attach " + source + ": " + e.getMessage());
            }
        }
        String fileName = type == ATTACHMENT ? f.getName() : name == null || name.isEmpty() ? className : name;
        NoteItem item = rich.note.append("$FILE", List.of(fileName, content, (double) type, className == null ? "" : className, source == null ? "" : source));
        RichText.file(rich, fileName);
        return of(item);
    }

    /** The attachments and objects of a document, or those of one of its rich text items. */
    public static List<EmbObj> all(Note n, NoteItem rich) {
        List<EmbObj> found = new ArrayList<>();
        for (NoteItem i : n.items)
            if (i.name.equalsIgnoreCase("$FILE") && (rich == null || RichText.files(rich).contains(of(i).name())))
                found.add(of(i));
        return found;
    }

    public static EmbObj named(Note n, NoteItem rich, String name) {
        for (EmbObj e : all(n, rich))
            if (e.name().equalsIgnoreCase(name))
                return e;
        return null;
    }

    private byte[] bytes() {
        return Base64.getDecoder().decode(value(1));
    }

    public void extract(String path) throws NotesException {
        try {
            Files.write(new File(path).toPath(), bytes());
        } catch (IOException e) {
            throw new NotesException(4005, "Cannot extract " + name() + " to " + path + ": " + e.getMessage());
        }
    }

    /** Takes the object out of its document and of the rich text that shows it. */
    public void remove() {
        file.note.items.remove(file);
        for (NoteItem i : file.note.items)
            if (i.type == NoteItem.RICHTEXT)
                RichText.removeFile(i, name());
    }

    /** Refused: no OLE server runs in the stand-in. */
    public void activate() throws NotesException {
        throw new NotesException(4005, name() + ": no OLE server is served to activate the object");
    }

    private NoteItem parent() {
        for (NoteItem i : file.note.items)
            if (i.type == NoteItem.RICHTEXT && RichText.files(i).contains(name()))
                return i;
        return null;
    }

    Object get(int id) throws NotesException {
        switch (id) {
            case 1440: return name();
            case 1441: return value(3);
            case 1442: return value(4);
            case 1443: return file.values.size() > 2 ? file.values.get(2) : (double) ATTACHMENT;
            case 1444: return (double) bytes().length;
            case 1445: return parent();
            case 1446: return List.of();
            case 1447: return 0.0;
            default: return super.get(id);
        }
    }
}
