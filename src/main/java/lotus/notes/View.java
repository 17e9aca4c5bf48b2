/*
 * A view of a database: its documents in view order, looked up by the keys of its sorted columns,
 * or narrowed to those that a full-text search finds.
 */
package lotus.notes;

import java.util.Vector;

public class View extends NotesBase
{
	private native int NgetFirstDocument();
	private native int NgetNextDocument(Document doc);
	private native int NgetDocumentByKey(Vector keys, boolean exact);
	private native int NFTSearch(String query, int maxDocs);

	private transient Database database;

	protected View(Database db, int handle) throws NotesException
	{
		super(handle, 3);
		if (db == null)
			throw new NotesException(JavaString.getString("missing_db_object"));
		database = db;
		database.AddView(this);
	}

	protected void InternalFinalize() throws NotesException
	{
		super.finalize();
	}

	public void finalize() throws NotesException
	{
		database.RemoveView(this);
		InternalFinalize();
	}

	public void recycle() throws NotesException
	{
		try {
			database.RemoveView(this);
		}
		catch (NotesException e)
		{ } // ignore errors
		finally
		{super.Recycle();}
	}

	public String getName() throws NotesException
	    {CheckObject(); synchronized(this) {return PropGetString(1280);}}
	public String toString()
	    {String str = null; try {str = getName();} catch (Exception e) {} return str;}
	public Document getFirstDocument() throws NotesException
	    {CheckObject(); synchronized(this) {return database.FindOrCreateDocument(NgetFirstDocument());}}
	public Document getNextDocument(Document doc) throws NotesException
	    {CheckObject(); synchronized(this) {return database.FindOrCreateDocument(NgetNextDocument(doc));}}

	/**
	 * The first document whose sorted columns match the keys, in order (text ignoring case, as a
	 * prefix unless exact).
	 */
	public Document getDocumentByKey(Vector keys, boolean exact) throws NotesException
	    {CheckObject(); synchronized(this) {return database.FindOrCreateDocument(NgetDocumentByKey(keys, exact));}}

	/**
	 * Narrows the view to the documents that match; gives their number.
	 */
	public int FTSearch(String query, int maxDocs) throws NotesException
	    {CheckObject(); synchronized(this) {return NFTSearch(query, maxDocs);}}
}
