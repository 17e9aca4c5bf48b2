// Stand-in for the host back-end: the natives of lotus.notes.Item, served as those of
// lotus.domino.local.Item.
package stubs.lotus.notes;

public class ItemHost extends stubs.lotus.domino.local.ItemHost {
}
