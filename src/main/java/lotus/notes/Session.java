/*
 * The root of the wrappers of this package: one back-end session, made by newInstance, or by
 * newInstance(runContext) for the agent that the host runs in that context. It tracks the databases
 * it opened and every other object it created, so that their handles map back to the same
 * wrappers, and tears them all down when it is recycled.
 */
package lotus.notes;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Class code 1; the session is the top of the tree of wrappers, and each database and object it
 * creates registers in one of its two lists.
 */
public class Session extends NotesBase
{
	/**
	 * Gives the new session's handle; run context 0 is the one that newInstance() asks for.
	 */
	private static native int NnewSession(int runContext);
	private native void NendAgentContext();
	private native int NcreateDateTime(String text);
	private native int NcreateDateRange();
	private native int NcreateLog(String progName);
	private native int NcreateName(String name, String language);
	private native int NcreateNewsletter(DocumentCollection dc);
	private native int NcreateRegistration();
	private native int NcreateRichTextStyle();
	/**
	 * The createonfail flag; getDatabase always passes false.
	 */
	private native int NgetDatabase(String server, String path, boolean createonfail);
	private native int[] NgetAddressBooks();
	private native int NgetURLDatabase();
	private native int NgetDbDirectory(String server);
	private native int NgetInternational();
	private native int NgetAgentContext();
	private native Vector Nevaluate(String formula, Document doc);
	private native int[] NfreeTimeSearch(DateRange range, int duration, Object names, boolean first);
	private native String NgetEnvironmentString(String name, boolean userprofile);
	private native void NsetEnvironmentVar(String name, String value, boolean userprofile);

	/**
	 * Databases are kept apart from the other children so that FindOrCreateDatabase searches only
	 * them; each list is guarded by its own monitor, not the session's.
	 */
	private transient Vector dblist = new Vector(3);
	private transient Vector objlist = new Vector(3);
	/**
	 * Filled lazily by getAgentContext and cleared by endAgentContext.
	 */
	private transient AgentContext agentContext;

	protected Session(int handle) throws NotesException
	{
		super(handle, 1);
	}

	public static Session newInstance() throws NotesException
	{
		return newInstance(0);
	}

	/**
	 * A session in the agent context that the host keeps under that run context.
	 */
	public static Session newInstance(int runContext) throws NotesException
	{
		return new Session(NnewSession(runContext));
	}

	/**
	 * Ends the agent context of the session: it has none after this.
	 */
	public void endAgentContext()
	{
		// The cache is cleared first so that the next getAgentContext asks the back-end again; the
		// native call is skipped once the session's handle is 0.
		synchronized(this) {
			agentContext = null;
			if (cpp_object != 0)
				NendAgentContext();
		}
	}

	protected void AddDatabase(Database db)
	{
		synchronized(dblist) {dblist.addElement(db);}
	}

	protected void RemoveDatabase(Database db)
	{
		synchronized(dblist) {dblist.removeElement(db);}
	}

	protected void AddObject(Object o)
	{
		synchronized(objlist) {objlist.addElement(o);}
	}

	protected void RemoveObject(Object o) throws NotesException
	{
		// Vector.removeElement drops the first matching entry and does nothing when the object is
		// absent, so a second removal is harmless.
		synchronized(objlist) {objlist.removeElement(o);}
	}

	protected Database FindOrCreateDatabase(int handle) throws NotesException
	{
		CheckObject();
		if (handle == 0)
			return null;
		synchronized(dblist) {
			// A linear search by handle keeps one wrapper per back-end database: if
			// getAddressBooks yields a handle that getDatabase already wrapped, the same Database
			// object comes back.
			for (Enumeration e = dblist.elements(); e.hasMoreElements(); ) {
				Database db = (Database)e.nextElement();
				if (db.isEqual(handle))
					return db;
			}
		}
		return new Database(this, handle);
	}

	protected DateTime FindOrCreateDateTime(int handle) throws NotesException
	{
		CheckObject();
		if (handle == 0)
			return null;
		synchronized(objlist) {
			for (Enumeration e = objlist.elements(); e.hasMoreElements(); ) {
				Object o = e.nextElement();
				// Only DateTime entries are compared; the other kinds of object in the list are
				// skipped.
				if (o instanceof DateTime && ((DateTime)o).isEqual(handle))
					return (DateTime)o;
			}
		}
		return new DateTime(this, handle);
	}

	/**
	 * Tears down the databases, then the other objects, each with its own children.
	 */
	protected void InternalFinalize() throws NotesException
	{
		try {
			// The loop runs over a copy, with databases ahead of the other objects, so changes to
			// the live lists during teardown don't disturb it.
			Vector children = new Vector(dblist);
			children.addAll(objlist);
			for (Enumeration e = children.elements(); e.hasMoreElements(); )
				DestroyObject((NotesBase)e.nextElement());
		} finally {
			// Runs even if a child's teardown throws: both lists are emptied and the session's own
			// handle is released, after which CheckObject refuses every call.
			dblist.removeAllElements();
			objlist.removeAllElements();
			super.finalize();
		}
	}

	public void finalize() throws NotesException
	{
		InternalFinalize();
	}

	public void recycle() throws NotesException
	{
		// recycle and finalize do the same full teardown.
		InternalFinalize();
	}

	public Vector getAddressBooks() throws NotesException
	{
		CheckObject();
		Vector result = new Vector();
		synchronized(this) {
			// Each handle goes through FindOrCreateDatabase, which runs while the session lock is
			// still held, so already wrapped databases are reused.
			int[] handles = NgetAddressBooks();
			for (int i = 0; i < handles.length; i++)
				result.addElement(FindOrCreateDatabase(handles[i]));
		}
		return result;
	}

	/**
	 * The context of the agent that this session runs, or null outside an agent.
	 */
	public AgentContext getAgentContext() throws NotesException
	{
		CheckObject();
		synchronized(this) {
			if (agentContext == null) {
				// A 0 handle leaves the cache empty, so each later call asks the back-end again
				// until there is a context.
				int handle = NgetAgentContext();
				if (handle != 0)
					agentContext = new AgentContext(this, handle);
			}
			return agentContext;
		}
	}

	public String getCommonUserName() throws NotesException
	    {CheckObject(); synchronized(this) {return PropGetString(1201);}}
	public International getInternational() throws NotesException
	    {CheckObject(); synchronized(this) {return new International(this, NgetInternational());}}
	public boolean isOnServer() throws NotesException
	    {CheckObject(); synchronized(this) {return PropGetBool(1205);}}
	public String getNotesVersion() throws NotesException
	    {CheckObject(); synchronized(this) {return PropGetString(1202);}}
	public String getPlatform() throws NotesException
	    {CheckObject(); synchronized(this) {return PropGetString(1203);}}
	public String getUserName() throws NotesException
	    {CheckObject(); synchronized(this) {return PropGetString(1200);}}
	/**
	 * Two back-end calls: the user name as text, then a new Name built from that text.
	 */
	public Name getUserNameObject() throws NotesException
	    {return createName(getUserName());}
	public String toString()
	    {String str = null; try {str = getUserName();} catch (Exception e) {} return str;}

	public DateRange createDateRange() throws NotesException
	    {CheckObject(); synchronized(this) {return new DateRange(this, NcreateDateRange());}}
	public DateRange createDateRange(DateTime start, DateTime end) throws NotesException
	    {CheckObject(); synchronized(this) {return new DateRange(this, NcreateDateRange(), start, end);}}
	/**
	 * Goes through FindOrCreateDateTime, so a handle that is already wrapped gives back the
	 * existing DateTime.
	 */
	public DateTime createDateTime(String text) throws NotesException
	    {CheckObject(); synchronized(this) {return FindOrCreateDateTime(NcreateDateTime(text));}}
	public Log createLog(String name) throws NotesException
	    {CheckObject(); synchronized(this) {return new Log(this, NcreateLog(name));}}
	/**
	 * No language is passed.
	 */
	public Name createName(String name) throws NotesException
	    {CheckObject(); synchronized(this) {return new Name(this, NcreateName(name, null));}}
	public Newsletter createNewsletter(DocumentCollection collection) throws NotesException
	    {CheckObject(); synchronized(this) {return new Newsletter(this, NcreateNewsletter(collection));}}
	public Registration createRegistration() throws NotesException
	    {CheckObject(); synchronized(this) {return new Registration(this, NcreateRegistration());}}
	public RichTextStyle createRichTextStyle() throws NotesException
	    {CheckObject(); synchronized(this) {return new RichTextStyle(this, NcreateRichTextStyle());}}

	public Vector evaluate(String formula) throws NotesException
	    {return evaluate(formula, null);}
	/**
	 * The document is null when called through evaluate(formula).
	 */
	public Vector evaluate(String formula, Document doc) throws NotesException
	    {CheckObject(); synchronized(this) {return Nevaluate(formula, doc);}}

	/**
	 * The free times of the named people within the range, as date ranges.
	 */
	public Vector freeTimeSearch(DateRange range, int duration, Object names, boolean first) throws NotesException
	{
		CheckObject();
		Vector result = new Vector();
		synchronized(this) {
			// Unlike the databases, each handle gets a new DateRange wrapper.
			int[] handles = NfreeTimeSearch(range, duration, names, first);
			for (int i = 0; i < handles.length; i++)
				result.addElement(new DateRange(this, handles[i]));
		}
		return result;
	}

	/**
	 * Always a database: one that isn't there is not open.
	 */
	public Database getDatabase(String server, String path) throws NotesException
	    {CheckObject(); synchronized(this) {return FindOrCreateDatabase(NgetDatabase(server, path, false));}}
	public DbDirectory getDbDirectory(String server) throws NotesException
	    {CheckObject(); synchronized(this) {return new DbDirectory(this, NgetDbDirectory(server), server);}}
	public Database getURLDatabase() throws NotesException
	    {CheckObject(); synchronized(this) {return FindOrCreateDatabase(NgetURLDatabase());}}

	public String getEnvironmentString(String name) throws NotesException
	    {return getEnvironmentString(name, false);}
	/**
	 * The one-argument form passes false for userprofile.
	 */
	public String getEnvironmentString(String name, boolean userprofile) throws NotesException
	    {CheckObject(); synchronized(this) {return NgetEnvironmentString(name, userprofile);}}
	public Object getEnvironmentValue(String name) throws NotesException
	    {return getEnvironmentValue(name, false);}

	/**
	 * A numeric variable as a Double, any other as its text; null if it isn't set.
	 */
	public Object getEnvironmentValue(String name, boolean userprofile) throws NotesException
	{
		String value = getEnvironmentString(name, userprofile);
		try {
			// Example: "12" gives 12.0 as a Double, "abc" fails to parse and is returned as text,
			// and "" gives null.
			return value.isEmpty() ? null : (Object)Double.valueOf(value);
		} catch (NumberFormatException e) {
			return value;
		}
	}

	public void setEnvironmentVar(String name, Object value) throws NotesException
	    {setEnvironmentVar(name, value, false);}
	public void setEnvironmentVar(String name, Object value, boolean userprofile) throws NotesException
	    {CheckObject(); synchronized(this) {NsetEnvironmentVar(name, value == null ? "" : value.toString(), userprofile);}}
}
