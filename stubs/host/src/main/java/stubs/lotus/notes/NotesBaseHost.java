// Stand-in for the host back-end: the natives of lotus.notes.NotesBase, served as those of
// lotus.domino.local.NotesBase.
package stubs.lotus.notes;

public class NotesBaseHost extends stubs.lotus.domino.local.NotesBaseHost {
}
