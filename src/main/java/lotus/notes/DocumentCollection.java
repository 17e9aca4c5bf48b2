package lotus.notes;

public class DocumentCollection extends NotesBase {

	private transient Database database; // parent

	private native int NgetFirstDocument();

	private native int NgetLastDocument();

	private native int NgetNextDocument(Document document);

	private native int NgetPrevDocument(Document document);

	private native int NgetNthDocument(int i);

	private native void NFTSearch(String s, int i);

	private native void NremoveAll(boolean flag);

	private native void NupdateAll();

	private native void NstampAll(String s, Object obj);

	private native void NputAllInFolder(String s);

	private native void NremoveAllFromFolder(String s);

	protected DocumentCollection() throws NotesException {
	}

	protected DocumentCollection(Database database1, int i) throws NotesException {
		super(i, 11);
		if (database1 == null) {
			throw new NotesException(JavaString.getString("missing_db_object"));
		}
		else {
			database = database1;
			database.AddObject(this);
			return;
		}
	}

	protected void InternalFinalize()
			throws NotesException {
		super.finalize();
	}

	public void finalize()
			throws NotesException {
		database.RemoveObject(this);
		InternalFinalize();
	}

	public void recycle()
			throws NotesException {
		try {
			database.RemoveObject(this);
		}
		catch (NotesException notesexception) {
		}
		finally {
			Recycle();
		}
	}

	public int GetCppObj() {
		return super.GetCppObj();
	}

	public Document getFirstDocument()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return database.FindOrCreateDocument(NgetFirstDocument());
		}
	}

	public Document getLastDocument()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return database.FindOrCreateDocument(NgetLastDocument());
		}
	}

	public Document getNextDocument(Document document)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return database.FindOrCreateDocument(NgetNextDocument(document));
		}
	}

	public Document getPrevDocument(Document document)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return database.FindOrCreateDocument(NgetPrevDocument(document));
		}
	}

	public Document getNthDocument(int i)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return database.FindOrCreateDocument(NgetNthDocument(i));
		}
	}

	public void FTSearch(String s, int i)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			NFTSearch(s, i);
		}
	}

	public void removeAll(boolean flag)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			// fetch the next document before the current one is finalized
			Document nextDocument;
			for (Document document = getFirstDocument(); document != null; document = nextDocument) {
				nextDocument = getNextDocument(document);
				document.finalize();
			}

			NremoveAll(flag);
		}
	}

	public void updateAll()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			NupdateAll();
		}
	}

	public void stampAll(String s, Object obj)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			NstampAll(s, obj);
		}
	}

	public void putAllInFolder(String s)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			NputAllInFolder(s);
		}
	}

	public void removeAllFromFolder(String s)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			NremoveAllFromFolder(s);
		}
	}

	public int getCount()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetInt(1330);
		}
	}

	public boolean isSorted()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetBool(1331);
		}
	}

	public String getQuery()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetString(1332);
		}
	}

	public Database getParent()
			throws NotesException {
		CheckObject();
		return database;
	}
}
