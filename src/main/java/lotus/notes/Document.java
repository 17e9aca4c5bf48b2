package lotus.notes;

import java.util.Enumeration;
import java.util.Vector;

public class Document extends NotesBase {

	private transient Database database; // parent
	private transient Vector itemlist;
	private transient Vector eolist;

	private native int NappendItemValue(String s, Object obj);

	private native boolean NcomputeWithForm(boolean flag1, boolean flag2);

	private native void NcopyAllItems(Document document, boolean flag);

	private native int NcopyItem(Item item, String s);

	private native int NcopyToDatabase(Database database);

	private native int NcreateRichTextItem(String s);

	private native int NcreateReplyMessage(boolean flag);

	private native void Nencrypt();

	private native int NgetFirstItem(String s);

	private native Vector NgetItemValue(String s);

	private native String NgetItemValueString(String s);

	private native int NgetItemValueInteger(String s);

	private native double NgetItemValueDouble(String s);

	private native boolean NhasItem(String s);

	private native void NmakeResponse(Document document);

	private native void NputInFolder(String s);

	private native boolean Nremove(boolean flag);

	private native void NremoveFromFolder(String s);

	private native void NremoveItem(String s);

	private native boolean NrenderToRTItem(RichTextItem richtextitem);

	private native int NreplaceItemValue(String s, Object obj);

	private native boolean Nsave(boolean flag, boolean flag1, boolean flag2);

	private native void Nsend(boolean flag, Vector vector);

	private native void Nsign();

	private native int NgetAttachment(String s);

	protected Document() throws NotesException {
	}

	protected Document(Session session, int handle) throws NotesException {
		super(handle, 4);
		itemlist = new Vector(3);
		eolist = new Vector(3);
		NIncRefCount(handle);
		database = session.FindOrCreateDatabase(PropGetAdt(1152));
	}

	protected Document(Database database1, int handle) throws NotesException {
		super(handle, 4);
		database = database1;
		itemlist = new Vector(3);
		eolist = new Vector(3);
		database.AddDocument(this);
		NIncRefCount(handle);
	}

	public void recycle()
			throws NotesException {
		try {
			database.RemoveDocument(this);
			synchronized (itemlist) {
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

	public void finalize()
			throws NotesException {
		database.RemoveDocument(this);
		InternalFinalize();
	}

	protected void AddItem(Object obj)
			throws NotesException {
		CheckObject();
		synchronized (itemlist) {
			itemlist.addElement(obj);
		}
	}

	protected void RemoveItem(Object obj)
			throws NotesException {
		if (itemlist == null) {
			return;
		}
		synchronized (itemlist) {
			itemlist.removeElement(obj);
		}
	}

	protected Item FindOrCreateItem(int i)
			throws NotesException {
		CheckObject();
		if (i == 0) {
			return null;
		}
		synchronized (itemlist) {
			for (Enumeration element = itemlist.elements(); element
					.hasMoreElements();) {
				Item item = (Item) element.nextElement();
				if (item.isEqual(i)) {
					return item;
				}
			}

		}
		int j = ObjectClass(i);
		if (j == 5) {
			return new Item(this, i);
		}
		if (j == 6) {
			return new RichTextItem(this, i);
		}
		else {
			throw new NotesException(JavaString.getString("not_rich_text"));
		}
	}

	protected RichTextItem FindOrCreateRTItem(int i)
			throws NotesException {
		CheckObject();
		if (i == 0) {
			return null;
		}
		synchronized (itemlist) {
			for (Enumeration element = itemlist.elements(); element
					.hasMoreElements();) {
				NotesBase notesbase = (Item) element.nextElement();
				if (notesbase.isEqual(i)) {
					return (RichTextItem) notesbase;
				}
			}

		}
		return new RichTextItem(this, i);
	}

	protected void AddEmbedded(Object obj)
			throws NotesException {
		CheckObject();
		synchronized (eolist) {
			eolist.addElement(obj);
		}
	}

	protected void RemoveEmbedded(Object obj)
			throws NotesException {
		if (eolist == null) {
			return;
		}
		synchronized (eolist) {
			eolist.removeElement(obj);
		}
	}

	protected EmbeddedObject FindOrCreateEmbedded(int i)
			throws NotesException {
		CheckObject();
		if (i == 0) {
			return null;
		}
		synchronized (eolist) {
			for (Enumeration element = eolist.elements(); element
					.hasMoreElements();) {
				EmbeddedObject embeddedobject = (EmbeddedObject) element.nextElement();
				if (embeddedobject.isEqual(i)) {
					return embeddedobject;
				}
			}

		}
		return new EmbeddedObject(this, i);
	}

	public int GetCppObj() {
		return super.GetCppObj();
	}

	public Item appendItemValue(String s, Object obj)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return FindOrCreateItem(NappendItemValue(s, obj));
		}
	}

	public Item appendItemValue(String s)
			throws NotesException {
		return appendItemValue(s, null);
	}

	public Item appendItemValue(String s, int i)
			throws NotesException {
		return appendItemValue(s, new Integer(i));
	}

	public Item appendItemValue(String s, double d)
			throws NotesException {
		return appendItemValue(s, new Double(d));
	}

	public boolean computeWithForm(boolean flag, boolean flag1)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return NcomputeWithForm(flag, flag1);
		}
	}

	public void copyAllItems(Document document, boolean flag)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			NcopyAllItems(document, flag);
		}
	}

	public Item copyItem(Item item, String s)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return FindOrCreateItem(NcopyItem(item, s));
		}
	}

	public Item copyItem(Item item)
			throws NotesException {
		return copyItem(item, null);
	}

	public Document copyToDatabase(Database database1)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return database1.FindOrCreateDocument(NcopyToDatabase(database1));
		}
	}

	public RichTextItem createRichTextItem(String s)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return FindOrCreateRTItem(NcreateRichTextItem(s));
		}
	}

	public Document createReplyMessage(boolean flag)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return database.FindOrCreateDocument(NcreateReplyMessage(flag));
		}
	}

	public void encrypt()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			Nencrypt();
		}
	}

	public Item getFirstItem(String s)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return FindOrCreateItem(NgetFirstItem(s));
		}
	}

	public Vector getItemValue(String s)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return NgetItemValue(s);
		}
	}

	public String getItemValueString(String s)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return NgetItemValueString(s);
		}
	}

	public int getItemValueInteger(String s)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return NgetItemValueInteger(s);
		}
	}

	public double getItemValueDouble(String s)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return NgetItemValueDouble(s);
		}
	}

	public boolean hasItem(String s)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return NhasItem(s);
		}
	}

	public void makeResponse(Document document)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			NmakeResponse(document);
		}
	}

	public void putInFolder(String s)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			NputInFolder(s);
		}
	}

	public boolean remove(boolean flag)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			boolean flag1 = Nremove(flag);
			database.RemoveDocument(this);
			finalize();
			return flag1;
		}
	}

	public void removeFromFolder(String s)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			NremoveFromFolder(s);
		}
	}

	public void removeItem(String s)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			if (NhasItem(s)) {
				Item item = FindOrCreateItem(NgetFirstItem(s));
				item.remove();
			}
		}
	}

	public boolean renderToRTItem(RichTextItem richtextitem)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return NrenderToRTItem(richtextitem);
		}
	}

	public Item replaceItemValue(String s, Object obj)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return FindOrCreateItem(NreplaceItemValue(s, obj));
		}
	}

	public boolean save(boolean flag, boolean flag1, boolean flag2)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return Nsave(flag, flag1, flag2);
		}
	}

	public boolean save(boolean flag, boolean flag1)
			throws NotesException {
		return save(flag, flag1, false);
	}

	public boolean save(boolean flag)
			throws NotesException {
		return save(flag, false, false);
	}

	public boolean save()
			throws NotesException {
		return save(false, false, false);
	}

	public void send(boolean flag, Vector vector)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			Nsend(flag, vector);
		}
	}

	public void send(Vector vector)
			throws NotesException {
		send(false, vector);
	}

	public void send(boolean flag, String s)
			throws NotesException {
		Vector vector = new Vector(1);
		vector.addElement(s);
		send(flag, vector);
	}

	public void send(String s)
			throws NotesException {
		Vector vector = new Vector(1);
		vector.addElement(s);
		send(false, vector);
	}

	public void sign()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			Nsign();
		}
	}

	public EmbeddedObject getAttachment(String s)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return FindOrCreateEmbedded(NgetAttachment(s));
		}
	}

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

	public void setUniversalID(String s)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			PropSetString(1149, s);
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

	public void setEncryptOnSend(boolean flag)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			PropSetBool(1155, flag);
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

	public void setSaveMessageOnSend(boolean flag)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			PropSetBool(1157, flag);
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

	public void setSignOnSend(boolean flag)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			PropSetBool(1156, flag);
		}
	}

	public Vector getAuthors()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			String as[] = PropGetStringArray(1147);
			Vector vector;
			if (as == null || as.length <= 0) {
				vector = new Vector(1);
			}
			else {
				vector = new Vector(as.length, 1);
				for (int i = 0; i < as.length; i++) {
					vector.addElement(as[i]);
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

	public Vector getEmbeddedObjects()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			int ai[] = PropGetObjArray(2950);
			if (ai.length != 0) {
				Vector vector = new Vector(ai.length);
				for (int i = 0; i < ai.length; i++) {
					vector.addElement(FindOrCreateEmbedded(ai[i]));
				}

				return vector;
			}
		}
		return null;
	}

	public Vector getEncryptionKeys()
			throws NotesException {
		Vector vector = new Vector();
		CheckObject();
		synchronized (this) {
			String as[] = PropGetStringArray(1161);
			if (as != null && as.length > 0) {
				for (int i = 0; i < as.length; i++) {
					vector.addElement(as[i]);
				}

			}
		}
		return vector;
	}

	public void setEncryptionKeys(Vector vector)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			PropSetVector(1161, vector);
		}
	}

	public Vector getItems()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			int ai[] = PropGetObjArray(1150);
			if (ai.length != 0) {
				Vector vector = new Vector(ai.length);
				for (int i = 0; i < ai.length; i++) {
					vector.addElement(FindOrCreateItem(ai[i]));
				}

				return vector;
			}
		}
		return null;
	}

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

	public View getParentView()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			int i = PropGetAdt(1153);
			if (i == 0) {
				return null;
			}
			else {
				return database.FindOrCreateView(i);
			}
		}
	}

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
