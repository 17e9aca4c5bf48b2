/*
 * An item of a document, as its document's FindOrCreateItem gives it: its name, its summary flag,
 * and its removal.
 */
package lotus.notes;

/**
 * Each item is tied for its whole life to the document that made it, and the document holds it in
 * its item list.
 */
public class Item extends NotesBase
{
	private native void Nremove();

	/**
	 * Never null once constructed, because the constructor throws on a null document before
	 * anything is registered.
	 */
	transient Document parent;

	protected Item(Document doc, int handle) throws NotesException
	{
		// Class code 5 marks a plain item; RichTextItem passes 6 through the other constructor.
		this(doc, handle, 5);
	}

	protected Item(Document doc, int handle, int classCode) throws NotesException
	{
		super(handle, classCode);
		if (doc == null)
			throw new NotesException(JavaString.getString("missing_document_object"));
		parent = doc;
		// Registration lets the document find this wrapper by handle and tear it down along with
		// itself.
		parent.AddItem(this);
	}

	protected void InternalFinalize() throws NotesException
	{
		// Only releases the handle and leaves the parent's list alone, since the parent runs this
		// while walking that list itself.
		super.finalize();
	}

	public void finalize() throws NotesException
	{
		parent.RemoveItem(this);
		InternalFinalize();
	}

	public void recycle() throws NotesException
	{
		parent.RemoveItem(this);
		super.Recycle();
	}

	/**
	 * The handle is zeroed before finalize, so release skips the second back-end release that
	 * Nremove has made needless.
	 */
	public void remove() throws NotesException
	    {CheckObject(); synchronized(this) {Nremove(); parent.RemoveItem(this); cpp_object = 0; finalize();}}
	public String getName() throws NotesException
	    {CheckObject(); synchronized(this) {return PropGetString(1050);}}
	/**
	 * Gives null instead of throwing, for example once the item is released and CheckObject
	 * refuses getName.
	 */
	public String toString()
	    {String str = null; try {str = getName();} catch (Exception e) {} return str;}
	public boolean isSummary() throws NotesException
	    {CheckObject(); synchronized(this) {return PropGetBool(1056);}}
	public void setSummary(boolean summary) throws NotesException
	    {CheckObject(); synchronized(this) {PropSetBool(1056, summary);}}
}
