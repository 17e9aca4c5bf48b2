/*
 * Wraps a native document handle: the native methods do the work, and each public operation calls
 * CheckObject, locks this object and then calls the native method or a numbered property accessor.
 * Integer handles returned by the native side are turned into Java wrappers through
 * FindOrCreateItem, FindOrCreateRTItem and FindOrCreateEmbedded. Those helpers first search the
 * itemlist and eolist caches, so a handle that is already wrapped yields the same object. The
 * parent Database tracks this document through AddDocument and RemoveDocument. recycle and
 * finalize release the cached children before the document's own handle is released.
 */
package lotus.notes;

import java.util.Enumeration;
import java.util.Vector;

public class Document extends NotesBase {

	/**
	 * Parent database, used to wrap documents, views, collections and dates that the native side
	 * returns; it is set once by a constructor and is not changed afterwards.
	 */
	private transient Database database; // parent
	/**
	 * Cache of Item and RichTextItem wrappers filled through AddItem; it is null before
	 * construction with a handle and after recycle or finalize, which is why RemoveItem checks for
	 * null.
	 */
	private transient Vector itemlist;
	/**
	 * Cache of EmbeddedObject wrappers, kept like itemlist but filled through AddEmbedded and
	 * searched by FindOrCreateEmbedded.
	 */
	private transient Vector eolist;

	/**
	 * Natives that return int give a native object handle; a zero handle is mapped to null by the
	 * FindOrCreate helpers before it reaches callers.
	 */
	private native int NappendItemValue(String name, Object value);

	private native boolean NcomputeWithForm(boolean raise, boolean check);

	private native void NcopyAllItems(Document doc, boolean replace);

	private native int NcopyItem(Item item, String newname);

	private native int NcopyToDatabase(Database database);

	private native int NcreateRichTextItem(String name);

	private native int NcreateReplyMessage(boolean all);

	private native void Nencrypt();

	private native int NgetFirstItem(String name);

	private native Vector NgetItemValue(String name);

	private native String NgetItemValueString(String name);

	private native int NgetItemValueInteger(String name);

	private native double NgetItemValueDouble(String name);

	private native boolean NhasItem(String name);

	private native void NmakeResponse(Document document);

	private native void NputInFolder(String folder);

	private native boolean Nremove(boolean force);

	private native void NremoveFromFolder(String folder);

	private native void NremoveItem(String name);

	private native boolean NrenderToRTItem(RichTextItem rtItem);

	private native int NreplaceItemValue(String name, Object value);

	private native boolean Nsave(boolean force, boolean makeResponse, boolean markRead);

	private native void Nsend(boolean attachForm, Vector recipients);

	private native void Nsign();

	private native int NgetAttachment(String fileName);

	protected Document() throws NotesException {
	}

	/**
	 * Builds a wrapper when only the session is known: the parent database is looked up or created
	 * through the session from a handle read from this document's own properties, after the
	 * reference count has been raised. This constructor does not call AddDocument.
	 */
	protected Document(Session session, int handle) throws NotesException {
		super(handle, 4);
		itemlist = new Vector(3);
		eolist = new Vector(3);
		NIncRefCount(handle);
		database = session.FindOrCreateDatabase(PropGetAdt(1152));
	}

	/**
	 * Builds a wrapper owned by parentDb, registering it there with AddDocument before raising the
	 * native reference count.
	 */
	protected Document(Database parentDb, int handle) throws NotesException {
		super(handle, 4);
		database = parentDb;
		itemlist = new Vector(3);
		eolist = new Vector(3);
		database.AddDocument(this);
		NIncRefCount(handle);
	}

	/**
	 * Releases this document and its cached children: it removes itself from the parent, recycles
	 * each cached item and embedded object, empties and nulls both caches, and then releases its
	 * own handle.
	 */
	public void recycle()
			throws NotesException {
		try {
			database.RemoveDocument(this);
			synchronized (itemlist) {
				// The loop body is empty because the update clause passes each element to
				// RecycleObject.
				for (Enumeration element = itemlist.elements(); element
						.hasMoreElements(); RecycleObject((NotesBase) element
						.nextElement()))
					;
			}

			synchronized (eolist) {
				for (Enumeration element1 = eolist.elements(); element1
						.hasMoreElements(); RecycleObject((NotesBase) element1
						.nextElement()))
					;
			}
		}
		catch (Exception exception) { // also of the lists that an earlier recycle released
		}
		finally {
			// The cleanup runs in finally, so the caches are dropped and Recycle still runs even
			// when RecycleObject or RemoveDocument threw and the exception was swallowed above.
			if (itemlist != null) {
				synchronized (itemlist) {
					itemlist.removeAllElements();
					itemlist = null;
				}
			}
			if (eolist != null) {
				synchronized (eolist) {
					eolist.removeAllElements();
					eolist = null;
				}
			}
			Recycle();
		}
	}

	/**
	 * Same sequence as recycle, but children go through DestroyObject, the parent registration is
	 * left to the caller, and the base finalize runs last; any exception from the loops is
	 * swallowed.
	 */
	protected void InternalFinalize()
			throws NotesException {
		try {
			synchronized (itemlist) {
				for (Enumeration element = itemlist.elements(); element
						.hasMoreElements(); DestroyObject((NotesBase) element
						.nextElement()))
					;
			}

			synchronized (eolist) {
				for (Enumeration element1 = eolist.elements(); element1
						.hasMoreElements(); DestroyObject((NotesBase) element1
						.nextElement()))
					;
			}
		}
		catch (Exception exception) {
		}
		finally {
			if (itemlist != null) {
				synchronized (itemlist) {
					itemlist.removeAllElements();
					itemlist = null;
				}
			}
			if (eolist != null) {
				synchronized (eolist) {
					eolist.removeAllElements();
					eolist = null;
				}
			}
			super.finalize();
		}
	}

	/**
	 * Unregisters from the parent database first, then destroys children and the handle through
	 * InternalFinalize; remove calls this directly after a native delete.
	 */
	public void finalize()
			throws NotesException {
		database.RemoveDocument(this);
		InternalFinalize();
	}

	/**
	 * CheckObject runs before the lock, so adding a child to a recycled document fails there
	 * rather than on a null itemlist.
	 */
	protected void AddItem(Object item)
			throws NotesException {
		CheckObject();
		synchronized (itemlist) {
			itemlist.addElement(item);
		}
	}

	/**
	 * Returns quietly once the cache is gone, so a child can be detached after this document has
	 * been recycled without an exception.
	 */
	protected void RemoveItem(Object item)
			throws NotesException {
		if (itemlist == null) {
			return;
		}
		synchronized (itemlist) {
			itemlist.removeElement(item);
		}
	}

	/**
	 * Returns null for handle 0, the cached wrapper whose isEqual matches the handle, or else a
	 * new wrapper chosen by the native object class. This method does not add the new wrapper to
	 * itemlist itself.
	 */
	protected Item FindOrCreateItem(int handle)
			throws NotesException {
		CheckObject();
		if (handle == 0) {
			return null;
		}
		synchronized (itemlist) {
			for (Enumeration element = itemlist.elements(); element
					.hasMoreElements();) {
				Item item = (Item) element.nextElement();
				if (item.isEqual(handle)) {
					return item;
				}
			}

		}
		// A class id of 5 gives a plain Item, 6 gives a RichTextItem, and any other value, such as
		// 7, throws the not_rich_text error.
		int classId = ObjectClass(handle);
		if (classId == 5) {
			return new Item(this, handle);
		}
		if (classId == 6) {
			return new RichTextItem(this, handle);
		}
		else {
			throw new NotesException(JavaString.getString("not_rich_text"));
		}
	}

	/**
	 * Unlike FindOrCreateItem, this does not check the object class: a new wrapper is always a
	 * RichTextItem, and a cached match is cast to RichTextItem.
	 */
	protected RichTextItem FindOrCreateRTItem(int handle)
			throws NotesException {
		CheckObject();
		if (handle == 0) {
			return null;
		}
		synchronized (itemlist) {
			for (Enumeration element = itemlist.elements(); element
					.hasMoreElements();) {
				NotesBase rtItem = (Item) element.nextElement();
				if (rtItem.isEqual(handle)) {
					return (RichTextItem) rtItem;
				}
			}

		}
		return new RichTextItem(this, handle);
	}

	protected void AddEmbedded(Object embedded)
			throws NotesException {
		CheckObject();
		synchronized (eolist) {
			eolist.addElement(embedded);
		}
	}

	protected void RemoveEmbedded(Object embedded)
			throws NotesException {
		if (eolist == null) {
			return;
		}
		synchronized (eolist) {
			eolist.removeElement(embedded);
		}
	}

	/**
	 * Works like FindOrCreateItem for embedded objects, with no class check; a handle that is not
	 * cached becomes a new EmbeddedObject bound to this document.
	 */
	protected EmbeddedObject FindOrCreateEmbedded(int handle)
			throws NotesException {
		CheckObject();
		if (handle == 0) {
			return null;
		}
		synchronized (eolist) {
			for (Enumeration element = eolist.elements(); element
					.hasMoreElements();) {
				EmbeddedObject embedded = (EmbeddedObject) element.nextElement();
				if (embedded.isEqual(handle)) {
					return embedded;
				}
			}

		}
		return new EmbeddedObject(this, handle);
	}

	public int GetCppObj() {
		return super.GetCppObj();
	}

	/**
	 * The native call returns the handle of the item it changed, and FindOrCreateItem turns that
	 * handle into the cached or a new Item; the lock is held across both steps.
	 */
	public Item appendItemValue(String name, Object value)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return FindOrCreateItem(NappendItemValue(name, value));
		}
	}

	/**
	 * The value-less and primitive overloads forward to the Object form; numbers are boxed as
	 * Integer or Double before they reach the native call.
	 */
	public Item appendItemValue(String name)
			throws NotesException {
		return appendItemValue(name, null);
	}

	public Item appendItemValue(String name, int value)
			throws NotesException {
		return appendItemValue(name, new Integer(value));
	}

	public Item appendItemValue(String name, double value)
			throws NotesException {
		return appendItemValue(name, new Double(value));
	}

	public boolean computeWithForm(boolean raiseError, boolean recomputeDataTypes)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return NcomputeWithForm(raiseError, recomputeDataTypes);
		}
	}

	public void copyAllItems(Document doc, boolean replace)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			NcopyAllItems(doc, replace);
		}
	}

	public Item copyItem(Item item, String newName)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return FindOrCreateItem(NcopyItem(item, newName));
		}
	}

	public Item copyItem(Item item)
			throws NotesException {
		return copyItem(item, null);
	}

	/**
	 * The copy's handle belongs to db, so the wrapper is obtained from db rather than from this
	 * document's parent database.
	 */
	public Document copyToDatabase(Database db)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return db.FindOrCreateDocument(NcopyToDatabase(db));
		}
	}

	public RichTextItem createRichTextItem(String name)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return FindOrCreateRTItem(NcreateRichTextItem(name));
		}
	}

	/**
	 * The reply is created in this document's own database, so that database wraps the returned
	 * handle.
	 */
	public Document createReplyMessage(boolean toAll)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return database.FindOrCreateDocument(NcreateReplyMessage(toAll));
		}
	}

	public void encrypt()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			Nencrypt();
		}
	}

	public Item getFirstItem(String name)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return FindOrCreateItem(NgetFirstItem(name));
		}
	}

	public Vector getItemValue(String name)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return NgetItemValue(name);
		}
	}

	public String getItemValueString(String name)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return NgetItemValueString(name);
		}
	}

	public int getItemValueInteger(String name)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return NgetItemValueInteger(name);
		}
	}

	public double getItemValueDouble(String name)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return NgetItemValueDouble(name);
		}
	}

	public boolean hasItem(String name)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return NhasItem(name);
		}
	}

	public void makeResponse(Document parent)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			NmakeResponse(parent);
		}
	}

	public void putInFolder(String folder)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			NputInFolder(folder);
		}
	}

	/**
	 * Captures the native result first, then detaches the wrapper from its database and finalizes
	 * it, so this object cannot be used after remove returns, whatever the native call reported.
	 */
	public boolean remove(boolean force)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			boolean removed = Nremove(force);
			database.RemoveDocument(this);
			finalize();
			return removed;
		}
	}

	public void removeFromFolder(String folder)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			NremoveFromFolder(folder);
		}
	}

	/**
	 * NhasItem is checked first, so a name with no item does nothing; otherwise the wrapper for
	 * the handle from NgetFirstItem is asked to remove itself.
	 */
	public void removeItem(String name)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			if (NhasItem(name)) {
				Item item = FindOrCreateItem(NgetFirstItem(name));
				item.remove();
			}
		}
	}

	public boolean renderToRTItem(RichTextItem rtItem)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return NrenderToRTItem(rtItem);
		}
	}

	/**
	 * The item handle from the native call is turned into a wrapper by FindOrCreateItem, so the
	 * cached Item for that handle is returned when one exists.
	 */
	public Item replaceItemValue(String name, Object value)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return FindOrCreateItem(NreplaceItemValue(name, value));
		}
	}

	/**
	 * The shorter overloads below fill the missing flags with false; save() is save(false, false,
	 * false).
	 */
	public boolean save(boolean force, boolean makeResponse, boolean markRead)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return Nsave(force, makeResponse, markRead);
		}
	}

	public boolean save(boolean force, boolean makeResponse)
			throws NotesException {
		return save(force, makeResponse, false);
	}

	public boolean save(boolean force)
			throws NotesException {
		return save(force, false, false);
	}

	public boolean save()
			throws NotesException {
		return save(false, false, false);
	}

	public void send(boolean attachForm, Vector recipients)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			Nsend(attachForm, recipients);
		}
	}

	public void send(Vector recipients)
			throws NotesException {
		send(false, recipients);
	}

	/**
	 * A single recipient is wrapped in a one-element Vector; the one-argument forms pass
	 * attachForm as false.
	 */
	public void send(boolean attachForm, String recipient)
			throws NotesException {
		Vector recipients = new Vector(1);
		recipients.addElement(recipient);
		send(attachForm, recipients);
	}

	public void send(String recipient)
			throws NotesException {
		Vector recipients = new Vector(1);
		recipients.addElement(recipient);
		send(false, recipients);
	}

	public void sign()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			Nsign();
		}
	}

	/**
	 * The handle from the native lookup is mapped by FindOrCreateEmbedded, so a zero handle gives
	 * null.
	 */
	public EmbeddedObject getAttachment(String fileName)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return FindOrCreateEmbedded(NgetAttachment(fileName));
		}
	}

	/**
	 * This getter and those below read numbered native properties with PropGet or PropSet under
	 * the object lock; the ids are the only link to the native field.
	 */
	public String getNoteID()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetString(1148);
		}
	}

	public String getParentDocumentUNID()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetString(1154);
		}
	}

	public String getSigner()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetString(1158);
		}
	}

	public String getUniversalID()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetString(1149);
		}
	}

	/**
	 * Returns the universal id, or null if reading it throws, for example after the handle has
	 * been released.
	 */
	public String toString() {
		String s = null;
		try {
			s = getUniversalID();
		}
		catch (Exception exception) {
			s = null;
		}
		return s;
	}

	public void setUniversalID(String unid)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			PropSetString(1149, unid);
		}
	}

	public String getVerifier()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetString(1159);
		}
	}

	public boolean isEncryptOnSend()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetBool(1155);
		}
	}

	public void setEncryptOnSend(boolean encrypt)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			PropSetBool(1155, encrypt);
		}
	}

	public boolean hasEmbedded()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetBool(1151);
		}
	}

	public boolean isNewNote()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetBool(1146);
		}
	}

	public boolean isResponse()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetBool(1144);
		}
	}

	public boolean isSigned()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetBool(1140);
		}
	}

	public boolean isSaveMessageOnSend()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetBool(1157);
		}
	}

	public void setSaveMessageOnSend(boolean save)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			PropSetBool(1157, save);
		}
	}

	public boolean isSentByAgent()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetBool(1162);
		}
	}

	public boolean isSignOnSend()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetBool(1156);
		}
	}

	public void setSignOnSend(boolean sign)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			PropSetBool(1156, sign);
		}
	}

	/**
	 * Copies the property array into a new Vector in order; a null or empty array yields an empty
	 * Vector with capacity 1 rather than null.
	 */
	public Vector getAuthors()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			String authors[] = PropGetStringArray(1147);
			Vector vector;
			if (authors == null || authors.length <= 0) {
				vector = new Vector(1);
			}
			else {
				vector = new Vector(authors.length, 1);
				for (int i = 0; i < authors.length; i++) {
					vector.addElement(authors[i]);
				}

			}
			return vector;
		}
	}

	public Vector getColumnValues()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetVector(1164);
		}
	}

	/**
	 * Returns null, not an empty Vector, when the property array has no handles; otherwise each
	 * handle is mapped through FindOrCreateEmbedded, so cached wrappers are reused.
	 */
	public Vector getEmbeddedObjects()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			int handles[] = PropGetObjArray(2950);
			if (handles.length != 0) {
				Vector vector = new Vector(handles.length);
				for (int i = 0; i < handles.length; i++) {
					vector.addElement(FindOrCreateEmbedded(handles[i]));
				}

				return vector;
			}
		}
		return null;
	}

	/**
	 * Unlike getEmbeddedObjects and getItems, this always returns a Vector, which is empty when
	 * the property array is null or empty.
	 */
	public Vector getEncryptionKeys()
			throws NotesException {
		Vector vector = new Vector();
		CheckObject();
		synchronized (this) {
			String keys[] = PropGetStringArray(1161);
			if (keys != null && keys.length > 0) {
				for (int i = 0; i < keys.length; i++) {
					vector.addElement(keys[i]);
				}

			}
		}
		return vector;
	}

	public void setEncryptionKeys(Vector keys)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			PropSetVector(1161, keys);
		}
	}

	/**
	 * Returns null when the native array has no handles; otherwise it maps each handle with
	 * FindOrCreateItem, which can throw for an object class other than 5 or 6.
	 */
	public Vector getItems()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			int handles[] = PropGetObjArray(1150);
			if (handles.length != 0) {
				Vector vector = new Vector(handles.length);
				for (int i = 0; i < handles.length; i++) {
					vector.addElement(FindOrCreateItem(handles[i]));
				}

				return vector;
			}
		}
		return null;
	}

	/**
	 * The raw date from the property is converted into a DateTime by the database's parent;
	 * getLastAccessed and getLastModified follow the same path.
	 */
	public DateTime getCreated()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return database.getParent().FindOrCreateDateTime(PropGetDate(1143));
		}
	}

	public DateTime getLastAccessed()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return database.getParent().FindOrCreateDateTime(PropGetDate(1142));
		}
	}

	public DateTime getLastModified()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return database.getParent().FindOrCreateDateTime(PropGetDate(1141));
		}
	}

	/**
	 * Only checks that the wrapper is live and returns the cached parent without locking or asking
	 * the native side.
	 */
	public Database getParentDatabase()
			throws NotesException {
		CheckObject();
		return database;
	}

	public int getFTSearchScore()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetInt(1145);
		}
	}

	public int getSize()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetInt(1163);
		}
	}

	/**
	 * A zero view handle means the document was not reached through a view and yields null.
	 */
	public View getParentView()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			int handle = PropGetAdt(1153);
			if (handle == 0) {
				return null;
			}
			else {
				return database.FindOrCreateView(handle);
			}
		}
	}

	/**
	 * Unlike getParentView, the handle is passed on without a zero check, and the database builds
	 * the collection wrapper.
	 */
	public DocumentCollection getResponses()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return database.FindOrCreateDocCollection(PropGetAdt(1160));
		}
	}

	public boolean isProfile()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetBool(2952);
		}
	}

	public String getNameOfProfile()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetString(2953);
		}
	}

	public String getKey()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetString(2954);
		}
	}
}
