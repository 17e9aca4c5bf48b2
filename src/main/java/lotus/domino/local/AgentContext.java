/*
 * The context of the agent that a session runs: its database, the agent itself, the documents it
 * works on, and the user it runs for. The back-end gives the handles; the wrappers come from the
 * current database.
 */
package lotus.domino.local;

import lotus.domino.NotesException;

/**
 * Each public getter checks the object first, then calls its native method under this object's
 * lock and wraps the returned handle; the session tracks the object from construction until
 * finalize or recycle removes it.
 */
public class AgentContext extends NotesBase implements lotus.domino.AgentContext
{
	private native int NgetCurrentDatabase();
	private native int NgetCurrentAgent();
	private native int NgetDocumentContext();
	private native int NgetSavedData();
	private native int NgetUnprocessedDocuments();
	private native int NunprocessedFTSearch(String query, int maxDocs, int sortOptions, int otherOptions);
	private native int NunprocessedSearch(String formula, DateTime dt, int maxDocs);
	private native void NupdateProcessedDoc(Document doc);

	private transient Session session;

	/**
	 * The superclass is given the handle and the number 18 before the object registers itself with
	 * the session.
	 */
	AgentContext(Session s, int handle) throws NotesException
	{
		super(handle, 18);
		session = s;
		session.AddObject(this);
	}

	public void finalize() throws NotesException
	{
		session.RemoveObject(this);
		InternalFinalize();
	}

	/**
	 * An error from leaving the session is ignored so that super.Recycle() in finally still runs.
	 */
	public void recycle() throws NotesException
	{
		try
		{
			session.RemoveObject(this);
		}
		catch (NotesException e)
		{ } // ignore errors
		finally
		{super.Recycle();}
	}

	/**
	 * Asks the back-end for the current database on every call and casts it to this package's
	 * Database, whose FindOrCreate methods turn the native handles below into wrappers.
	 */
	private Database database() throws NotesException
	{
		return (Database)getCurrentDatabase();
	}

	public lotus.domino.Agent getCurrentAgent() throws NotesException
	{
		CheckObject();
		synchronized(this){
			// database() takes this same lock again inside getCurrentDatabase; Java monitors are
			// reentrant, so this does not block.
			return database().FindOrCreateAgent(NgetCurrentAgent());
		}
	}

	public lotus.domino.Database getCurrentDatabase() throws NotesException
	{
		CheckObject();
		synchronized(this){
			return session.FindOrCreateDatabase(NgetCurrentDatabase());
		}
	}

	public lotus.domino.Document getDocumentContext() throws NotesException
	{
		CheckObject();
		synchronized(this){
			return database().FindOrCreateDocument(NgetDocumentContext());
		}
	}

	public String getEffectiveUserName() throws NotesException
	{
		CheckObject();
		return PropGetString(1210);
	}

	public int getLastExitStatus() throws NotesException
	{
		CheckObject();
		return PropGetInt(1211);
	}

	public lotus.domino.DateTime getLastRun() throws NotesException
	{
		CheckObject();
		// The date from PropGetDate is wrapped by the session rather than by the database.
		return session.FindOrCreateDateTime(PropGetDate(1212));
	}

	public lotus.domino.Document getSavedData() throws NotesException
	{
		CheckObject();
		synchronized(this){
			return database().FindOrCreateDocument(NgetSavedData());
		}
	}

	public lotus.domino.DocumentCollection getUnprocessedDocuments() throws NotesException
	{
		CheckObject();
		synchronized(this){
			return database().FindOrCreateDocCollection(NgetUnprocessedDocuments());
		}
	}

	public lotus.domino.DocumentCollection unprocessedFTSearch(String query, int maxDocs) throws NotesException
	{
		// The short form is the four-argument search with sortOptions and otherOptions both 0.
		return unprocessedFTSearch(query, maxDocs, 0, 0);
	}

	public lotus.domino.DocumentCollection unprocessedFTSearch(String query, int maxDocs, int sortOptions, int otherOptions) throws NotesException
	{
		CheckObject();
		synchronized(this){
			return database().FindOrCreateDocCollection(NunprocessedFTSearch(query, maxDocs, sortOptions, otherOptions));
		}
	}

	public lotus.domino.DocumentCollection unprocessedSearch(String formula, lotus.domino.DateTime dt, int maxDocs) throws NotesException
	{
		CheckObject();
		synchronized(this){
			// The DateTime here and the Document in updateProcessedDoc are cast to this package's
			// classes, so objects of another implementation fail with ClassCastException.
			return database().FindOrCreateDocCollection(NunprocessedSearch(formula, (DateTime)dt, maxDocs));
		}
	}

	public void updateProcessedDoc(lotus.domino.Document doc) throws NotesException
	{
		CheckObject();
		synchronized(this){
			NupdateProcessedDoc((Document)doc);
		}
	}
}
