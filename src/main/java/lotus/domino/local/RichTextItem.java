/*
 * A rich text item of a document: text, line and page breaks, tabs, styles, document links and
 * embedded objects, appended in order. The back-end keeps the content.
 */
package lotus.domino.local;

import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

/**
 * Every public call checks that the item is not released and runs its native call under this
 * item's lock. Content is appended at the end in call order, and embedded objects come back as
 * wrappers made by the owning document.
 */
public class RichTextItem extends Item implements lotus.domino.RichTextItem
{
	private native void NappendText(String text);
	private native void NaddNewLine(int count, boolean newparagraph);
	private native void NaddTab(int count);
	private native void NaddPageBreak(RichTextParagraphStyle style);
	private native void NappendDocLink(NotesBase target, String comment, String hotspot);
	private native void NappendRTItem(RichTextItem item);
	private native void NappendStyle(RichTextStyle style);
	private native void NappendParagraphStyle(RichTextParagraphStyle style);
	private native int NembedObject(int type, String className, String source, String name);
	private native int NgetEmbeddedObject(String name);
	private native int[] NgetEmbeddedObjects();
	private native String NgetFormattedText(boolean tabstrip, int linelength, int numlines);

	RichTextItem(Document doc, int handle) throws NotesException
	{
		// The item is stored under back-end class id 6. The null check on the document runs only
		// after the handle has been stored.
		super(handle, 6);
		if (doc == null)
			throw new NotesException(4406, JavaString.getString("missing_document_object"));
		parent = doc;
		// The parent document tracks this item from here on.
		parent.AddItem(this);
	}

	public void addNewLine(int count, boolean newparagraph) throws NotesException
	{
		CheckObject();
		synchronized(this){
			NaddNewLine(count, newparagraph);
		}
	}

	/**
	 * A count given without the flag starts new paragraphs, because newparagraph defaults to true.
	 */
	public void addNewLine(int count) throws NotesException
	{
		addNewLine(count, true);
	}

	public void addNewLine() throws NotesException
	{
		// Adds one new line that starts a new paragraph, the same as addNewLine(1, true).
		addNewLine(1, true);
	}

	public void addTab(int count) throws NotesException
	{
		CheckObject();
		synchronized(this){
			NaddTab(count);
		}
	}

	public void addTab() throws NotesException
	{
		addTab(1);
	}

	public void addPageBreak() throws NotesException
	{
		// A null style is passed on to the back-end as it is.
		addPageBreak(null);
	}

	public void addPageBreak(lotus.domino.RichTextParagraphStyle style) throws NotesException
	{
		CheckObject();
		synchronized(this){
			NaddPageBreak((RichTextParagraphStyle)style);
		}
	}

	/**
	 * All nine public overloads end up here, with comment and hotspot defaulting to null where
	 * they are not given.
	 */
	private void appendDocLink(NotesBase target, String comment, String hotspot) throws NotesException
	{
		CheckObject();
		// Before the back-end is called, a null target throws NotesException 4447 and a released
		// target throws 4466.
		validateObjArg(target, false);
		synchronized(this){
			NappendDocLink(target, comment, hotspot);
		}
	}

	public void appendDocLink(lotus.domino.Document target, String comment) throws NotesException
	{
		// The cast to NotesBase needs this package's wrappers. A null target still passes the cast
		// and is then refused by validateObjArg.
		appendDocLink((NotesBase)target, comment, null);
	}

	public void appendDocLink(lotus.domino.Document target) throws NotesException
	{
		appendDocLink((NotesBase)target, null, null);
	}

	public void appendDocLink(lotus.domino.Database target, String comment) throws NotesException
	{
		appendDocLink((NotesBase)target, comment, null);
	}

	public void appendDocLink(lotus.domino.Database target) throws NotesException
	{
		appendDocLink((NotesBase)target, null, null);
	}

	public void appendDocLink(lotus.domino.View target, String comment) throws NotesException
	{
		appendDocLink((NotesBase)target, comment, null);
	}

	public void appendDocLink(lotus.domino.View target) throws NotesException
	{
		appendDocLink((NotesBase)target, null, null);
	}

	public void appendDocLink(lotus.domino.Document target, String comment, String hotspot) throws NotesException
	{
		appendDocLink((NotesBase)target, comment, hotspot);
	}

	public void appendDocLink(lotus.domino.Database target, String comment, String hotspot) throws NotesException
	{
		appendDocLink((NotesBase)target, comment, hotspot);
	}

	public void appendDocLink(lotus.domino.View target, String comment, String hotspot) throws NotesException
	{
		appendDocLink((NotesBase)target, comment, hotspot);
	}

	public void appendRTItem(lotus.domino.RichTextItem item) throws NotesException
	{
		CheckObject();
		synchronized(this){
			// Unlike doc links, the item argument is not checked here for null or for having been
			// released.
			NappendRTItem((RichTextItem)item);
		}
	}

	public void appendStyle(lotus.domino.RichTextStyle style) throws NotesException
	{
		CheckObject();
		synchronized(this){
			NappendStyle((RichTextStyle)style);
		}
	}

	public void appendParagraphStyle(lotus.domino.RichTextParagraphStyle style) throws NotesException
	{
		CheckObject();
		synchronized(this){
			NappendParagraphStyle((RichTextParagraphStyle)style);
		}
	}

	public void appendText(String text) throws NotesException
	{
		CheckObject();
		synchronized(this){
			NappendText(text);
		}
	}

	public lotus.domino.EmbeddedObject embedObject(int type, String className, String source, String name) throws NotesException
	{
		CheckObject();
		synchronized(this){
			// The back-end returns a handle, which the parent document turns into an embedded
			// object wrapper.
			return parent.FindOrCreateEmbedded(NembedObject(type, className, source, name));
		}
	}

	public lotus.domino.EmbeddedObject getEmbeddedObject(String name) throws NotesException
	{
		CheckObject();
		synchronized(this){
			return parent.FindOrCreateEmbedded(NgetEmbeddedObject(name));
		}
	}

	public Vector getEmbeddedObjects() throws NotesException
	{
		CheckObject();
		// An empty handle array gives an empty vector; otherwise the elements keep the back-end's
		// order.
		Vector objects = new Vector();
		synchronized(this){
			int[] handles = NgetEmbeddedObjects();
			for (int i = 0; i < handles.length; i++)
				objects.addElement(parent.FindOrCreateEmbedded(handles[i]));
		}
		return objects;
	}

	public String getFormattedText(boolean tabstrip, int linelength, int numlines) throws NotesException
	{
		CheckObject();
		synchronized(this){
			// tabstrip, linelength and numlines go to the back-end unchanged.
			return NgetFormattedText(tabstrip, linelength, numlines);
		}
	}
}
