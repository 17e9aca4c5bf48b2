package lotus.domino.local;

import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesException;
import lotus.domino.Processor;
import lotus.domino.XSLTResultTarget;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Document extends NotesBase implements lotus.domino.Document
{
	private transient Database database;
	private transient Vector itemlist;
	private transient Vector eolist;
	private transient Vector entitylist;

	// Notes Interface

	private native int NappendItemValue(String name, Object value);
	private native boolean NcomputeWithForm(boolean raise, boolean check);
	private native void NcopyAllItems(Document doc, boolean replace);
	private native int NcopyItem(Item item, String newname);
	private native int NcopyToDatabase(Database db);
	private native int NcreateRichTextItem(String name);
	private native int NcreateReplyMessage(boolean all);
	private native void Nencrypt();
	private native int NgetFirstItem(String name);
	private native Vector NgetItemValue(String name);
	private native String NgetItemValueString(String name);
	private native int NgetItemValueInteger(String name);
	private native double NgetItemValueDouble(String name);
	private native boolean NhasItem(String name);
	private native void NmakeResponse(Document doc);
	private native void NputInFolder(String folder, boolean create);
	private native boolean Nremove(boolean force);
	private native void NremoveFromFolder(String folder);
	private native void NremoveItem(String name);
	private native boolean NrenderToRTItem(RichTextItem ri);
	private native int NreplaceItemValue(String name, Object value);
	private native boolean Nsave(boolean force, boolean makeresponse, boolean markread);
	private native void Nsend(boolean attachform, Vector v);
	private native void Nsign();
	private native int NgetAttachment(String filename);
	private native String NGetNotesUrl();
    private native int NcreateMIMEEntity(String contentHeader);
    private native String NgenerateXml();

	// Housekeeping for OO wrapper classes

	Document() throws NotesException
	{
	}

	Document(Session s, int handle) throws NotesException
	{
		super(handle, 4);
		itemlist = new Vector(3);
		eolist = new Vector(3);
		entitylist = new Vector(3);

		NIncRefCount(handle);

		database = s.FindOrCreateDatabase(PropGetAdt(1152));
	}

	Document(Database db, int handle) throws NotesException
	{
		super(handle, 4);
		database = db;
		itemlist = new Vector(3);
		eolist = new Vector(3);
		entitylist = new Vector(3);
		db.AddDocument(this);
		NIncRefCount(handle);

	}

	void InternalRecycle()
		throws NotesException
	{
		try
		{
			Enumeration e;

			synchronized(itemlist)
			{
				e = itemlist.elements();
				while(e.hasMoreElements())
					((Item) e.nextElement()).InternalFinalize();
			}

			synchronized(eolist)
			{
				e = eolist.elements();
				while(e.hasMoreElements())
					((EmbeddedObject) e.nextElement()).InternalFinalize();
			}

			synchronized(entitylist)
			{
				e = entitylist.elements();
				while(e.hasMoreElements())
					((MIMEEntity) e.nextElement()).InternalFinalize();
			}

		}
		catch (Exception e) { } // also the lists that an earlier recycle released

		finally
		{
			if (itemlist != null)
			{
				synchronized(itemlist)
				{
					itemlist.removeAllElements();
					itemlist = null;
				}
			}
			if (eolist != null)
			{
				synchronized(eolist)
				{
					eolist.removeAllElements();
					eolist = null;
				}
			}
			if (entitylist != null)
			{
				synchronized(entitylist)
				{
					entitylist.removeAllElements();
					entitylist = null;
				}
			}

			super.Recycle();
		}
	}

	public void recycle() throws NotesException
	{
		try
		{
			database.RemoveDocument(this);
			InternalRecycle();
		}
		catch (NotesException e)
		{
			return;
		}
	}

	void InternalFinalize()
		throws NotesException
	{
		try
		{
			Enumeration e;

			synchronized(itemlist)
			{
				e = itemlist.elements();
				while(e.hasMoreElements())
					DestroyObject((NotesBase) e.nextElement());
			}

			synchronized(eolist)
			{
				e = eolist.elements();
				while(e.hasMoreElements())
					DestroyObject((NotesBase) e.nextElement());
			}

			synchronized(entitylist)
			{
				e = entitylist.elements();
				while(e.hasMoreElements())
					DestroyObject((NotesBase) e.nextElement());
			}
		}

		catch (Exception e) { }

		finally
		{
			if (itemlist != null)
			{
				synchronized(itemlist)
				{
					itemlist.removeAllElements();
					itemlist = null;
				}
			}
			if (eolist != null)
			{
				synchronized(eolist)
				{
					eolist.removeAllElements();
					eolist = null;
				}
			}
			if (entitylist != null)
			{
				synchronized(entitylist)
				{
					entitylist.removeAllElements();
					entitylist = null;
				}
			}

			super.finalize();
		}
	}

	public void finalize() throws NotesException
	{
		database.RemoveDocument(this);
		InternalFinalize();
	}

	void AddItem(Object item) throws NotesException
	{
		CheckObject();
		synchronized(itemlist)
		{
			itemlist.addElement(item);
		}
	}

	void RemoveItem(Object item) throws NotesException
	{
		/*
		 * The itemlist variable is null once this document
		 * has been recycled or finalized.
		 */
		if (itemlist != null)
		{
			synchronized(itemlist)
			{
				itemlist.removeElement(item);
			}
		}
	}

	Item FindOrCreateItem(int handle) throws NotesException
	{
		CheckObject();
		if (handle == 0)
			return null;

		synchronized(itemlist)
		{
			Item tmp;
			Enumeration e = itemlist.elements();
			while(e.hasMoreElements())
			{
				tmp = (Item) e.nextElement();
				if (tmp.isEqual(handle))
					return tmp;
			}
		}

		int oc = ObjectClass(handle);
		if(oc == 5)
		{
			return new Item(this, handle);
		}
		else if(oc == 6)
		{
			return new RichTextItem(this, handle);
		}
		else
		{
			throw new NotesException(4409, JavaString.getString("not_rich_text"));
		}
	}

	RichTextItem FindOrCreateRTItem(int handle) throws NotesException
	{
		CheckObject();
		if (handle == 0)
			return null;

		Item tmp;
		synchronized(itemlist)
		{
			Enumeration e = itemlist.elements();
			while(e.hasMoreElements())
			{
				tmp = (Item) e.nextElement();
				if (tmp.isEqual(handle))
					return (RichTextItem) tmp;
			}
		}

		return new RichTextItem(this, handle);
	}

	void AddMIMEEntity(Object object) throws NotesException
	{
		CheckObject();
		synchronized(entitylist)
		{
			entitylist.addElement(object);
		}
	}

	void RemoveMIMEEntity(Object object) throws NotesException
	{
		/*
		 * The entitylist variable is null once this document
		 * has been recycled or finalized.
		 */
		if (entitylist != null)
		{
			synchronized(entitylist)
			{
				entitylist.removeElement(object);
			}
		}
	}

	MIMEEntity FindOrCreateMIMEEntity(int handle) throws NotesException
	{
		CheckObject();
		 if (handle == 0)
			return null;

		synchronized(entitylist)
		{
			Enumeration e = entitylist.elements();
	   		MIMEEntity tmp;
			while(e.hasMoreElements())
			{
				tmp = (MIMEEntity) e.nextElement();
				if (tmp.isEqual(handle))
					return tmp;
			}
		}

		return new MIMEEntity(this, handle);
	}

    void AddEmbedded(Object embobj) throws NotesException
	{
		CheckObject();
		synchronized(eolist)
		{
		    eolist.addElement(embobj);
		}
	}

	void RemoveEmbedded(Object embobj) throws NotesException
	{
		/*
		 * The eolist variable is null once this document
		 * has been recycled or finalized.
		 */

		if (eolist != null)
		{
			synchronized(eolist)
			{
			   eolist.removeElement(embobj);
			}
		}
	}

	EmbeddedObject FindOrCreateEmbedded(int handle) throws NotesException
	{
		CheckObject();
		 if (handle == 0)
			return null;

		synchronized(eolist)
		{
			Enumeration e = eolist.elements();
	   		EmbeddedObject tmp;
			while(e.hasMoreElements())
			{
				tmp = (EmbeddedObject) e.nextElement();
				if (tmp.isEqual(handle))
					return tmp;
			}
		}

		return new EmbeddedObject(this, handle);
	}

	// Public API

	/**
	 * Append a value to named document {@link Item item}
	 *
	 * @param name Name of field to be appended.
	 * @param value Value to append to field.
	 *
	 * @return Item object.
	 *
	 * @exception NotesException if Notes is unavailable.
	 */
	public lotus.domino.Item appendItemValue(String name, Object value)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return FindOrCreateItem(NappendItemValue(name, value));
		}
	}

	/**
	 * Append an empty value to named document {@link Item item}
	 *
	 * @param name Name of field to be appended.
	 *
	 * @return Item object.
	 *
	 * @exception NotesException if Notes is unavailable.
	 */
	public lotus.domino.Item appendItemValue(String name)
		throws NotesException
	{
		return appendItemValue(name, null);
	}

	/**
	 * Append an integer value to named document {@link Item item}.
	 *
	 * @param name Name of field to be appended.
	 * @param value Value to append to field.
	 *
	 * @return Item object.
	 *
	 * @exception NotesException if Notes is unavailable.
	 */
	public lotus.domino.Item appendItemValue(String name, int value)
		throws NotesException
	{
		return appendItemValue(name, new Integer(value));
	}

	/**
	 * Append double value to named document {@link Item item}.
	 *
	 * @param name Name of field to be appended.
	 * @param value Value to append to field.
	 *
	 * @return Item object.
	 *
	 * @exception NotesException if Notes is unavailable.
	 */
	public lotus.domino.Item appendItemValue(String name, double value)
		throws NotesException
	{
		return appendItemValue(name, new Double(value));
	}

	/**
	 * Compute the fields of this document using its form.
	 *
	 * @param raiseError If true, throws NotesException if any
	 * formula computation fails.
	 * @param recomputeDataTypes If true, recomputes the data types of
	 * fields specified on the form.
	 *
	 * @return Success indicator.
	 *
	 * @exception NotesException If the formula computation fails and
	 *  <i>raiseError</i> is <code>true</code>.
	 */
	public boolean computeWithForm(boolean raiseError, boolean recomputeDataTypes)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			return NcomputeWithForm(raiseError, recomputeDataTypes);
		}
	}

	/**
	 * Copy all the items from this document to another document.
	 *
	 * When only certain items are needed, use {@link #copyItem copyItem}
	 * on each to be copied.
	 *
	 * @param doc Document to receive the items.
	 * @param forceOverWrite If true, replaces any existing item on
	 * the destination document that has the same name.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public void copyAllItems(lotus.domino.Document doc, boolean forceOverWrite)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			((NotesBase) doc).CheckObject();
			NcopyAllItems((Document) doc, forceOverWrite);
		}
	}

	/**
	 * Copy an {@link Item item} to this document.
	 *
	 * @param item Item to be copied
	 * @param name <i>optional</i> New name for item.
	 *
	 * @return A copy of the item. Backend class is Item.
	 *
	 * @exception NotesException If the item is null or Notes is unavailable.
	 */
	public lotus.domino.Item copyItem(lotus.domino.Item item, String name)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			if (item == null)
				throw new NotesException(4444, JavaString.getString("missing_item_object"));
	
			((NotesBase) item).CheckObject();
			return FindOrCreateItem(NcopyItem((Item) item, name));
		}
	}

	/**
	 * Copy an {@link Item item} to this document.
	 *
	 * @param target Item to be copied
	 *
	 * @return A copy of the item. Backend class is Item.
	 *
	 * @exception NotesException If the item is null or Notes is unavailable.
	 */
	public lotus.domino.Item copyItem(lotus.domino.Item target)
		throws NotesException
	{
		return copyItem((Item) target, null);
	}

	/**
	 * Copies this document to the database passed as a parameter.
	 *
	 * @param db Specified database to receive the document copy.
	 *
	 * @return The copied document. Backend class is Document.
	 *
	 * @exception NotesException If the database is null or Notes is unavailable.
	 */
	public lotus.domino.Document copyToDatabase(lotus.domino.Database db)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			if (db == null)
				throw new NotesException(4405, JavaString.getString("missing_db_object"));
	
			((NotesBase) db).CheckObject();
			return ((Database) db).FindOrCreateDocument(NcopyToDatabase((Database) db));
		}
	}

	/**
	 * Create a {@link RichTextItem RichTextItem} on this document.
	 *
	 * @param name Field name for new item.
	 *
	 * @return RichTextItem object
	 *
	 * @exception lotus.domino.NotesException If Notes is unavailable.
	 */
	public lotus.domino.RichTextItem createRichTextItem(String name)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return FindOrCreateRTItem(NcreateRichTextItem(name));
		}
	}


	/**
	 * Create a reply document to this document.
	 *
	 * @param sendReplyToAll If true, send the reply to all addressees of the original document.
	 *
	 * @return A response document. Backend class is Document.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public lotus.domino.Document createReplyMessage(boolean sendReplyToAll)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return database.FindOrCreateDocument(NcreateReplyMessage(sendReplyToAll));
		}
	}

	/**
	 * Encrypts the fields in this document.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public void encrypt()
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    Nencrypt();
		}
	}

	/**
	 * Return first occurrence of the named document item.
	 *
	 * @param name Name of item.
	 *
	 * @return Item object, or null if there is none. Backend class is Item.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public lotus.domino.Item getFirstItem(String name)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return FindOrCreateItem(NgetFirstItem(name));
		}
	}

	/**
	 * Return the values of the named item.
	 *
	 * @param name Name of field.
	 *
	 * @return Vector of values associated with the field.
	 *
	 * @exception lotus.domino.NotesException If Notes is unavailable.
	 */
	public Vector getItemValue(String name)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return NgetItemValue(name);
		}
	}

	/**
	 * Return named document item value as a string.
	 *
	 * @param name String containing name of field.
	 *
	 * @return String containing item value.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public String getItemValueString(String name)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return NgetItemValueString(name);
		}
	}

	/**
	 * Return named item value as an integer.
	 *
	 * @param name String containing item name.
	 *
	 * @return int containing value of item.
	 *
	 * @exception NotesException if Notes is unavailable.
	 */
	public int getItemValueInteger(String name)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return NgetItemValueInteger(name);
		}
	}

	/**
	 * Return named item value as a double.
	 *
	 * @param name String containing name of item.
	 *
	 * @return double containing value of item.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public double getItemValueDouble(String name)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return NgetItemValueDouble(name);
		}
	}

	/**
	 * Return status of named item on note.
	 *
	 * @param name String containing name of item.
	 *
	 * @return Success indicator. The value is false if the field does not exist.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public boolean hasItem(String name)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return NhasItem(name);
		}
	}

	/**
	 * Make this document a response to another document.
	 *
	 * @param parent Document to respond to.
	 *
	 * @exception NotesException If the parent is null or Notes is unavailable.
	 */
	public void makeResponse(lotus.domino.Document parent)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			if (parent == null)
				throw new NotesException(4187, JavaString.getString("parent_document_required"));
			NmakeResponse((Document) parent);
		}
	}
	/**
	 * Place this document in folder referenced by name.
	 *
	 * The folder is created if it does not exist.
	 *
	 * @param folder Name of folder.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public void putInFolder(String folder)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			NputInFolder(folder, true);
		}
	}

	/**
	 * Place this document in folder referenced by name.
	 *
	 * If 'create' is set to true, the folder is created if it does
	 * not exist.
	 *
	 * @param folder Name of folder.
	 * @param create If true, folder should be created.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public void putInFolder(String folder, boolean create)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			NputInFolder(folder, create);
		}
	}

	/**
	 * Delete document from the database.
	 *
	 * The document object is finalized afterwards and can no longer be used.
	 *
	 * @param forceRemove If true, forces deletion of document.
	 *
	 * @return Success indicator.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public boolean remove(boolean forceRemove)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    boolean result = Nremove(forceRemove);
		    
			database.RemoveDocument(this);
			finalize();
			return result;
		}
	}

	/**
	 * Remove document from the folder referenced by name.
	 *
	 * @param folder Name of folder.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public void removeFromFolder(String folder)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    NremoveFromFolder(folder);
		}
	}

	/**
	 * Remove the item with specified name from this document.
	 *
	 * @param name Name of item to be deleted.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public void removeItem(String name)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			if (NhasItem(name))
				FindOrCreateItem(NgetFirstItem(name)).remove();
		}
	}

	/**
	 * Render document to Rich Text item and return boolean status.
	 *
	 * @param target Rich text item to render into.
	 *
	 * @return Success indicator. Returns false to indicate failure.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public boolean renderToRTItem(lotus.domino.RichTextItem target)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return NrenderToRTItem((RichTextItem) target);
		}
	}

	/**
	 * Replace the item's value(s) with the value passed as a parameter.
	 *
	 * @param name Name of item to change value of.
	 * @param value Value of item.
	 *
	 * @return Item with the new value. Backend class is Item.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public lotus.domino.Item replaceItemValue(String name, Object value)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return FindOrCreateItem(NreplaceItemValue(name, value));
		}
	}

	/**
	 * Save document.
	 *
	 * @param force If true, forces save.
	 * @param createResponse If true, the document is saved as a response.
	 * @param markRead If true, the document is marked as read.
	 *
	 * @return Boolean status.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public boolean save(boolean force, boolean createResponse, boolean markRead)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return Nsave(force, createResponse, markRead);
		}
	}

	/**
	 * Save document.
	 *
	 * @param force If true, forces save.
	 * @param createResponse If true, the document is saved as a response.
	 *
	 * @return Boolean status.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public boolean save(boolean force, boolean createResponse)
		throws NotesException
	{
		return save(force, createResponse, false);
	}

	/**
	 * Save document.
	 *
	 * @param force If true, forces save.
	 *
	 * @return Boolean status.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public boolean save(boolean force)
		throws NotesException
	{
		return save(force, false, false);
	}

	/**
	 * Save document.
	 *
	 * @return Boolean status.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public boolean save()
		throws NotesException
	{
		return save(false, false, false);
	}

	/**
	 * Send memo to all recipients passed as an argument.
	 *
	 * @param attachForm If true, attaches form to the document.
	 * @param recipients Vector recipients.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public void send(boolean attachForm, Vector recipients)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    Nsend(attachForm, recipients);
		}
	}

	/**
	 * Send memo to recipients.
	 *
	 * @param recipients Vector recipients.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public void send(Vector recipients) throws NotesException
	{
		send(false, recipients);
	}

	/**
	 * Send memo to a recipient.
	 *
	 * @param attachForm If true, attaches form to the document.
	 * @param recipient String recipient.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public void send(boolean attachForm, String recipient)
		throws NotesException
	{
		Vector v = new Vector(1);
		v.addElement(recipient);
		send(attachForm, v);
	}

	/**
	 * Send memo to a recipient.
	 *
	 * @param recipient String recipient.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public void send(String recipient) throws NotesException
	{
		Vector v = new Vector(1);
		v.addElement(recipient);
		send(false, v);
	}

	/**
	 * Sign document with current Session user's ID.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public void sign()
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    Nsign();
		}
	}

	/**
	 * Retrieve attachment with given name from document.
	 *
	 * @param name Name of the attachment to be retrieved.
	 *
	 * @return EmbeddedObject attachment retrieved from the
	 * document, or null if this document does not contain
	 * an attachment with the given name. Backend class is EmbeddedObject.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public lotus.domino.EmbeddedObject getAttachment(String name)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
            return FindOrCreateEmbedded(NgetAttachment(name));
		}
	}

	/**
	 * Return the document's NoteID.
	 *
	 * @return Document NoteID.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public String getNoteID()
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return PropGetString(1148);
		}
	}
   /**
	* Return the document's NoteID as an int, parsed from its hexadecimal form.
	*
	* @return Document LNoteID.
	*
	* @exception NotesException If Notes is unavailable.
	*/
	public int getLNoteID()
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return Integer.parseInt(PropGetString(1148),16);
		}
	}

	/**
	 * Return the unique identifier of this document's parent.
	 *
	 * @return Parent document UNID.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public String getParentDocumentUNID()
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return PropGetString(1154);
		}
	}

	/**
	 * Return the name of the signer of this document.
	 *
	 * @return String containing signature owner name.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public String getSigner()
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return PropGetString(1158);
		}
	}

	/**
	 * Return document's UniversalID.
	 *
	 * @return String containing UniversalId.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public String getUniversalID()
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return PropGetString(1149);
		}
	}

	public String toString()
	{
		String result;
		try
		{
			result = getUniversalID();
		}
		catch (Exception e)
		{
			result = null;
		}

		return result;
	}

	/**
	 * Set document UniversalId.
	 *
	 * @param vid String containing Universal id.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public void setUniversalID(String vid)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    PropSetString(1149, vid);
		}
	}

	/**
	 * Return the name of the signature verifier of this document.
	 *
	 * @return Name of digital signature verifier.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public String getVerifier()
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return PropGetString(1159);
		}
	}

	/**
	 * Return document's encryptOnSend flag state.
	 *
	 * @return Encryption flag state.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public boolean isEncryptOnSend()
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return PropGetBool(1155);
		}
	}

	/**
	 * Set encryptOnSend flag state on document.
	 *
	 * @param encrypt Replacement value of encryption flag state.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public void setEncryptOnSend(boolean encrypt)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    PropSetBool(1155, encrypt);
		}
	}

	 /**
	  * Use to determine if document contains an attachment or OLE object.
	  *
	  * @return Values are:
	  * TRUE -- contains an attached file or OLE object.
	  * FALSE -- no file or object is present.
	  *
	  * @exception NotesException If Notes is unavailable.
	  */
	public boolean hasEmbedded()
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return PropGetBool(1151);
		}
	}

	 /**
	  * Return whether this document is new.
	  *
	  * @return Values are:
	  * TRUE: document is new
	  * FALSE: document is not new
	  *
	  * @exception NotesException If Notes is unavailable.
	  */
	public boolean isNewNote()
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			return PropGetBool(1146);
		}
	}

	 /**
	  * Document is a response.
	  *
	  * @return Response status of document :
	  * TRUE: document is a response or reply.
	  * FALSE: document isnt.
	  *
	  * @exception NotesException If Notes is unavailable.
	  */
	public boolean isResponse()
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return PropGetBool(1144);
		}
	}

	 /**
	  * Check for document signature.
	  *
	  * Return signature status of document :
	  * TRUE: document is signed.
	  * FALSE: document isn't signed.
	  *
	  * @return Signature status of document
	  *
	  * @exception NotesException If Notes is unavailable.
	  */
	public boolean isSigned()
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return PropGetBool(1140);
		}
	}

	/**
	 * Return status of SaveMessageOnSend property.
	 *
	 * @return Values are:
	 * TRUE: message will be saved
	 * FALSE: message will not be saved
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public boolean isSaveMessageOnSend()
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return PropGetBool(1157);
		}
	}

	/**
	 * Set status of SaveMessageOnSend property.
	 *
	 * @param flag Values are TRUE, FALSE.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public void setSaveMessageOnSend(boolean flag)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    PropSetBool(1157, flag);
		}
	}

	/**
	 * Check SentByAgent property status.
	 *
	 * @return Values are:
	 * TRUE: document was sent by agent.
	 * FALSE: document was not sent by agent.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public boolean isSentByAgent()
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return PropGetBool(1162);
		}
	}

	/**
	 * Return status of SignOnSend property.
	 *
	 * @return Values are:
	 * TRUE: will be signed.
	 * FALSE: will not be signed.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public boolean isSignOnSend()
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return PropGetBool(1156);
		}
	}

	/**
	 * Set SignOnSend property status.
	 *
	 * @param flag Values are TRUE, FALSE.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public void setSignOnSend(boolean flag)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    PropSetBool(1156, flag);
		}
	}

	/**
	 * Return the list of authors of the document.
	 *
	 * @return String list of authors.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public Vector getAuthors()
		throws NotesException
	{
	    return getStringArrayProperty(1147);
	}


	/**
	 * Return Vector containing document column values for current view.
	 *
	 * @return Vector containing column values for current view.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public Vector getColumnValues()
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return PropGetVector(1164);
		}
	}


	 /**
	  * Return the {@link EmbeddedObject embedded objects} in the document.
	  *
	  * @return Vector containing EmbeddedObject objects, empty if there are none.
	  *
	  * @exception NotesException If Notes is unavailable.
	  */
	public Vector getEmbeddedObjects()
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			int[] t = PropGetObjArray(2950);
			if(t != null)
			{
			    Vector eol = new Vector(t.length);
				for(int i = 0; i < t.length; i++)
					eol.addElement(FindOrCreateEmbedded(t[i]));

				return eol;
			}
			else
			{
				return new Vector(0);
			}
		}
	}

	/**
	  * Return the list of encryption keys specified for the document, or
	  * the empty vector if no keys.
	  *
	  * @return Vector containing list of encryption keys specified for the document.
	  *
	  * @exception NotesException if Notes is unavailable.
	  */
	public Vector getEncryptionKeys()
		throws NotesException
	{
		Vector v = new Vector();
		CheckObject();
		synchronized(this)
		{
			String[] t = PropGetStringArray(1161);
			if (t != null && t.length > 0)
			{
				for (int i=0; i < t.length; i++)
					v.addElement(t[i]);
			}
		}
		return v;
	}

	 /**
	  * Set encryption keys.
	  *
	  * @param keys Vector keys.
	  *
	  * @exception NotesException If Notes is unavailable.
	  */
	public void setEncryptionKeys(Vector keys)
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    PropSetVector(1161, keys);
		}
	}

	 /**
	  * Return all <code>Items</code> on the document. If there
	  * are no items attached to this document, the returned
	  * vector contains 0 elements.
	  *
	  * @return Vector containing document items.
	  *
	  * @exception NotesException If Notes is unavailable.
	  */
	public Vector getItems()
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			int[] t = PropGetObjArray(1150);
			if(t != null)
			{
			    Vector ilist = new Vector(t.length);
				for(int i = 0; i < t.length; i++)
					ilist.addElement(FindOrCreateItem(t[i]));

				return ilist;
			}
			else
			{
				return new Vector(0);
			}
		}
	}

	/**
	 * Return creation date of document.
	 *
	 * @return Creation date of document.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public lotus.domino.DateTime getCreated()
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return ((Session) database.getParent()).FindOrCreateDateTime(PropGetDate(1143));
		}
	}

	 /**
	  * Return last accessed date.
	  *
	  * @return DateTime containing date last accessed.
	  *
	  * @exception NotesException If Notes is unavailable.
	  */
	public lotus.domino.DateTime getLastAccessed()
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return ((Session) database.getParent()).FindOrCreateDateTime(PropGetDate(1142));
		}
	}


	/**
	 * Return last modified date.
	 *
	 * @return DateTime containing date last modified.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public lotus.domino.DateTime getLastModified()
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			return ((Session) database.getParent()).FindOrCreateDateTime(PropGetDate(1141));
		}
	}

	/**
	 * Return the database containing this document.
	 *
	 * @return Database
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public lotus.domino.Database getParentDatabase()
		throws NotesException
	{
		CheckObject();
		return database;
	}

	/**
	 * Return full text search score.
	 *
	 * @return int containing search score.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public int getFTSearchScore()
		throws NotesException
	{
	    CheckObject();
		synchronized(this)
		{
		    return PropGetInt(1145);
		}
	}

	/**
	 * Return document size.
	 *
	 * @return int containing size of document.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public int getSize()
		throws NotesException
	{
	    CheckObject();
	    synchronized(this)
		{
	    	return PropGetInt(1163);
		}
	}

	/**
	 * Return the view this document was obtained from.
	 *
	 * @return View containing this document or null
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public lotus.domino.View getParentView()
	throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			int peer = PropGetAdt(1153);
			if(peer == 0)
				return null;

			return database.FindOrCreateView(peer);
		}
	}
	/**
	 * Get responses to this document.
	 *
	 * @return DocumentCollection of responses. Backend class is DocumentCollection.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public lotus.domino.DocumentCollection getResponses()
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return database.FindOrCreateDocCollection(PropGetAdt(1160));
		}
	}

	 /**
	  * Returns true if this document is a profile document.
	  *
	  * @return Values are: <br>
	  * TRUE -- profile document. <br>
	  * FALSE -- not a profile document.
	  *
	  * @exception NotesException If Notes is unavailable.
	  */
	public boolean isProfile()
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return PropGetBool(2952);
		}
	}

	 /**
	  * Return name of profile for a document which is a profile document.
	  *
	  * @return Name of profile.
	  *
	  * @exception NotesException If Notes is unavailable.
	  */
	public String getNameOfProfile()
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return PropGetString(2953);
		}
   }


	/**
	 * Return the key of a profile document.
	 *
	 * @return String containing the key.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public String getKey()
		throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
		    return PropGetString(2954);
		}
	}

	/**
	 * Return a list of names of folders that contain this document.
	 * If the document isn't in any folders, an empty vector is returned.
	 *
	 * @return List of names of folders that contain this {@link Document document}.
	 *
	 * @exception NotesException If Notes is unavailable.
	 */
	public Vector getFolderReferences()
		throws NotesException
	{
		return getStringArrayProperty(2957);
	}

	Vector getStringArrayProperty(int propertyId)
	throws NotesException
	{
	    
	    CheckObject();
	    synchronized(this)
		{	    	
		    String[] names = PropGetStringArray(propertyId);
		    Vector res;
            if(names != null && names.length > 0)
			{
				res = new Vector(names.length, 1);
				for(int i = 0; i < names.length; i++)
				    res.addElement(names[i]);
			}
			else
			{
				res = new Vector(1);
			}
			return res;
		}
	}

	public boolean isValid() throws NotesException
	{
		synchronized(this)
		{
			if(isdeleted)
			{
				return false;
			}
	
			return PropGetBool(2959);
		}
	}

	public boolean isDeleted() throws NotesException
	{
		synchronized(this)
		{
			if(isdeleted)
			{
				return true;
			}
	
			return PropGetBool(2958);
		}
	}

	public String getURL() throws NotesException
	{
	    CheckObject();
		synchronized(this)
		{
		    return NGetNotesUrl();
		}
	}

    public void generateXML(Writer writer)
	throws IOException, NotesException {

		CheckObject();
		synchronized(this) {
		    writer.write(NgenerateXml());
		}
	}

    public String generateXML() throws NotesException {
		CheckObject();
		synchronized(this) {
		    return NgenerateXml();
		}
    }

    private Session getSession() throws NotesException {
	return (Session)((Database)getParentDatabase()).getParent();
    }
    
    public void generateXML(Object inputObject, XSLTResultTarget target)
		throws IOException, SAXException, NotesException {
		String xml = generateXML();
		InputSource inputSource =
                new InputSource(new StringReader(xml));
		Processor xsltProcessor = new Processor();
		xsltProcessor.process(
		    getSession(),
		    inputSource,
		    inputObject,
		    target);

	}
}
