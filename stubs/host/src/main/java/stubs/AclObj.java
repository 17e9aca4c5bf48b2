// Stand-in for the host back-end: the ACL of a database (class 13): a copy of the one in the store
// that the program changes, written back by save.
package stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import lotus.domino.NotesException;

public final class AclObj extends Obj {

    private final Db db;
    public final List<AclEntryObj> entries = new ArrayList<>();
    final List<String> roles;
    private boolean uniformAccess;
    private int internetLevel;

    public AclObj(Db db) throws NotesException {
        this.db = db;
        db.open();
        for (String name : db.acl.keySet())
            entries.add(new AclEntryObj(this, name, db.acl.get(name), db.aclWords.getOrDefault(name, new TreeSet<>())));
        roles = new ArrayList<>(db.roles);
        uniformAccess = db.uniformAccess;
        internetLevel = db.internetLevel;
    }

    int classId() {
        return 13;
    }

    /** A role's name in brackets, as the ACL keeps it. */
    static String role(String name) {
        return "[" + name.replaceAll("^\\[|\\]$", "") + "]";
    }

    /** The entry of a name, compared in canonical form and ignoring case; null when none. */
    public AclEntryObj entry(String name) {
        String canonical = new NameObj(name, null).canonical();
        for (AclEntryObj e : entries)
            if (new NameObj(e.name, null).canonical().equalsIgnoreCase(canonical))
                return e;
        return null;
    }

    /** A new entry, or the one of that name, at that level. */
    public AclEntryObj create(String name, int level) {
        AclEntryObj e = entry(name);
        if (e == null)
            entries.add(e = new AclEntryObj(this, new NameObj(name, null).canonical(), level, new TreeSet<>()));
        e.level = level;
        return e;
    }

    public void addRole(String name) {
        if (!roles.contains(role(name)))
            roles.add(role(name));
    }

    /** Renames a role in the ACL and in its entries. */
    public void renameRole(String from, String to) throws NotesException {
        int i = roles.indexOf(role(from));
        if (i < 0)
            throw new NotesException(4005, "No role " + role(from) + " in the ACL");
        roles.set(i, role(to));
        for (AclEntryObj e : entries)
            if (e.words.remove(role(from)))
                e.words.add(role(to));
    }

    public void deleteRole(String name) {
        roles.remove(role(name));
        for (AclEntryObj e : entries)
            e.words.remove(role(name));
    }

    /** Writes this ACL into a database's, and saves it. */
    void copyTo(Db to) throws NotesException {
        to.acl.clear();
        to.aclWords.clear();
        for (AclEntryObj e : entries) {
            to.acl.put(e.name, e.level);
            to.aclWords.put(e.name, new TreeSet<>(e.words));
        }
        to.roles.clear();
        to.roles.addAll(roles);
        to.uniformAccess = uniformAccess;
        to.internetLevel = internetLevel;
        to.save();
    }

    public void save() throws NotesException {
        copyTo(db);
    }

    Object get(int id) throws NotesException {
        switch (id) {
            case 1400: return roles;
            case 1423: return uniformAccess;
            case 1463: return internetLevel;
            default: return super.get(id);
        }
    }

    void set(int id, Object v) throws NotesException {
        if (id == 1423)
            uniformAccess = (Boolean) v;
        else if (id == 1463)
            internetLevel = ((Number) v).intValue();
        else
            super.set(id, v);
    }
}
