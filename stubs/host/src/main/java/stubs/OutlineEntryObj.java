// Stand-in for the host back-end: an entry of an outline (class 31): its label, level, texts,
// flags and link (see OutlineObj).
package stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import lotus.domino.NotesException;

/**
 * Parses an entry from the name=value strings of a $ENTRY item, keeps its texts and link keys in
 * an ordered map with flags as names, and writes them back with its level; the link type follows
 * the first key present of url, element, action, db.
 */
public final class OutlineEntryObj extends Obj {

    private static final String[] FLAGS = {"hidden", "hiddenfromnotes", "hiddenfromweb", "keepselectionfocus", "usehideformula"};
    private static final int[] FLAG_IDS = {1570, 1580, 1581, 1582, 1584};
    private static final String[] TEXTS = {"label", "images", "frame", "alias", "hideformula"};
    private static final int[] TEXT_IDS = {1575, 1577, 1578, 2162, 1583};

    final OutlineObj outline;
    int level;
    private final Map<String, String> values = new LinkedHashMap<>();
    private final Set<String> flags = new TreeSet<>();

    OutlineEntryObj(OutlineObj outline, NoteItem item) {
        this.outline = outline;
        for (Object v : item.values) {
            String[] kv = NoteItem.text(v).split("=", 2);
            values.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        level = Integer.parseInt(values.getOrDefault("level", "0"));
        flags.addAll(item.flags);
        flags.remove("summary");
    }

    OutlineEntryObj(OutlineObj outline, String label) {
        this.outline = outline;
        values.put("label", label);
    }

    OutlineEntryObj copy(OutlineObj to) {
        OutlineEntryObj c = new OutlineEntryObj(to, "");
        c.values.putAll(values);
        c.flags.addAll(flags);
        c.level = level;
        return c;
    }

    int classId() {
        return 31;
    }

    void write(Note note) {
        values.put("level", String.valueOf(level));
        List<Object> all = new ArrayList<>();
        for (Map.Entry<String, String> e : values.entrySet())
            all.add(e.getKey() + "=" + e.getValue());
        NoteItem i = note.append("$ENTRY", all);
        i.flags.addAll(flags);
    }

    /** Links the entry to a database, a view or a document (link "note"), a URL, a named element or an action. */
    public void link(String kind, Db db, ViewObj view, Note doc, String text, int elementType) throws NotesException {
        for (String key : new String[] {"url", "db", "view", "doc", "element", "elemtype", "action"})
            values.remove(key);
        if (db != null)
            values.put("db", db.path);
        if (view != null)
            values.put("view", view.get(1280).toString());
        if (doc != null)
            values.put("doc", doc.unid);
        if (kind.equals("element")) {
            values.put("element", text);
            values.put("elemtype", String.valueOf(elementType));
        } else if (!kind.equals("note")) {
            values.put(kind, text);
        }
    }

    private Db db() throws NotesException {
        Db db = values.containsKey("db") ? Db.of(values.get("db")) : outline.db();
        db.open();
        return db;
    }

    /** 0 no link, 1 URL, 2 named element, 3 action, 4 note link. */
    private int type() {
        return values.containsKey("url") ? 1 : values.containsKey("element") ? 2 : values.containsKey("action") ? 3 : values.containsKey("db") ? 4 : 0;
    }

    /** The view (2169) is the one of the wrapper's user (see Db.views). */
    Object get(Object wrapper, int id) throws NotesException {
        return id != 2169 ? get(id) : values.containsKey("view") ? db().view(values.get("view"), Backend.user(wrapper)) : null;
    }

    Object get(int id) throws NotesException {
        for (int f = 0; f < FLAGS.length; f++)
            if (FLAG_IDS[f] == id)
                return flags.contains(FLAGS[f]);
        for (int t = 0; t < TEXTS.length; t++)
            if (TEXT_IDS[t] == id)
                return values.getOrDefault(TEXTS[t], "");
        int type = type();
        switch (id) {
            case 1568: return outline.go("child", this) != null;
            case 1569: return db() == outline.db();
            case 1571: return false;
            case 1574: return type;
            case 1579: return level;
            // For a note link the kind follows the keys: a doc gives 3, a view 2, a database alone
            // 1; a named element gives its stored elemtype.
            case 2128: return type == 2 ? Double.valueOf(values.get("elemtype")) : type != 4 ? 0 : values.containsKey("doc") ? 3 : values.containsKey("view") ? 2 : 1;
            case 2168: return type == 4 || type == 2 ? db() : null;
            case 2181: return values.containsKey("doc") ? db().byUnid(values.get("doc")) : null;
            case 2182: return values.getOrDefault("element", "");
            case 2183: return values.getOrDefault("url", "");
            case 2184: return values.getOrDefault("action", "");
            default: return super.get(id);
        }
    }

    void set(int id, Object v) throws NotesException {
        for (int f = 0; f < FLAGS.length; f++)
            if (FLAG_IDS[f] == id) {
                if ((Boolean) v)
                    flags.add(FLAGS[f]);
                else
                    flags.remove(FLAGS[f]);
                return;
            }
        for (int t = 0; t < TEXTS.length; t++)
            if (TEXT_IDS[t] == id) {
                values.put(TEXTS[t], (String) v);
                return;
            }
        super.set(id, v);
    }
}
