/*
 * A rich text item of a document (class 6).
 */
package lotus.notes;

public class RichTextItem extends Item
{
	protected RichTextItem(Document doc, int handle) throws NotesException
	{
		super(doc, handle, 6);
	}
}
