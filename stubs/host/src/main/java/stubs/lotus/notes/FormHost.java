// Stand-in for the host back-end: the natives of lotus.notes.Form, served as those of
// lotus.domino.local.Form.
package stubs.lotus.notes;

public class FormHost extends stubs.lotus.domino.local.FormHost {
}
