// Stand-in for the host back-end: the natives of lotus.notes.ACLEntry, served as those of
// lotus.domino.local.ACLEntry.
package stubs.lotus.notes;

public class ACLEntryHost extends stubs.lotus.domino.local.ACLEntryHost {
}
