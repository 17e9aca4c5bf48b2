// Stand-in for the host back-end: what an ACL does (the natives of lotus.domino.local.ACL).
package stubs.lotus.domino.local;

import lotus.domino.NotesException;
import stubs.AclEntryObj;
import stubs.AclObj;
import stubs.Backend;

public class ACLHost {

    private static AclObj acl(Object self) throws NotesException {
        return Backend.of(self, AclObj.class);
    }

    public static int NgetFirstEntry(Object self) throws NotesException {
        return acl(self).entries.isEmpty() ? 0 : Backend.handle(acl(self).entries.get(0));
    }

    public static int NgetNextEntry(Object self, Object entry) throws NotesException {
        AclObj acl = acl(self);
        int i = entry == null ? -1 : acl.entries.indexOf(Backend.of(entry, AclEntryObj.class));
        return i < 0 || i + 1 >= acl.entries.size() ? 0 : Backend.handle(acl.entries.get(i + 1));
    }

    public static int NgetEntry(Object self, String name) throws NotesException {
        return Backend.handle(acl(self).entry(name));
    }

    public static int NcreateACLEntry(Object self, String name, int level) throws NotesException {
        return Backend.handle(acl(self).create(name, level));
    }

    public static void Nsave(Object self) throws NotesException {
        acl(self).save();
    }

    public static void NaddRole(Object self, String role) throws NotesException {
        acl(self).addRole(role);
    }

    public static void NrenameRole(Object self, String from, String to) throws NotesException {
        acl(self).renameRole(from, to);
    }

    public static void NdeleteRole(Object self, String role) throws NotesException {
        acl(self).deleteRole(role);
    }
}
