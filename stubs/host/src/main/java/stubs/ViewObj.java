// Stand-in for the host back-end: a view or folder (class 3), from its design note (see Db). Its
// entries are built from the documents when it is first walked, again on refresh, and after each
// change to the database while it updates itself (autoUpdate, the default). A full-text search
// leaves the matching documents, flat, in view order, until clear.
package stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import lotus.domino.NotesException;

public final class ViewObj extends Obj {

    final Db db;
    public final Note design;
    /** The user whose session has the view, who reads its documents (see Note.seen); null: the host. */
    final String user;
    final List<ColumnObj> columns = new ArrayList<>();
    List<EntryObj> top = new ArrayList<>();
    private final List<EntryObj> all = new ArrayList<>();
    private int built = -1;
    private String ftQuery;
    private int ftMax;

    ViewObj(Db db, Note design, String user) {
        this.db = db;
        this.design = design;
        this.user = user;
        for (NoteItem i : design.items)
            if (i.name.equalsIgnoreCase("$COLUMN"))
                columns.add(new ColumnObj(i, columns.size() + 1));
    }

    int classId() {
        return 3;
    }

    private boolean flag(String name) {
        for (Object f : design.values("$FLAGS"))
            if (NoteItem.text(f).equalsIgnoreCase(name))
                return true;
        return false;
    }

    ColumnObj category() {
        for (ColumnObj c : columns)
            if (c.flag("categorized"))
                return c;
        return null;
    }

    /** The key columns: the sorted ones, in order. */
    private List<ColumnObj> sorted() {
        List<ColumnObj> keys = new ArrayList<>();
        for (ColumnObj c : columns)
            if (c.sorted())
                keys.add(c);
        return keys;
    }

    private boolean selects(Note n) throws NotesException {
        if (design.item("$FOLDER") != null) {
            for (Object unid : design.values("$FOLDER"))
                if (n.unid.equalsIgnoreCase(NoteItem.text(unid)))
                    return true;
            return false;
        }
        String selection = design.text("$SELECTION").replaceFirst("(?i)^\\s*SELECT\\s+", "");
        return selection.isBlank() || Formula.truth(Formula.evaluate(selection, n.seen(user)));
    }

    /** The entries in view order. */
    public synchronized List<EntryObj> entries() throws NotesException {
        if (built < 0 || (!Boolean.FALSE.equals(super.get(1303)) && built != db.version))
            build();
        return all;
    }

    /** The documents in view order, each once. */
    public List<Note> documents() throws NotesException {
        Set<Note> docs = new LinkedHashSet<>();
        for (EntryObj e : entries())
            if (e.note != null)
                docs.add(e.note);
        return new ArrayList<>(docs);
    }

    /** The first entry of a document; null when it isn't in the view. */
    public EntryObj entry(Note n) throws NotesException {
        for (EntryObj e : entries())
            if (e.note == n)
                return e;
        return null;
    }

    /** The documents at the top of the document hierarchy (not responses), in view order. */
    public List<Note> mainDocuments() throws NotesException {
        Set<Note> docs = new LinkedHashSet<>();
        for (EntryObj e : entries())
            if (e.note != null && (e.parent == null || e.parent.note == null))
                docs.add(e.note);
        return new ArrayList<>(docs);
    }

    /** A document's parent, first response, or next or previous sibling in the view; null when none. */
    public Note relative(Note n, String which) throws NotesException {
        EntryObj e = entry(n), r = null;
        if (e == null)
            return null;
        if (which.equals("parent")) {
            r = e.parent;
        } else if (which.equals("child")) {
            r = e.children.isEmpty() ? null : e.children.get(0);
        } else {
            int i = e.siblings.indexOf(e) + (which.equals("next") ? 1 : -1);
            r = i >= 0 && i < e.siblings.size() ? e.siblings.get(i) : null;
        }
        return r == null ? null : r.note;
    }

    /**
     * A navigator over the whole view (type 0), the children of an entry or document (1), its
     * descendants (2), or the view from it on (3).
     */
    public NavObj navigator(int type, Obj ref, int maxLevel) throws NotesException {
        List<EntryObj> all = entries(), in = new ArrayList<>();
        int i = type == 0 ? 0 : NavObj.indexOf(all, ref);
        if (i >= 0) {
            EntryObj from = type == 0 ? null : all.get(i);
            for (EntryObj e : all.subList(i, all.size()))
                if (type == 0 || type == 3 || (type == 1 ? e.parent == from : under(e, from)))
                    in.add(e);
        }
        return new NavObj(in, maxLevel);
    }

    /** A navigator over the entries beneath a category, matched ignoring case. */
    public NavObj category(String value) throws NotesException {
        for (EntryObj c : entries())
            if (c.note == null && NoteItem.text(c.category).equalsIgnoreCase(value))
                return navigator(2, c, 30);
        return new NavObj(new ArrayList<>(), 30);
    }

    private static boolean under(EntryObj e, EntryObj ancestor) {
        for (EntryObj p = e.parent; p != null; p = p.parent)
            if (p == ancestor)
                return true;
        return false;
    }

    public synchronized void refresh() throws NotesException {
        build();
    }

    /** Keeps the documents that match a query (null: all again); gives their number. */
    public synchronized int search(String query, int max) throws NotesException {
        ftQuery = query;
        ftMax = max;
        build();
        return top.size();
    }

    private void build() throws NotesException {
        built = db.version;
        List<Note> selected = new ArrayList<>();
        for (Note n : db.documents())
            if (selects(n))
                selected.add(n);
        List<ColumnObj> order = sorted();
        order.remove(category());
        Map<Note, List<Object>> keys = new HashMap<>();
        for (Note n : selected) {
            List<Object> k = new ArrayList<>();
            for (ColumnObj c : order)
                k.add(first(c.values(n, user)));
            keys.put(n, k);
        }
        selected.sort((a, b) -> {
            for (int i = 0; i < order.size(); i++) {
                int r = Values.compare(keys.get(a).get(i), keys.get(b).get(i));
                if (r != 0)
                    return order.get(i).flag("descending") ? -r : r;
            }
            return a.noteId - b.noteId;
        });
        top = new ArrayList<>();
        ColumnObj category = category();
        TreeMap<Object, EntryObj> categories = new TreeMap<>((a, b) -> category.flag("descending") ? Values.compare(b, a) : Values.compare(a, b));
        for (Note n : selected) {
            if (!n.parentUnid().isEmpty())
                continue;
            if (category == null) {
                top.add(document(null, top, n, selected));
                continue;
            }
            List<Object> values = category.values(n, user);
            for (Object v : values.isEmpty() ? List.of("") : new LinkedHashSet<>(values)) {
                EntryObj c = categories.get(v);
                if (c == null)
                    categories.put(v, c = new EntryObj(this, null, top, null, v));
                c.children.add(document(c, c.children, n, selected));
            }
        }
        if (category != null)
            top.addAll(categories.values());
        all.clear();
        number(top, new int[0], all);
        if (ftQuery != null) {
            Set<Note> docs = new LinkedHashSet<>();
            for (EntryObj e : all)
                if (e.note != null)
                    docs.add(e.note);
            Map<Note, Integer> scores = new HashMap<>();
            List<Note> found = FullText.search(ftQuery, new ArrayList<>(docs), ftMax, scores, user);
            top = new ArrayList<>();
            for (Note n : docs) {
                if (found.contains(n)) {
                    top.add(new EntryObj(this, null, top, n, null));
                    top.get(top.size() - 1).score = scores.get(n);
                }
            }
            all.clear();
            number(top, new int[0], all);
        }
    }

    private static Object first(List<Object> values) {
        return values.isEmpty() ? null : values.get(0);
    }

    /** The entry of a document, with the entries of its responses that the view selects. */
    private EntryObj document(EntryObj parent, List<EntryObj> siblings, Note n, List<Note> selected) {
        EntryObj e = new EntryObj(this, parent, siblings, n, null);
        for (Note r : selected)
            if (r.parentUnid().equalsIgnoreCase(n.unid))
                e.children.add(document(e, e.children, r, selected));
        return e;
    }

    /** Gives the entries their positions, and lists them in view order. */
    private static void number(List<EntryObj> entries, int[] parent, List<EntryObj> all) {
        for (int i = 0; i < entries.size(); i++) {
            EntryObj e = entries.get(i);
            e.pos = Arrays.copyOf(parent, parent.length + 1);
            e.pos[parent.length] = i + 1;
            all.add(e);
            number(e.children, e.pos, all);
        }
    }

    /** The document entries whose key columns match the keys: text as a prefix unless exact. */
    public List<EntryObj> byKey(List<Object> keys, boolean exact) throws NotesException {
        List<ColumnObj> sorted = sorted();
        if (keys.size() > sorted.size())
            throw new NotesException(4399, "The view " + design.text("$TITLE") + " has " + sorted.size() + " sorted columns, fewer than the " + keys.size() + " keys");
        List<EntryObj> found = new ArrayList<>();
        Set<Note> seen = new LinkedHashSet<>();
        for (EntryObj e : entries()) {
            if (e.note == null || seen.contains(e.note))
                continue;
            boolean match = true;
            for (int k = 0; k < keys.size() && match; k++)
                match = matches(keys.get(k), sorted.get(k).values(e.note, user), exact);
            if (match && seen.add(e.note))
                found.add(e);
        }
        return found;
    }

    private static boolean matches(Object key, List<Object> values, boolean exact) {
        for (Object v : values) {
            if (key instanceof String && v instanceof String
                    ? exact ? ((String) v).equalsIgnoreCase((String) key) : ((String) v).toLowerCase().startsWith(((String) key).toLowerCase())
                    : Values.equal(key, v))
                return true;
        }
        return false;
    }

    Object get(int id) throws NotesException {
        switch (id) {
            case 1280: return NoteItem.text(first(design.values("$TITLE")));
            case 1281: return design.modified;
            case 1282: return design.created;
            case 1283: return design.unid;
            case 1285: return flag("default");
            case 1286: return columns;
            case 1287: return design.item("$FOLDER") != null;
            case 1302: return design.values("$Readers");
            case 1303: return !Boolean.FALSE.equals(super.get(1303));
            case 1304: {
                List<Object> aliases = design.values("$TITLE");
                return aliases.isEmpty() ? aliases : aliases.subList(1, aliases.size());
            }
            case 1305: return flag("calendar");
            case 1309: return flag("protectreaders");
            case 1310: return flag("private");
            case 1920: return true;
            case 1927: return category() != null;
            case 1928: return columns.size();
            case 1929: entries(); return top.size();
            default: return super.get(id);
        }
    }

    void set(int id, Object v) throws NotesException {
        if (id == 1302) {
            design.replace("$Readers", (List<?>) v);
            db.save(design);
        } else {
            super.set(id, v);
        }
    }
}
