/*
 * Wraps a native document collection handle owned by a parent Database, which tracks it through
 * AddObject and RemoveObject. The navigation methods take a native document handle and pass it to
 * the parent's FindOrCreateDocument, so documents reached through the collection share wrappers
 * with the rest of the database. Bulk operations lock the collection and call one native method.
 * removeAll first finalizes the Java wrappers of the member documents and then deletes them
 * natively.
 */
package lotus.notes;

public class DocumentCollection extends NotesBase {

	/**
	 * Parent database set by the constructor; document, registration and removal calls all go
	 * through it.
	 */
	private transient Database database; // parent

	private native int NgetFirstDocument();

	private native int NgetLastDocument();

	private native int NgetNextDocument(Document document);

	private native int NgetPrevDocument(Document document);

	private native int NgetNthDocument(int n);

	private native void NFTSearch(String query, int maxDocs);

	private native void NremoveAll(boolean force);

	private native void NupdateAll();

	private native void NstampAll(String itemName, Object value);

	private native void NputAllInFolder(String folder);

	private native void NremoveAllFromFolder(String folder);

	protected DocumentCollection() throws NotesException {
	}

	/**
	 * Rejects a null parent with the missing_db_object error before registering, so a constructed
	 * collection always has a database.
	 */
	protected DocumentCollection(Database parentDb, int handle) throws NotesException {
		super(handle, 11);
		if (parentDb == null) {
			throw new NotesException(JavaString.getString("missing_db_object"));
		}
		else {
			database = parentDb;
			database.AddObject(this);
			return;
		}
	}

	protected void InternalFinalize()
			throws NotesException {
		super.finalize();
	}

	/**
	 * Unregisters from the parent before the base finalize releases the handle.
	 */
	public void finalize()
			throws NotesException {
		database.RemoveObject(this);
		InternalFinalize();
	}

	/**
	 * A failure to unregister is swallowed, and Recycle runs in finally, so the handle is released
	 * in either case.
	 */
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

	/**
	 * The navigation methods return whatever wrapper the parent's FindOrCreateDocument gives for
	 * the native handle; getNextDocument and getPrevDocument take the current document as the
	 * position.
	 */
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

	public Document getNthDocument(int n)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return database.FindOrCreateDocument(NgetNthDocument(n));
		}
	}

	/**
	 * Narrows the collection natively to documents matching query, with maxDocs passed through
	 * unchanged.
	 */
	public void FTSearch(String query, int maxDocs)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			NFTSearch(query, maxDocs);
		}
	}

	public void removeAll(boolean force)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			// fetch the next document before the current one is finalized
			Document nextDocument;
			// For members A, B and C, the loop fetches B and then finalizes A, fetches C and then
			// finalizes B, and so on until getNextDocument yields null.
			for (Document document = getFirstDocument(); document != null; document = nextDocument) {
				nextDocument = getNextDocument(document);
				document.finalize();
			}

			// The native deletion runs only after every member's wrapper has been finalized, so no
			// cached Document remains bound to a deleted note.
			NremoveAll(force);
		}
	}

	public void updateAll()
			throws NotesException {
		CheckObject();
		synchronized (this) {
			NupdateAll();
		}
	}

	public void stampAll(String itemName, Object value)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			NstampAll(itemName, value);
		}
	}

	public void putAllInFolder(String folder)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			NputAllInFolder(folder);
		}
	}

	public void removeAllFromFolder(String folder)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			NremoveAllFromFolder(folder);
		}
	}

	/**
	 * The count and the sort and query flags are numbered native properties read under the lock.
	 */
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

	/**
	 * Returns the cached parent without locking or a native call.
	 */
	public Database getParent()
			throws NotesException {
		CheckObject();
		return database;
	}
}
