/*
 * Wraps one native item handle belonging to a document and forwards reads, writes and lifecycle
 * calls either to private native methods or to inherited NotesBase property accessors keyed by
 * numeric ids. A wrapper built with a parent Document registers with it, and finalize, recycle and
 * remove unregister it again. Most public calls run CheckObject first and then do the native work
 * inside synchronized(this), so calls on one Item are serialized. Date-times, MIME entities and
 * copied items come back as integer handles and are turned into wrappers through the owning
 * Document's or Session's FindOrCreate methods. The item text also feeds the Reader, InputStream,
 * InputSource and XML parse and transform helpers.
 */
package lotus.domino.local;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesEntityResolver;
import lotus.domino.NotesException;
import lotus.domino.Parser;
import lotus.domino.Processor;
import lotus.domino.XSLTResultTarget;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Item extends NotesBase implements lotus.domino.Item
{
	/**
	 * Each of these native entry points is called only while this object's lock is held.
	 */
	private native String 	NabstractText(int maxLen, boolean useDots, boolean removeFields);
	private native void 	NappendToTextList(Vector textstringvector);
	private native boolean 	NcontainsValue(Object value);
	private native int 	    NcopyItemToDocument(Document doc, String itemtoname);
	private native void		Nremove();
	private native int	NgetMIMEEntity();

	/**
	 * Owning document, set only by the two-argument Document constructor; finalize, recycle,
	 * remove and the date, MIME and XML helpers all reach the document or its session through it.
	 * Being transient, it is left out of Java serialization.
	 */
	transient Document 			parent;

	Item() throws NotesException
	{
	}

	Item(Document p_parent, int hItem) throws NotesException
	{
		// The value 5 goes where the (int, int) constructor passes its cid argument.
		super(hItem, 5);
		if (p_parent != null)
		{
			parent = p_parent;
			// Registering lets the Document track this wrapper; finalize, recycle and remove call
			// RemoveItem to undo it.
			parent.AddItem(this);
			return;
		}
 	        	// A null parent is rejected with error 4406, but only after the base constructor
 	        	// has already received the handle.
 	        	throw new NotesException(4406, JavaString.getString("missing_document_object"));
	}

	Item(int hItem, int cid) throws NotesException
	{
		super(hItem, cid);
	}

	void InternalFinalize() throws NotesException
	{
		super.finalize();
	}

	public void finalize() throws NotesException
	{
		// The wrapper is unregistered from the parent before the base finalizer runs.
		parent.RemoveItem(this);
		InternalFinalize();
	}

	void InternalRecycle() throws NotesException
	{
		super.Recycle();
	}

	public void recycle() throws NotesException
	{
		// Any NotesException from unregistering or recycling is discarded, so recycle never passes
		// one on to the caller.
		try
		{
			parent.RemoveItem(this);
			InternalRecycle();
		}
		catch (NotesException e)
		{
		}
	}

	public String abstractText(int maxLen, boolean useDots, boolean removeFields) throws NotesException
	{
		CheckObject();

		String ret = null;
		synchronized (this)
		{
			ret = NabstractText(maxLen, useDots, removeFields);
		}
		return ret;
	}

	public void appendToTextList(Vector textstringvector) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			NappendToTextList(textstringvector);
		}
	}

	public void appendToTextList(String str) throws NotesException
	{
		// Wraps the single string in a one-element Vector and reuses the Vector overload, which
		// performs the object check and the locking.
		Vector v = new Vector(1);
		v.addElement(str);
		appendToTextList(v);
	}

	public boolean containsValue(Object value) throws NotesException
	{
		CheckObject();

		boolean ret = false;
		synchronized (this)
		{
			ret = NcontainsValue(value);
		}
		return ret;
	}

	public lotus.domino.Item copyItemToDocument(lotus.domino.Document p_doc, String itemname) throws NotesException
	{
		CheckObject();

		lotus.domino.Item retItem;
		synchronized (this)
		{
			// A null target fails with 4406, and the target document is checked as well, before
			// any native copy happens.
			if (p_doc == null)
				throw new NotesException(4406, JavaString.getString("missing_document_object"));
			((NotesBase) p_doc).CheckObject();
	
			// This cast requires p_doc to be this package's Document; any other implementation
			// raises ClassCastException.
			Document a_doc = (Document) p_doc;
			// The native copy returns the new item's handle; itemname is passed through as given,
			// including the null that the one-argument overload sends.
			int handle = NcopyItemToDocument(a_doc,itemname);
			// The target document wraps the handle, so the returned Item belongs to a_doc rather
			// than to this item's parent.
			retItem = a_doc.FindOrCreateItem(handle);
		}
		return retItem;
	}

	public lotus.domino.Item copyItemToDocument(lotus.domino.Document p_doc) throws NotesException
	{
		return copyItemToDocument((Document) p_doc, null);
	}

	public void remove() throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			// The native item is removed first; only then is the wrapper detached from the parent
			// and finalized.
			Nremove();
			parent.RemoveItem(this);
			this.finalize();
		}
	}
	public boolean isAuthors() throws NotesException
	{
		CheckObject();
		boolean value = false;
		synchronized (this)
		{
			// Each flag getter shares one property id with its setter; for example, isAuthors and
			// setAuthors both use 1062. Change such pairs together.
			value = PropGetBool(1062);
		}
		return value;
	}

	public void setAuthors(boolean value) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			PropSetBool(1062, value);
		}
	}

	public boolean isEncrypted() throws NotesException
	{
		CheckObject();
		boolean value = false;
		synchronized (this)
		{
			value = PropGetBool(1054);
		}
		return value;
	}

	public void setEncrypted(boolean value) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			PropSetBool(1054, value);
		}
	}

	public boolean isNames() throws NotesException
	{
		CheckObject();
		boolean value = false;
		synchronized (this)
		{
			value = PropGetBool(1060);
		}
		return value;
	}

	public void setNames(boolean value) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			PropSetBool(1060, value);
		}
	}

	public boolean isProtected() throws NotesException
	{
		CheckObject();
		boolean value = false;
		synchronized (this)
		{
			value = PropGetBool(1057);
		}
		return value;
	}

	public void setProtected(boolean value) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			PropSetBool(1057, value);
		}
	}

	public boolean isReaders() throws NotesException
	{
		CheckObject();
		boolean value = false;
		synchronized (this)
		{
			value = PropGetBool(1061);
		}
		return value;
	}

	public void setReaders(boolean value) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			PropSetBool(1061, value);
		}
	}

	public boolean isSigned() throws NotesException
	{
		CheckObject();
		boolean value = false;
		synchronized (this)
		{
			value = PropGetBool(1055);
		}
		return value;
	}

	public void setSigned(boolean value) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			PropSetBool(1055, value);
		}
	}

	public boolean isSummary() throws NotesException
	{
		CheckObject();
		boolean value = false;
		synchronized (this)
		{
			value = PropGetBool(1056);
		}
		return value;
	}

	public void setSummary(boolean value) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			PropSetBool(1056, value);
		}
	}

	public lotus.domino.DateTime getDateTimeValue() throws NotesException
	{
		CheckObject();

		lotus.domino.DateTime value;

		synchronized (this)
		{
			// The date arrives as a native handle, and the session reached through the parent's
			// database wraps it, so parent must be set.
			int hAdt = PropGetAdt(1063);
			Session sess = (Session) ((Database) parent.getParentDatabase()).getParent();
			value = sess.FindOrCreateDateTime(hAdt);
		}
		return value;
	}

	public void setDateTimeValue(lotus.domino.DateTime value) throws NotesException
	{
		CheckObject();
		if (value != null)
		{
			synchronized (this)
			{
				// The cast requires this package's DateTime. A null value skips this block and
				// ends with error 4449 below.
				PropSetDate(1063, (DateTime) value);
			}
			return;
		}
		throw new NotesException(4449, JavaString.getString("missing_datetime_object"));
	}

	public lotus.domino.Document getParent() throws NotesException
	{
		CheckObject();
		return parent;
	}

	public Vector getValues() throws NotesException
	{
		CheckObject();

		Vector value;
		synchronized (this)
		{
			// getValues, getValueString, getValueDouble, getValueInteger and their setters all use
			// property id 1053, so they read or write the same item value in different forms.
			value = PropGetVector(1053);
		}
		return value;
	}

	public void setValues(Vector value) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			PropSetVector(1053, value);
		}
	}

	public String getValueString() throws NotesException
	{
		CheckObject();
		String value;
		synchronized (this)
		{
			value = PropGetString(1053);
		}
		return value;
	}

	public void setValueString(String value) throws NotesException
	{
		CheckObject();

		synchronized (this)
		{
			PropSetString(1053, value);
		}
	}

	public double getValueDouble() throws NotesException
	{
		CheckObject();
		double value;
		synchronized (this)
		{
			value = PropGetDouble(1053);
		}
		return value;
	}

	public void setValueDouble(double value) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			PropSetDouble(1053, value);
		}
	}

	public int getValueInteger() throws NotesException
	{
		CheckObject();
		int value;
		synchronized (this)
		{
			value = PropGetInt(1053);
		}
		return value;
	}

	public void setValueInteger(int value) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			PropSetInt(1053, value);
		}
	}

	public int getType() throws NotesException
	{
		CheckObject();
		int value;
		synchronized (this)
		{
			value = PropGetInt(1051);
		}
		return value;
	}

	public int getValueLength() throws NotesException
	{
		CheckObject();
		int value;
		synchronized (this)
		{
			value = PropGetInt(1052);
		}
		return value;
	}

	public String getName() throws NotesException
	{
		CheckObject();
		String value;
		synchronized (this)
		{
			value = PropGetString(1050);
		}
		return value;
	}

	public String toString()
	{
		String value = null;
		try
		{
			// Any exception while reading the name is swallowed, and toString then returns null.
			value =  getName();
		}
		catch(Exception e)
		{
		}
		return value;
	}

	public String getText() throws NotesException
	{
		CheckObject();
		String value;
		synchronized (this)
		{
			value = PropGetString(1059);
		}
		return value;
	}

	public String getText(int maxLength) throws NotesException
	{
		CheckObject();
		// A negative limit fails with 4399; a limit of zero means no truncation.
		if (maxLength < 0)
			throw new NotesException(4399, JavaString.getString("bad_value"));

		String value = null;

		synchronized (this)
		{
			value = PropGetString(1059);
			// Null text is returned as is. Otherwise the text is cut only when a positive limit is
			// shorter than it: for "abcdef", maxLength 3 gives "abc", while 0 or 10 return
			// "abcdef".
			if (value != null)
				if ((maxLength != 0) && (maxLength < value.length()))
					value = value.substring(0, maxLength);
		}
		return value;
	}

	public boolean isSaveToDisk() throws NotesException
	{
		CheckObject();

		boolean value = false;
		synchronized (this)
		{
			value = PropGetBool(1091);
		}
		return value;
	}

	public void setSaveToDisk(boolean value) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			PropSetBool(1091, value);
		}
	}

	/**
	 * Returns date and time when this item was last modified.
	 * 
	 * @return the DateTime which identifies when this item was last modifed.
	 * @exception NotesException
	 *                if an error occurs
	 */
	public lotus.domino.DateTime getLastModified() throws NotesException
	{
		CheckObject();

		lotus.domino.DateTime value;
		synchronized (this)
		{
			// The last-modified handle is read with PropGetDate and wrapped by the session reached
			// through the parent's database.
			int hObj = PropGetDate(1092);
			Session sess = (Session) ((Database) parent.getParentDatabase()).getParent();
			value = sess.FindOrCreateDateTime(hObj);
		}
		return value;
	}

	/**
	 * Returns MIME entity containing the MIME data in this item.
	 * 
	 * @return MIMEEntity containing the MIME data from this item.
	 * @exception NotesException
	 *                if an error occurs
	 */
	public lotus.domino.MIMEEntity getMIMEEntity() throws NotesException
	{
		CheckObject();

		lotus.domino.MIMEEntity value;
		synchronized (this)
		{
			int hObj = NgetMIMEEntity();
			// The native MIME handle is wrapped through the parent Document's
			// FindOrCreateMIMEEntity.
			value = parent.FindOrCreateMIMEEntity(hObj);
		}
		return value;
	}
	
	/**
	 * Get a Reader object that can be used to read the text of this Item
	 * 
	 * @return Reader Reader object that can be used to read text of Item
	 */
	public Reader getReader() throws NotesException
	{
		// The text is read once through getText, so the Reader holds a snapshot and later changes
		// to the item do not reach it.
		return new StringReader(getText());
	}

	/**
	 * Get a InputSource object that can be used to read the text of this Item
	 * 
	 * @return InputSource InputSource object that can be used to get text of Item
	 */
	public InputSource getInputSource() throws NotesException
	{
		// Passes the parent document and the item's name, taken from toString, to the entity
		// resolver together with the text reader.
		return NotesEntityResolver.newEntityInputSource(getReader(), this.parent, this.toString());
	}	
	
	/**
	 * Get a InputStream object that can be used to read the text of this Item
	 * 
	 * @return InputStream InputStream object that can be used to read text of Item
	 */
	public InputStream getInputStream() throws NotesException
	{
		// getBytes() with no charset encodes with the platform default, so the same non-ASCII text
		// can produce different bytes on different platforms.
		return new ByteArrayInputStream(getText().getBytes());
	}
	/**
	 * Get the Session object for this Item
	 * 
	 * @return Session Session object for this Item
	 */
	private Session getSession() throws NotesException
	{
		// Reaches the session through the parent document's database, so parent must be non-null.
		return (Session) ((Database) parent.getParentDatabase()).getParent();
	}
	
	/**
	 * Parse Item value as XML
	 * 
	 * @param validate True to parse using a validating XML parser, false otherwise.
	 * 
	 * @return org.w3c.dom.Document Object Model representation of Item
	 */
	public org.w3c.dom.Document parseXML(boolean validate) throws IOException, SAXException, NotesException
	{
	  // A new Parser is built on each call with the requested validation flag, and it reads the
	  // item text through getInputSource.
	  return (new Parser(validate)).parse(getSession(), getInputSource());
	}
	
	/**
	 * Transform Item value as XML using a given style sheet
	 * 
	 * @param style the style sheet to apply.
	 * 
	 * @param target Results tree target.
	 */
	public void transformXML(Object style, XSLTResultTarget target)throws IOException, SAXException, NotesException
	{
	  (new Processor()).process(this.getSession(), getInputSource(), style, target);
	}
}
