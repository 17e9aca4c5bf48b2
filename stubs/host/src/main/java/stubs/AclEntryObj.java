// Stand-in for the host back-end: an entry of an ACL (class 14): a name, a level, and words for its
// flags, its user type and its roles ([Role]).
package stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import lotus.domino.NotesException;

public final class AclEntryObj extends Obj {

    /** The flags by property id. */
    private static final int[] IDS = {1413, 1414, 1415, 1416, 1424, 1425, 1426, 1460, 1461, 1462};
    private static final String[] FLAGS = {"createpersonalagent", "createpersonalfolder", "createdocuments", "deletedocuments",
        "publicreader", "publicwriter", "createlsjavaagent", "createsharedfolder", "adminreaderauthor", "adminserver"};
    /** The user types, as the wrappers number them (0: unspecified). */
    private static final List<String> TYPES = Arrays.asList("", "person", "server", "mixedgroup", "persongroup", "servergroup");

    private final AclObj acl;
    String name;
    int level;
    final Set<String> words;

    AclEntryObj(AclObj acl, String name, int level, Set<String> words) {
        this.acl = acl;
        this.name = name;
        this.level = level;
        this.words = words;
    }

    int classId() {
        return 14;
    }

    private int type() {
        for (int t = 1; t < TYPES.size(); t++)
            if (words.contains(TYPES.get(t)))
                return t;
        return 0;
    }

    private void type(int t) {
        words.removeAll(TYPES);
        if (t > 0)
            words.add(TYPES.get(t));
    }

    /** Sets or clears a role of the ACL. */
    public void role(String role, boolean on) throws NotesException {
        String r = AclObj.role(role);
        if (!acl.roles.contains(r))
            throw new NotesException(4005, "No role " + r + " in the ACL");
        if (on)
            words.add(r);
        else
            words.remove(r);
    }

    public boolean hasRole(String role) {
        return words.contains(AclObj.role(role));
    }

    public void remove() {
        acl.entries.remove(this);
    }

    Object get(int id) throws NotesException {
        int flag = Arrays.stream(IDS).boxed().toList().indexOf(id);
        if (flag >= 0)
            return words.contains(FLAGS[flag]);
        int t = type();
        switch (id) {
            case 1410: {
                List<String> roles = new ArrayList<>();
                for (String w : words)
                    if (w.startsWith("["))
                        roles.add(w);
                return roles;
            }
            case 1411: return name;
            case 1412: return level;
            case 1427: return t == 2 || t == 5;
            case 1428: return t == 1 || t == 4;
            case 1429: return t >= 3;
            case 1464: return t;
            default: return super.get(id);
        }
    }

    void set(int id, Object v) throws NotesException {
        int flag = Arrays.stream(IDS).boxed().toList().indexOf(id);
        boolean on = Boolean.TRUE.equals(v);
        int t = type();
        if (flag >= 0) {
            if (on)
                words.add(FLAGS[flag]);
            else
                words.remove(FLAGS[flag]);
        } else if (id == 1411) {
            name = new NameObj((String) v, null).canonical();
        } else if (id == 1412) {
            level = ((Number) v).intValue();
        } else if (id == 1427) {
            type(on ? (t >= 3 ? 5 : 2) : (t == 5 ? 3 : t == 2 ? 0 : t));
        } else if (id == 1428) {
            type(on ? (t >= 3 ? 4 : 1) : (t == 4 ? 3 : t == 1 ? 0 : t));
        } else if (id == 1429) {
            type(on ? (t == 1 ? 4 : t == 2 ? 5 : Math.max(t, 3)) : (t == 4 ? 1 : t == 5 ? 2 : t == 3 ? 0 : t));
        } else if (id == 1464) {
            type(((Number) v).intValue());
        } else {
            super.set(id, v);
        }
    }
}
