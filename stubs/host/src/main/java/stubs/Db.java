// Stand-in for the host back-end: a database (class 2), kept as one plain text file in the data
// folder, named like the path that the program opens (sessions of several threads share it). It is
// read when opened and written whenever it changes. The file, which a person can write by hand:
//
//   title = "Sales"                         header: title, replicaid, created, modified,
//   replicaid = "85257A3B00123456"          template, designtemplate, addressbook
//   acl
//     manager "CN=Jo Doe/O=Acme"            noaccess depositor reader author editor designer manager
//     reader "-Default-"                    then the entry's flags, user type and roles:
//     editor "Sales" mixedgroup deletedocuments [Buyer]
//     roles = "[Buyer]"                     the ACL's roles; also uniformaccess, internet = editor
//   document 8 0123456789ABCDEF0123456789ABCDEF 2026-12-18T12:00:00Z 2026-12-18T12:05:00Z
//     Form = "Memo"                         kind, note id (hex), UNID, created, modified: all but
//     Total = 3.5, 4                        the kind may be left out; then one line an item:
//     Due = 2026-12-24T09:00:00-05:00       name (flags and type) = values, separated by commas:
//     Readers (readers) = "CN=Jo Doe/O=Acme"  "text", numbers, ISO dates, dates or times; types
//     Body (richtext) = "Hi", "\n"             text, number, datetime, richtext (see RichText), mime
//   view 10                                 design notes (view, form, agent) hold items too
//     $TITLE = "By customer", "customers"   a view: its name, then its aliases
//     $SELECTION = "SELECT Form = \"Order\""  the documents it shows (formula subset; none: all)
//     $COLUMN (categorized) = "Region"      a column an item: item name or formula, title, width;
//     $COLUMN (sorted) = "Customer", "Who", 20  flags sorted, categorized, descending, hidden;
//     $COLUMN = "Total"                     the first sorted columns are the keys
//     $FLAGS = "default"                    default, calendar, private, protectreaders
//   view                                    a folder: a view whose $FOLDER lists the UNIDs of the
//     $TITLE = "Later"                      documents put there
//     $FOLDER = "0123456789ABCDEF0123456789ABCDEF"
//   profile                                 a profile document: $ProfileName and $UserName
//     $ProfileName = "Settings"
//
// Responses show beneath their parents in a view, the documents of a categorized view beneath
// the values of its first categorized column.
package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lotus.domino.NotesException;

public final class Db extends Obj {

    static final List<String> LEVELS = Arrays.asList("noaccess", "depositor", "reader", "author", "editor", "designer", "manager");
    private static final List<String> KINDS = Arrays.asList("document", "view", "form", "agent", "profile", "outline");
    private static final List<String> TYPES = Arrays.asList("text", "number", "datetime", "richtext", "mime");
    private static final List<Integer> TYPE_IDS = Arrays.asList(NoteItem.TEXT, NoteItem.NUMBERS, NoteItem.DATETIMES, NoteItem.RICHTEXT, NoteItem.MIME);
    private static final Map<File, Db> cache = new HashMap<>();
    private static final Pattern URL = Pattern.compile("notes:///(.+?)\\?Open(\\w+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern ACL_ENTRY = Pattern.compile("([a-z]+) (\"(?:[^\"\\\\]|\\\\.)*\")(.*)");
    /** A flag, a user type or a [role] (which may hold blanks) of an ACL entry's line. */
    private static final Pattern ACL_WORD = Pattern.compile("\\[[^\\]]*\\]|[^\\s\\[]+");

    public final File file;
    final String path;
    public boolean open;
    public final Map<String, Object> header = new LinkedHashMap<>();
    public final Map<String, Integer> acl = new LinkedHashMap<>();
    /** The flags, user type and roles of the ACL entries, by name. */
    final Map<String, Set<String>> aclWords = new HashMap<>();
    final List<String> roles = new ArrayList<>();
    boolean uniformAccess;
    int internetLevel = 6;
    final List<Note> notes = new ArrayList<>();
    /** Counts the writes of the file: the views see a change by it. */
    int version;
    private final Map<Note, Obj> design = new HashMap<>();
    /** The view objects, by view note and user (see views). */
    private final Map<List<Object>, ViewObj> views = new HashMap<>();
    /** The replication settings (class 23): none of them is served. */
    private final Obj replication = new Obj() {
        int classId() {
            return 23;
        }
    };

    private Db(File file, String path) {
        this.file = file;
        this.path = path;
    }

    /** The database of that path in the data folder: the same object for the same file. */
    public static synchronized Db of(String path) {
        String p = path.replace('\\', '/');
        File f = new File(Backend.dataFolder(), p).getAbsoluteFile();
        return cache.computeIfAbsent(f, k -> new Db(k, p));
    }

    int classId() {
        return 2;
    }

    public boolean exists() {
        return file.isFile();
    }

    String title() {
        return (String) header.getOrDefault("title", "");
    }

    /**
     * Reads the file, when there is one. A database that isn't in the data folder but ships with
     * the program (a resource of that path) is made from it first.
     */
    public synchronized boolean open() throws NotesException {
        if (!open && !exists()) {
            try (java.io.InputStream in = Db.class.getClassLoader().getResourceAsStream(path)) {
                if (in != null) {
                    file.getParentFile().mkdirs();
                    Files.copy(in, file.toPath());
                }
            } catch (IOException e) {
                throw new NotesException(4005, "Cannot make database " + path + ": " + e.getMessage());
            }
        }
        if (!open && exists())
            read();
        return open;
    }

    /** Reads the file of a database that is not open, and leaves it closed. */
    public synchronized Db peek() throws NotesException {
        if (!open && exists()) {
            read();
            open = false;
        }
        return this;
    }

    private void check() throws NotesException {
        if (!open())
            throw new NotesException(4063, "Database " + path + " has not been opened yet");
    }

    /** A new, empty database whose creator is its manager. */
    public void create(String title, String creator) throws NotesException {
        if (exists())
            throw new NotesException(4005, "Database " + path + " already exists");
        notes.clear();
        acl.clear();
        header.clear();
        header.put("title", title);
        header.put("replicaid", String.format("%016X", new Random().nextLong()));
        header.put("created", Dt.now());
        acl.put(creator, 6);
        acl.put("-Default-", 0);
        open = true;
        save();
    }

    /**
     * A new database at the target path with the same title, ACL and design; with the documents
     * when documents is true, and with this one's replica id when replica is true.
     */
    public Db copyTo(String target, boolean documents, boolean replica) throws NotesException {
        check();
        Db db = of(target);
        db.create(title(), "");
        db.acl.clear();
        new AclObj(this).copyTo(db);
        if (replica)
            db.header.put("replicaid", header.get("replicaid"));
        for (Note n : notes) {
            if (documents || !n.kind.equals("document")) {
                Note c = db.add(n.kind);
                db.notes.add(c);
                c.unid = n.unid;
                c.noteId = n.noteId;
                c.created = n.created;
                for (NoteItem i : n.items)
                    c.items.add(i.copy(c, i.name));
            }
        }
        db.save();
        return db;
    }

    public Note add(String kind) {
        Note n = new Note(this);
        n.kind = kind;
        return n;
    }

    /** Saves a note: a new one gets the next note id (multiples of 4). */
    public synchronized void save(Note n) throws NotesException {
        check();
        if (!n.saved()) {
            n.noteId = nextNoteId();
            notes.add(n);
        } else if (!notes.contains(n)) {
            notes.add(n);
        }
        n.modified = Dt.exact();
        save();
    }

    private int nextNoteId() {
        int max = 0;
        for (Note o : notes)
            max = Math.max(max, o.noteId);
        return max + 4;
    }

    public synchronized void remove(Note n) throws NotesException {
        check();
        notes.remove(n);
        save();
    }

    public synchronized List<Note> documents() throws NotesException {
        check();
        List<Note> docs = new ArrayList<>();
        for (Note n : notes)
            if (n.kind.equals("document"))
                docs.add(n);
        return docs;
    }

    public List<Note> responses(String unid) throws NotesException {
        List<Note> r = new ArrayList<>();
        for (Note n : documents())
            if (n.parentUnid().equalsIgnoreCase(unid))
                r.add(n);
        return r;
    }

    public Note byUnid(String unid) throws NotesException {
        for (Note n : documents())
            if (n.unid.equalsIgnoreCase(unid))
                return n;
        return null;
    }

    public Note byNoteId(String id) throws NotesException {
        try {
            int noteId = Integer.parseInt(id.trim(), 16);
            for (Note n : documents())
                if (n.noteId == noteId)
                    return n;
        } catch (NumberFormatException e) {
            // no such note
        }
        return null;
    }

    /** The notes of a kind, in order. */
    synchronized List<Note> notes(String kind) throws NotesException {
        check();
        List<Note> found = new ArrayList<>();
        for (Note n : notes)
            if (n.kind.equals(kind))
                found.add(n);
        return found;
    }

    /** The object of a design note: the same one for the same note. */
    private synchronized Obj design(Note n) {
        return design.computeIfAbsent(n, k -> k.kind.equals("outline") ? new OutlineObj(k) : new DesignObj(k));
    }

    /**
     * The views and folders as a user's session sees them (see Note.seen; null: the host's own): the
     * same object for the same view and user.
     */
    public synchronized List<ViewObj> views(String user) throws NotesException {
        List<ViewObj> all = new ArrayList<>();
        for (Note n : notes("view"))
            all.add(views.computeIfAbsent(Arrays.asList(n, user), k -> new ViewObj(this, n, user)));
        return all;
    }

    /** The agents or forms. */
    public List<DesignObj> design(String kind) throws NotesException {
        List<DesignObj> all = new ArrayList<>();
        for (Note n : notes(kind))
            all.add((DesignObj) design(n));
        return all;
    }

    /** The agent, form or outline of that name or alias, ignoring case; null when there is none. */
    public Obj design(String kind, String name) throws NotesException {
        for (Note n : notes(kind))
            for (Object title : n.values("$TITLE"))
                if (NoteItem.text(title).equalsIgnoreCase(name))
                    return design(n);
        return null;
    }

    /** A new outline, saved empty. */
    public Obj createOutline(String name) throws NotesException {
        Note n = add("outline");
        n.append("$TITLE", List.of(name));
        save(n);
        return design(n);
    }

    /** The view or folder of that name or alias, ignoring case, as the user sees it; null when there is none. */
    public ViewObj view(String name, String user) throws NotesException {
        for (ViewObj v : views(user))
            for (Object title : v.design.values("$TITLE"))
                if (NoteItem.text(title).equalsIgnoreCase(name))
                    return v;
        return null;
    }

    /** The folder of that name, made when it is missing and create is true; null when it isn't there. */
    public ViewObj folder(String name, boolean create) throws NotesException {
        ViewObj v = view(name, null);
        if (v == null && create) {
            Note n = add("view");
            n.append("$TITLE", List.of(name));
            n.append("$FOLDER", List.of());
            save(n);
            v = view(name, null);
        }
        if (v != null && v.design.item("$FOLDER") == null)
            throw new NotesException(4407, name + " is a view, not a folder");
        return v;
    }

    /** Puts the documents into the folder, or takes them out. */
    public void file(List<Note> docs, String name, boolean put, boolean create) throws NotesException {
        ViewObj v = folder(name, put && create);
        if (v == null)
            throw new NotesException(4407, "No folder " + name + " in database " + path);
        List<Object> unids = v.design.values("$FOLDER");
        for (Note n : docs) {
            unids.removeIf(u -> n.unid.equalsIgnoreCase(NoteItem.text(u)));
            if (put)
                unids.add(n.unid);
        }
        v.design.replace("$FOLDER", unids);
        save(v.design);
    }

    /** Replaces an item of every document by these values and saves them. */
    public void stamp(List<Note> docs, String name, List<Object> values) throws NotesException {
        for (Note n : docs) {
            n.replace(name, values);
            save(n);
        }
    }

    /**
     * The documents that a formula selects, as the user reads them, modified after the cutoff when one
     * is given; max 0: all.
     */
    public List<Note> search(String formula, Dt cutoff, int max, String user) throws NotesException {
        List<Note> found = new ArrayList<>();
        for (Note n : documents())
            if ((max == 0 || found.size() < max) && (cutoff == null || n.modified.millis() > cutoff.millis())
                    && Formula.truth(Formula.evaluate(formula, n.seen(user))))
                found.add(n);
        return found;
    }

    /** The profile documents of that name (and user, when one is given). */
    public List<Note> profiles(String name, String user) throws NotesException {
        List<Note> found = new ArrayList<>();
        for (Note n : notes("profile"))
            if (n.text("$ProfileName").equalsIgnoreCase(name) && (user == null || n.text("$UserName").equalsIgnoreCase(user)))
                found.add(n);
        return found;
    }

    /**
     * Brings the other replicas of this database in the data folder (same replica id) and this one
     * to the same documents, each in its latest version (deletions are not replicated); gives
     * whether there was another replica.
     */
    public boolean replicate() throws NotesException {
        check();
        List<Db> replicas = new ArrayList<>();
        for (String p : DirObj.paths(DirObj.REPLICA_CANDIDATE)) {
            Db other = of(p);
            if (other != this && header.get("replicaid") != null && other.open() && header.get("replicaid").equals(other.header.get("replicaid")))
                replicas.add(other);
        }
        for (Db other : replicas)
            merge(other);
        for (Db other : replicas) {
            other.merge(this);
            other.save();
        }
        save();
        return !replicas.isEmpty();
    }

    /** Takes the documents of the other database that are new or newer here. */
    private void merge(Db from) throws NotesException {
        for (Note n : from.documents()) {
            Note mine = byUnid(n.unid);
            if (mine != null && mine.modified.millis() >= n.modified.millis())
                continue;
            if (mine == null) {
                notes.add(mine = add("document"));
                mine.unid = n.unid;
                mine.noteId = nextNoteId();
                mine.created = n.created;
            }
            mine.items.clear();
            for (NoteItem i : n.items)
                mine.items.add(i.copy(mine, i.name));
            mine.modified = n.modified;
        }
    }

    /** The URL of the database, or of an element: notes:///<replica id, else path>[/element]?Open<kind>. */
    public String url(String element, String kind) {
        String id = (String) header.getOrDefault("replicaid", "");
        return "notes:///" + (id.isEmpty() ? path : id) + (element.isEmpty() ? "" : "/" + element) + "?Open" + kind;
    }

    /** The database of a URL that url() gives, and the element that it names (null when it isn't there), for the user. */
    public static Obj[] resolve(String url, String user) throws NotesException {
        Matcher m = URL.matcher(url);
        String[] parts = m.matches() ? m.group(1).split("/") : new String[0];
        for (int i = parts.length; i > 0; i--) {
            String key = String.join("/", Arrays.copyOf(parts, i)), rest = String.join("/", Arrays.copyOfRange(parts, i, parts.length)).replace('+', ' ');
            for (String p : DirObj.paths(DirObj.DATABASE)) {
                Db db = of(p);
                if ((p.equalsIgnoreCase(key) || key.equalsIgnoreCase((String) db.peek().header.getOrDefault("replicaid", ""))) && db.open()) {
                    String kind = m.group(2).toLowerCase();
                    Obj element = kind.equals("database") ? db : kind.equals("view") ? db.view(rest, user)
                        : kind.equals("document") ? db.byUnid(rest.substring(rest.lastIndexOf('/') + 1)) : db.design(kind, rest);
                    return new Obj[] {db, element};
                }
            }
        }
        throw new NotesException(4005, "No database of the data folder has the URL " + url);
    }

    /** The ACL entry of a name, compared in canonical form and ignoring case; null when none. */
    public String entry(String name) {
        String canonical = new NameObj(name, null).canonical();
        for (String e : acl.keySet())
            if (new NameObj(e, null).canonical().equalsIgnoreCase(canonical))
                return e;
        return null;
    }

    /** The ACL level of a name: its own entry, else -Default-; manager when there is no ACL. */
    public int access(String name) {
        String entry = entry(name);
        return entry != null ? acl.get(entry) : acl.getOrDefault("-Default-", acl.isEmpty() ? 6 : 0);
    }

    /** The current access level (1502) is that of the user of the wrapper's session, the views (1010) are the user's. */
    Object get(Object wrapper, int id) throws NotesException {
        return id == 1502 ? access(Backend.user(wrapper)) : id == 1010 ? views(Backend.user(wrapper)) : get(id);
    }

    Object get(int id) throws NotesException {
        switch (id) {
            case 1000: return header.containsKey("ftindexed");
            case 1001: return title();
            case 1003: return header.getOrDefault("template", "");
            case 1004: return header.getOrDefault("designtemplate", "");
            case 1005: return file.getName();
            case 1006: return path;
            case 1007: return header.getOrDefault("modified", header.get("created"));
            case 1009: return open;
            case 1011: return design("agent");
            case 1012: return header.getOrDefault("replicaid", "");
            case 1014: return header.get("ftindexed");
            case 1017: return new AclObj(this);
            case 1015: return "public".equals(header.get("addressbook"));
            case 1016: return "private".equals(header.get("addressbook"));
            case 1018: return header.get("created");
            case 1047: return new CollectionObj(this, documents(), "");
            case 1501: return "";
            case 1503: return (double) file.length();
            case 1515: return design("form");
            case 1564: return replication;
            default: return super.get(id);
        }
    }

    void set(int id, Object v) throws NotesException {
        if (id == 1001) {
            check();
            header.put("title", v);
            save();
        } else {
            super.set(id, v);
        }
    }

    public boolean modifiedAfter(Object since) {
        Dt modified = (Dt) header.getOrDefault("modified", header.get("created"));
        return modified == null || !(since instanceof Dt) || modified.millis() > ((Dt) since).millis();
    }

    /** Removes the file. */
    public void delete() throws NotesException {
        check();
        if (!file.delete())
            throw new NotesException(4005, "Cannot remove database " + path);
        open = false;
        notes.clear();
    }

    // --- the file -----------------------------------------------------------------------

    private void read() throws NotesException {
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new NotesException(4005, "Cannot read database " + path + ": " + e.getMessage());
        }
        header.clear();
        acl.clear();
        aclWords.clear();
        roles.clear();
        notes.clear();
        Note note = null;
        boolean inAcl = false;
        int number = 0;
        for (String line : lines) {
            number++;
            String s = line.trim();
            if (s.isEmpty() || s.startsWith("#"))
                continue;
            try {
                if (line.startsWith(" ") && inAcl) {
                    readAcl(s);
                } else if (line.startsWith(" ") && note != null) {
                    readItem(note, s);
                } else if (s.equals("acl")) {
                    inAcl = true;
                    note = null;
                } else if (KINDS.contains(s.split(" ")[0])) {
                    inAcl = false;
                    note = readNote(s.split(" +"));
                } else {
                    String[] kv = s.split("=", 2);
                    header.put(kv[0].trim(), Values.parse(kv[1]).get(0));
                }
            } catch (RuntimeException e) {
                throw new NotesException(4005, "Bad line " + number + " in database " + path + ": " + line);
            }
        }
        // notes written without a note id get the next ones
        for (Note n : notes)
            if (n.noteId == 0)
                n.noteId = nextNoteId();
        open = true;
    }

    private void readAcl(String s) {
        Matcher m = ACL_ENTRY.matcher(s);
        if (m.matches()) {
            String name = (String) Values.parse(m.group(2)).get(0);
            acl.put(name, LEVELS.indexOf(m.group(1)));
            aclWords.put(name, new TreeSet<>());
            for (Matcher w = ACL_WORD.matcher(m.group(3)); w.find();)
                aclWords.get(name).add(w.group());
        } else if (s.startsWith("roles")) {
            for (Object r : Values.parse(s.substring(s.indexOf('=') + 1)))
                roles.add((String) r);
        } else if (s.startsWith("internet")) {
            internetLevel = LEVELS.indexOf(s.substring(s.indexOf('=') + 1).trim());
        } else if (s.equals("uniformaccess")) {
            uniformAccess = true;
        } else {
            throw new IllegalArgumentException(s);
        }
    }

    private Note readNote(String[] f) {
        Note n = add(f[0]);
        n.noteId = f.length > 1 ? Integer.parseInt(f[1], 16) : 0;
        if (f.length > 2)
            n.unid = f[2].toUpperCase();
        if (f.length > 3)
            n.created = n.modified = Dt.iso(f[3]);
        if (f.length > 4)
            n.modified = Dt.iso(f[4]);
        notes.add(n);
        return n;
    }

    private void readItem(Note n, String s) {
        int eq = s.indexOf('=');
        String head = s.substring(0, eq).trim();
        String name = head.split(" ")[0];
        NoteItem i = new NoteItem(n, name, NoteItem.TEXT);
        if (head.contains("(")) {
            for (String word : head.substring(head.indexOf('(') + 1, head.indexOf(')')).trim().split(" +")) {
                if (TYPES.contains(word))
                    i.type = TYPE_IDS.get(TYPES.indexOf(word));
                else if (word.equals("nonsummary"))
                    i.flags.remove("summary");
                else
                    i.flags.add(word);
            }
        }
        i.setValues(Values.parse(s.substring(eq + 1)));
        n.items.add(i);
    }

    /** Writes the file. */
    public synchronized void save() throws NotesException {
        version++;
        header.put("modified", Dt.now());
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, Object> e : header.entrySet())
            out.append(e.getKey()).append(" = ").append(Values.format(e.getValue())).append('\n');
        out.append("\nacl\n");
        if (!roles.isEmpty())
            out.append("  roles = ").append(String.join(", ", roles.stream().map(Values::format).toArray(String[]::new))).append('\n');
        if (internetLevel != 6)
            out.append("  internet = ").append(LEVELS.get(internetLevel)).append('\n');
        if (uniformAccess)
            out.append("  uniformaccess\n");
        for (Map.Entry<String, Integer> e : acl.entrySet())
            out.append("  ").append(LEVELS.get(e.getValue())).append(' ').append(Values.format(e.getKey()))
                .append(String.join("", aclWords.getOrDefault(e.getKey(), Set.of()).stream().map(w -> " " + w).toArray(String[]::new))).append('\n');
        for (Note n : notes) {
            out.append('\n').append(n.kind).append(' ').append(Integer.toHexString(n.noteId).toUpperCase()).append(' ')
                .append(n.unid).append(' ').append(n.created.iso()).append(' ').append(n.modified.iso()).append('\n');
            for (NoteItem i : n.items) {
                List<String> words = new ArrayList<>();
                if (i.values.isEmpty() || i.type == NoteItem.RICHTEXT || i.type == NoteItem.MIME)
                    words.add(TYPES.get(TYPE_IDS.indexOf(i.type)));
                for (String flag : i.flags)
                    if (!flag.equals("summary"))
                        words.add(flag);
                if (!i.flags.contains("summary"))
                    words.add("nonsummary");
                out.append("  ").append(i.name).append(words.isEmpty() ? "" : " (" + String.join(" ", words) + ")").append(" =");
                for (int k = 0; k < i.values.size(); k++)
                    out.append(k == 0 ? " " : ", ").append(Values.format(i.values.get(k)));
                out.append('\n');
            }
        }
        try {
            File parent = file.getParentFile();
            if (parent != null)
                parent.mkdirs();
            Files.write(file.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new NotesException(4005, "Cannot write database " + path + ": " + e.getMessage());
        }
    }
}
