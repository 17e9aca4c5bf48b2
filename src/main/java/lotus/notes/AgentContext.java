/*
 * The context of the agent that a session runs: its database and agent, the document it runs on,
 * the documents it has still to process and searches among them, kept by the back-end.
 */
package lotus.notes;

/**
 * Lookups go through the session and the current database, so that handles come back as wrappers
 * those already track. Each getter checks for release and holds this object's lock. The lock is
 * reentrant, so getters that call getCurrentDatabase while holding it do not block themselves.
 */
public class AgentContext extends NotesBase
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

	protected AgentContext(Session s, int handle) throws NotesException
	{
		// The context is stored under back-end class id 18 and registered with the session, so
		// session teardown also releases it.
		super(handle, 18);
		session = s;
		session.AddObject(this);
	}

	public void finalize() throws NotesException
	{
		session.RemoveObject(this);
		InternalFinalize();
	}

	public void recycle() throws NotesException
	{
		// Errors while unregistering are swallowed, so the finally block still releases the
		// handle.
		try {
			session.RemoveObject(this);
		}
		catch (NotesException e)
		{ } // ignore errors
		finally
		{super.Recycle();}
	}

	public Database getCurrentDatabase() throws NotesException
	    {CheckObject(); synchronized(this) {return session.FindOrCreateDatabase(NgetCurrentDatabase());}}
	/**
	 * Java evaluates the receiver before the argument, so getCurrentDatabase runs before
	 * NgetCurrentAgent. Each call therefore asks the back-end for the database first and then for
	 * the agent.
	 */
	public Agent getCurrentAgent() throws NotesException
	    {CheckObject(); synchronized(this) {return getCurrentDatabase().FindOrCreateAgent(NgetCurrentAgent());}}
	public Document getDocumentContext() throws NotesException
	    {CheckObject(); synchronized(this) {return getCurrentDatabase().FindOrCreateDocument(NgetDocumentContext());}}
	public String getEffectiveUserName() throws NotesException
	    {CheckObject(); synchronized(this) {return PropGetString(1210);}}
	/**
	 * Unlike the other property reads, PropGetInt declares no NotesException.
	 */
	public int getLastExitStatus() throws NotesException
	    {CheckObject(); synchronized(this) {return PropGetInt(1211);}}
	/**
	 * The date arrives as a handle. The session reuses a tracked DateTime with that handle,
	 * creates one otherwise, and gives null for 0.
	 */
	public DateTime getLastRun() throws NotesException
	    {CheckObject(); synchronized(this) {return session.FindOrCreateDateTime(PropGetDate(1212));}}
	public Document getSavedData() throws NotesException
	    {CheckObject(); synchronized(this) {return getCurrentDatabase().FindOrCreateDocument(NgetSavedData());}}
	public DocumentCollection getUnprocessedDocuments() throws NotesException
	    {CheckObject(); synchronized(this) {return getCurrentDatabase().FindOrCreateDocCollection(NgetUnprocessedDocuments());}}
	/**
	 * Sort options and other options both default to 0.
	 */
	public DocumentCollection unprocessedFTSearch(String query, int maxDocs) throws NotesException
	    {return unprocessedFTSearch(query, maxDocs, 0, 0);}
	public DocumentCollection unprocessedFTSearch(String query, int maxDocs, int sortOptions, int otherOptions) throws NotesException
	    {CheckObject(); synchronized(this) {return getCurrentDatabase().FindOrCreateDocCollection(NunprocessedFTSearch(query, maxDocs, sortOptions, otherOptions));}}
	public DocumentCollection unprocessedSearch(String formula, DateTime dt, int maxDocs) throws NotesException
	    {CheckObject(); synchronized(this) {return getCurrentDatabase().FindOrCreateDocCollection(NunprocessedSearch(formula, dt, maxDocs));}}
	/**
	 * The document goes to the back-end without a validateObjArg check.
	 */
	public void updateProcessedDoc(Document doc) throws NotesException
	    {CheckObject(); synchronized(this) {NupdateProcessedDoc(doc);}}
}
