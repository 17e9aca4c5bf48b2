// Stand-in for the host back-end: what an ACL entry does (the natives of lotus.domino.local.ACLEntry).
package stubs.lotus.domino.local;

import lotus.domino.NotesException;
import stubs.AclEntryObj;
import stubs.Backend;

public class ACLEntryHost {

    private static AclEntryObj entry(Object self) throws NotesException {
        return Backend.of(self, AclEntryObj.class);
    }

    public static void NenableRole(Object self, String role) throws NotesException {
        entry(self).role(role, true);
    }

    public static void NdisableRole(Object self, String role) throws NotesException {
        entry(self).role(role, false);
    }

    public static boolean NisRoleEnabled(Object self, String role) throws NotesException {
        return entry(self).hasRole(role);
    }

    public static void Nremove(Object self) throws NotesException {
        entry(self).remove();
    }
}
