// Stand-in for the host back-end: an agent (class 9) or a form (class 20) of a database, from its
// design note:
//
//   agent                                   form
//     $TITLE = "Archive", "arch"              $TITLE = "Order", "ord"   name, then aliases
//     $Owner = "CN=Jo Doe/O=Acme"             $FIELD = "Total", "number"  a field a $FIELD item:
//     $Comment = "Moves old mail"             $FIELD = "Customer"         name, type (text, number,
//     $Trigger = 1                            $Readers = "[Buyer]"        datetime, richtext,
//     $Target = 3                             $FormUsers = "Jo Doe/Acme"  names, readers, authors),
//     $Query = "Form = \"Memo\""              $FLAGS = "subform", ...     and the formula of its
//     $Server = "Mail/Acme"                                               value where computeWithForm
//     $LastRun = 2026-12-18T09:00:00Z                                     finds none:
//     $FLAGS = "enabled", "public", "web", "restricted"    $FIELD = "Status", "text", "\"new\""
//     $Class = "com.acme.Archive"             the agent's class, run by Agent.run (see AgentCtxObj),
//     $FILE = "com/acme/Archive.class", "yv66vg...", 1454   its class files or jars, in Base64,
//     $Timeout = 60                           and its time limit in seconds
package stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lotus.domino.NotesException;

public final class DesignObj extends Obj {

    private static final List<String> TYPES = Arrays.asList("richtext", "number", "datetime", "text", "names", "readers", "authors");
    private static final int[] TYPE_IDS = {1, 768, 1024, 1280, 1074, 1075, 1076};

    public final Note note;
    /** An agent's changed items, by name, until it is saved. */
    private final Map<String, List<Object>> changes = new HashMap<>();

    DesignObj(Note note) {
        this.note = note;
    }

    /** The values of an item, with the agent's changes. */
    private List<Object> values(String item) {
        return changes.containsKey(item) ? new ArrayList<>(changes.get(item)) : note.values(item);
    }

    /** Changes an item: an agent's is kept until save, a form's is saved at once. */
    private void replace(String item, List<?> values) {
        if (note.kind.equals("agent"))
            changes.put(item, new ArrayList<>(values));
        else
            note.replace(item, values);
    }

    /** Saves an agent with its changes. */
    public void save() throws NotesException {
        changes.forEach(note::replace);
        changes.clear();
        note.db.save(note);
    }

    int classId() {
        return note.kind.equals("agent") ? 9 : 20;
    }

    public String name() {
        List<Object> titles = note.values("$TITLE");
        return titles.isEmpty() ? "" : NoteItem.text(titles.get(0));
    }

    public boolean flag(String name) {
        for (Object f : values("$FLAGS"))
            if (NoteItem.text(f).equalsIgnoreCase(name))
                return true;
        return false;
    }

    private void flag(String name, boolean on) throws NotesException {
        List<Object> flags = values("$FLAGS");
        flags.removeIf(f -> NoteItem.text(f).equalsIgnoreCase(name));
        if (on)
            flags.add(name);
        replace("$FLAGS", flags);
    }

    /** The type of a field of the form, as the items number them; 0 when there is no such field. */
    public int fieldType(String field) {
        for (NoteItem i : note.items)
            if (i.name.equalsIgnoreCase("$FIELD") && !i.values.isEmpty() && NoteItem.text(i.values.get(0)).equalsIgnoreCase(field))
                return TYPE_IDS[TYPES.indexOf(i.values.size() > 1 ? NoteItem.text(i.values.get(1)) : "text")];
        return 0;
    }

    /** Gives a document the values of the fields that it lacks, from their formulas. */
    public void compute(Note n) throws NotesException {
        for (NoteItem i : note.items)
            if (i.name.equalsIgnoreCase("$FIELD") && i.values.size() > 2 && n.item(NoteItem.text(i.values.get(0))) == null)
                n.replace(NoteItem.text(i.values.get(0)), Formula.evaluate(NoteItem.text(i.values.get(2)), n));
    }

    public String url() {
        return note.db.url(name().replace(" ", "+"), note.kind.equals("agent") ? "Agent" : "Form");
    }

    Object get(int id) throws NotesException {
        switch (id) {
            case 1110: case 1641: return name();
            case 1111: return note.text("$Owner");
            case 1112: return note.item("$LastRun") == null ? null : note.values("$LastRun").get(0);
            case 1113: return flag("enabled");
            case 1114: return values("$Server").isEmpty() ? "" : NoteItem.text(values("$Server").get(0));
            case 1115: return note.text("$Query");
            case 1116: return note.text("$Comment");
            case 1118: return flag("public");
            case 1119: return new NameObj(note.text("$Owner"), null).get(1624);
            case 1124: return Double.valueOf(note.text("$Trigger").isEmpty() ? "0" : note.text("$Trigger"));
            case 1125: return Double.valueOf(note.text("$Target").isEmpty() ? "0" : note.text("$Target"));
            case 1126: return !flag("web");
            case 1127: return flag("web");
            case 1640: return flag("subform");
            case 1642: {
                List<Object> titles = note.values("$TITLE");
                return titles.isEmpty() ? titles : titles.subList(1, titles.size());
            }
            case 1643: return note.values("$Readers");
            case 1644: return note.values("$FormUsers");
            case 1646: {
                List<Object> fields = new ArrayList<>();
                for (NoteItem i : note.items)
                    if (i.name.equalsIgnoreCase("$FIELD") && !i.values.isEmpty())
                        fields.add(i.values.get(0));
                return fields;
            }
            case 1647: return flag("protectreaders");
            case 1648: return flag("protectusers");
            default: return super.get(id);
        }
    }

    /** Agents keep their changes until saved; a form's are saved at once. */
    void set(int id, Object v) throws NotesException {
        switch (id) {
            case 1113: flag("enabled", (Boolean) v); break;
            case 1114: replace("$Server", List.of(v)); break;
            case 1643: replace("$Readers", (List<?>) v); break;
            case 1644: replace("$FormUsers", (List<?>) v); break;
            case 1647: flag("protectreaders", (Boolean) v); break;
            case 1648: flag("protectusers", (Boolean) v); break;
            default: super.set(id, v); return;
        }
        if (note.kind.equals("form"))
            note.db.save(note);
    }
}
