// Stand-in for the host back-end: the natives of lotus.notes.EmbeddedObject, served as those of
// lotus.domino.local.EmbeddedObject.
package stubs.lotus.notes;

public class EmbeddedObjectHost extends stubs.lotus.domino.local.EmbeddedObjectHost {
}
