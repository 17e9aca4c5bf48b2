// Stand-in for the host back-end: the natives of lotus.notes.DateTime, served as those of
// lotus.domino.local.DateTime.
package stubs.lotus.notes;

public class DateTimeHost extends stubs.lotus.domino.local.DateTimeHost {
}
