// Stand-in for the host back-end: a note of a database, a document (class 4) or a design element
// (view, form, agent), with its ordered items. Its note id is given when it is first saved; a
// response holds its parent's UNID in item $REF.
package stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lotus.domino.NotesException;

public final class Note extends Obj {

    public final Db db;
    String kind = "document";
    int noteId;
    public String unid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
    Dt created = Dt.exact(), modified = created;
    public final List<NoteItem> items = new ArrayList<>();
    /** The names that encrypt() gave: they become $EncryptedFor when the note is saved. */
    public List<Object> encryptFor;

    Note(Db db) {
        this.db = db;
    }

    int classId() {
        return 4;
    }

    public NoteItem item(String name) {
        for (NoteItem i : items)
            if (i.name.equalsIgnoreCase(name))
                return i;
        return null;
    }

    public List<Object> values(String name) {
        NoteItem i = item(name);
        return i == null ? new ArrayList<>() : new ArrayList<>(i.values);
    }

    /** The text of an item's values; "" when there is no such item. */
    public String text(String name) {
        NoteItem i = item(name);
        return i == null ? "" : i.text();
    }

    /** Replaces the items of that name by one with these values; returns it. */
    public NoteItem replace(String name, List<?> values) {
        NoteItem kept = item(name);
        items.removeIf(i -> i != kept && i.name.equalsIgnoreCase(name));
        NoteItem first = kept != null ? kept : append(name, values);
        first.setValues(values);
        return first;
    }

    public NoteItem append(String name, List<?> values) {
        NoteItem i = new NoteItem(this, name, NoteItem.TEXT);
        i.setValues(values);
        items.add(i);
        return i;
    }

    public boolean saved() {
        return noteId != 0;
    }

    String parentUnid() {
        List<Object> ref = values("$REF");
        return ref.isEmpty() ? "" : NoteItem.text(ref.get(0));
    }

    Object get(int id) throws NotesException {
        switch (id) {
            case 1141: case 1142: return modified;
            case 1143: return created;
            case 1140: return item("$Signature") != null;
            case 1144: return !parentUnid().isEmpty();
            case 1146: return !saved();
            case 1148: return Integer.toHexString(noteId).toUpperCase();
            case 1149: return unid;
            case 1150: return items;
            case 1151: return !EmbObj.all(this, null).isEmpty();
            case 1152: return db;
            case 1154: return parentUnid();
            case 1158: return text("$Signature");
            case 1160: return new CollectionObj(db, db.responses(unid), "");
            case 1163: {
                int size = 0;
                for (NoteItem i : items)
                    size += i.name.length() + (Integer) i.get(1052);
                return size;
            }
            case 2950: return EmbObj.all(this, null);
            case 2952: return kind.equals("profile");
            case 2953: return text("$ProfileName");
            case 2954: return text("$UserName");
            case 2958: return saved() && !db.notes.contains(this);
            case 2959: return !saved() || db.notes.contains(this);
            default: return super.get(id);
        }
    }

    /**
     * Whether an item is hidden from a user: one flagged encrypted, once the document is encrypted
     * ($EncryptedFor: the names of the users who may read it), for anyone else.
     */
    private boolean hidden(NoteItem i, String user) {
        if (!i.flags.contains("encrypted") || item("$EncryptedFor") == null)
            return false;
        String canonical = new NameObj(user, null).canonical();
        for (Object name : values("$EncryptedFor"))
            if (new NameObj(NoteItem.text(name), null).canonical().equalsIgnoreCase(canonical))
                return false;
        return true;
    }

    /**
     * The note as a user's session reads it: without the items hidden from the user; the note
     * itself when none is (user null: the host's own reading, which sees all).
     */
    public Note seen(String user) {
        if (user == null || items.stream().noneMatch(i -> hidden(i, user)))
            return this;
        Note n = new Note(db);
        n.kind = kind;
        n.noteId = noteId;
        n.unid = unid;
        n.created = created;
        n.modified = modified;
        for (NoteItem i : items)
            if (!hidden(i, user))
                n.items.add(i);
        return n;
    }

    Object get(Object wrapper, int id) throws NotesException {
        if (id == 1150)
            return new ArrayList<>(seen(Backend.user(wrapper)).items);
        return id == 1145 ? Backend.score(wrapper) : get(id);
    }

    void set(int id, Object v) throws NotesException {
        if (id == 1149)
            unid = ((String) v).toUpperCase();
        else
            super.set(id, v);
    }
}
