// Stand-in for the host back-end: the natives of lotus.notes.ACL, served as those of
// lotus.domino.local.ACL.
package stubs.lotus.notes;

public class ACLHost extends stubs.lotus.domino.local.ACLHost {
}
