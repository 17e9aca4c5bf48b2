// Stand-in for the host back-end: the natives of lotus.notes.Log, served as those of
// lotus.domino.local.Log.
package stubs.lotus.notes;

public class LogHost extends stubs.lotus.domino.local.LogHost {
}
