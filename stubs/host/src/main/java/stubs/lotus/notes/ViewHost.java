// Stand-in for the host back-end: the natives of lotus.notes.View, served as those of
// lotus.domino.local.View.
package stubs.lotus.notes;

public class ViewHost extends stubs.lotus.domino.local.ViewHost {
}
