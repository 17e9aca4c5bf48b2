/*
 * The root of the wrappers: one back-end session. It tracks the databases it opened and every
 * other object it created (date-times, names, logs...), so that their handles map back to the same
 * wrappers, and tears them all down when it is recycled or finalized.
 */
package lotus.domino.local;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import lotus.domino.Base;
import lotus.domino.NotesException;

public class Session
	extends NotesBase
		implements lotus.domino.Session
{
	private static native int NnewSession();
	private static native int NnewRemoteSession(String user, String password);
	private static native int NnewTokenSession(String token);
	private native int NcreateDateTime(String text);
	private native int NcreateDateRange();
	private native int NcreateLog(String progName);
	private native int NcreateName(String name, String language);
	private native int NcreateNewsletter(DocumentCollection dc);
	private native int NcreateRegistration();
	private native int NcreateRichTextStyle();
	private native int NcreateRichTextParagraphStyle();
	private native int NgetDatabase(String server, String path, boolean createonfail);
	private native int[] NgetAddressBooks();
	private native int NgetURLDatabase();
	private native int NgetDbDirectory(String server);
	private native int NgetInternational();
	private native int NgetAgentContext();
	private native int[] Nresolve(String url);
	private native Vector Nevaluate(String formula, Document doc);
	private native int[] NfreeTimeSearch(DateRange range, int duration, Object names, boolean first);
	private native String NgetEnvironmentString(String name, boolean userprofile);
	private native void NsetEnvironmentVar(String name, String value, boolean userprofile);

	/**
	 * The databases opened through this session; FindOrCreateDatabase searches them.
	 */
	private transient Vector dblist = new Vector(3);
	/**
	 * Every other object created through this session, of mixed types.
	 */
	private transient Vector objlist = new Vector(3);
	private transient AgentContext agentContext;
	private transient String token;

	Session(int handle) throws NotesException
	{
		super(handle, 1);
	}

	/**
	 * A new session of the back-end, as NotesFactory.createSession() gives it.
	 */
	public static Session newInstance() throws NotesException
	{
		return new Session(NnewSession());
	}

	/**
	 * A session of a user of the server's directory, who signs in with the internet password (IIOP).
	 */
	public static Session newInstance(String user, String password) throws NotesException
	{
		return new Session(NnewRemoteSession(user, password));
	}

	/**
	 * A new session of the user whom an application server's sign-in token names; it carries the
	 * token.
	 */
	public static Session newInstance(String token) throws NotesException
	{
		Session session = new Session(NnewTokenSession(token));
		session.token = token;
		return session;
	}

	void AddDatabase(Database db)
	{
		synchronized(dblist){
			dblist.addElement(db);
		}
	}

	void RemoveDatabase(Database db)
	{
		synchronized(dblist){
			dblist.removeElement(db);
		}
	}

	void AddObject(Object o)
	{
		synchronized(objlist){
			objlist.addElement(o);
		}
	}

	void RemoveObject(Object o) throws NotesException
	{
		synchronized(objlist){
			objlist.removeElement(o);
		}
	}

	/**
	 * Handle 0 gives null; a tracked database with that handle is reused; any other handle gets a
	 * new Database.
	 */
	Database FindOrCreateDatabase(int handle) throws NotesException
	{
		CheckObject();
		if (handle == 0)
			return null;
		synchronized(dblist){
			Enumeration e = dblist.elements();
			while (e.hasMoreElements())
			{
				Database db = (Database)e.nextElement();
				if (db.isEqual(handle))
					return db;
			}
		}
		return new Database(this, handle);
	}

	/**
	 * The same rule for date-times, among the mixed objects.
	 */
	DateTime FindOrCreateDateTime(int handle) throws NotesException
	{
		CheckObject();
		if (handle == 0)
			return null;
		synchronized(objlist){
			Enumeration e = objlist.elements();
			while (e.hasMoreElements())
			{
				Object o = e.nextElement();
				if (o instanceof DateTime && ((DateTime)o).isEqual(handle))
					return (DateTime)o;
			}
		}
		return new DateTime(this, handle);
	}

	/**
	 * Tears down the databases, then the other objects, each with its own children.
	 */
	void InternalFinalize() throws NotesException
	{
		try {
			Vector children = new Vector(dblist);
			children.addAll(objlist);
			Enumeration e = children.elements();
			while (e.hasMoreElements())
				((NotesBase)e.nextElement()).InternalFinalize();
		} finally {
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
		InternalFinalize();
	}

	//-------------------------------------------------------------------------
	public lotus.domino.DateRange createDateRange() throws NotesException
	{
		CheckObject();
		synchronized(this){
			return new DateRange(this, NcreateDateRange());
		}
	}

	public lotus.domino.DateRange createDateRange(lotus.domino.DateTime start, lotus.domino.DateTime end) throws NotesException
	{
		lotus.domino.DateRange range = createDateRange();
		range.setStartDateTime(start);
		range.setEndDateTime(end);
		return range;
	}

	public lotus.domino.DateRange createDateRange(Date start, Date end) throws NotesException
	{
		return createDateRange(createDateTime(start), createDateTime(end));
	}

	public lotus.domino.DateTime createDateTime(Date date) throws NotesException
	{
		lotus.domino.DateTime dt = createDateTime("");
		dt.setLocalTime(date);
		return dt;
	}

	/**
	 * The text is a date, a time or both, or "Today", "Yesterday", "Tomorrow".
	 */
	public lotus.domino.DateTime createDateTime(String text) throws NotesException
	{
		CheckObject();
		synchronized(this){
			return FindOrCreateDateTime(NcreateDateTime(text));
		}
	}

	public lotus.domino.Log createLog(String progName) throws NotesException
	{
		CheckObject();
		synchronized(this){
			return new Log(this, NcreateLog(progName));
		}
	}

	public lotus.domino.Name createName(String name) throws NotesException
	{
		return createName(name, null);
	}

	public lotus.domino.Name createName(String name, String language) throws NotesException
	{
		CheckObject();
		synchronized(this){
			return new Name(this, NcreateName(name, language));
		}
	}

	public lotus.domino.Newsletter createNewsletter(lotus.domino.DocumentCollection dc) throws NotesException
	{
		CheckObject();
		synchronized(this){
			return new Newsletter(this, NcreateNewsletter((DocumentCollection)dc));
		}
	}

	public lotus.domino.Registration createRegistration() throws NotesException
	{
		CheckObject();
		synchronized(this){
			return new Registration(this, NcreateRegistration());
		}
	}

	public lotus.domino.RichTextStyle createRichTextStyle() throws NotesException
	{
		CheckObject();
		synchronized(this){
			return new RichTextStyle(this, NcreateRichTextStyle());
		}
	}

	public lotus.domino.RichTextParagraphStyle createRichTextParagraphStyle() throws NotesException
	{
		CheckObject();
		synchronized(this){
			return new RichTextParagraphStyle(this, NcreateRichTextParagraphStyle());
		}
	}

	public Vector evaluate(String formula) throws NotesException
	{
		return evaluate(formula, null);
	}

	/**
	 * The values of the formula, computed on the document when one is given.
	 */
	public Vector evaluate(String formula, lotus.domino.Document doc) throws NotesException
	{
		CheckObject();
		synchronized(this){
			return Nevaluate(formula, (Document)doc);
		}
	}

	/**
	 * The free times of the named people within the range, as date ranges.
	 */
	public Vector freeTimeSearch(lotus.domino.DateRange range, int duration, Object names, boolean first) throws NotesException
	{
		CheckObject();
		Vector result = new Vector();
		synchronized(this){
			int[] handles = NfreeTimeSearch((DateRange)range, duration, names, first);
			for (int i = 0; i < handles.length; i++)
				result.addElement(new DateRange(this, handles[i]));
		}
		return result;
	}

	public Vector getAddressBooks() throws NotesException
	{
		CheckObject();
		Vector result = new Vector();
		synchronized(this){
			int[] handles = NgetAddressBooks();
			for (int i = 0; i < handles.length; i++)
				result.addElement(FindOrCreateDatabase(handles[i]));
		}
		return result;
	}

	/**
	 * The context of the agent that this session runs, or null outside an agent.
	 */
	public lotus.domino.AgentContext getAgentContext() throws NotesException
	{
		CheckObject();
		synchronized(this){
			if (agentContext == null)
			{
				int handle = NgetAgentContext();
				if (handle != 0)
					agentContext = new AgentContext(this, handle);
			}
			return agentContext;
		}
	}

	public String getCommonUserName() throws NotesException
	{
		CheckObject();
		return PropGetString(1201);
	}

	public boolean isConvertMime() throws NotesException
	{
		CheckObject();
		return PropGetBool(1206);
	}

	public void setConvertMime(boolean convert) throws NotesException
	{
		CheckObject();
		PropSetBool(1206, convert);
	}

	public lotus.domino.Database getDatabase(String server, String path) throws NotesException
	{
		return getDatabase(server, path, false);
	}

	/**
	 * Always a database: one that isn't there is not open, unless createonfail creates it.
	 */
	public lotus.domino.Database getDatabase(String server, String path, boolean createonfail) throws NotesException
	{
		CheckObject();
		synchronized(this){
			return FindOrCreateDatabase(NgetDatabase(server, path, createonfail));
		}
	}

	public lotus.domino.DbDirectory getDbDirectory(String server) throws NotesException
	{
		CheckObject();
		synchronized(this){
			return new DbDirectory(this, NgetDbDirectory(server));
		}
	}

	public String getEnvironmentString(String name) throws NotesException
	{
		return getEnvironmentString(name, false);
	}

	public String getEnvironmentString(String name, boolean userprofile) throws NotesException
	{
		CheckObject();
		synchronized(this){
			return NgetEnvironmentString(name, userprofile);
		}
	}

	public Object getEnvironmentValue(String name) throws NotesException
	{
		return getEnvironmentValue(name, false);
	}

	/**
	 * A numeric variable as a Double, any other as its text; null if it isn't set.
	 */
	public Object getEnvironmentValue(String name, boolean userprofile) throws NotesException
	{
		String value = getEnvironmentString(name, userprofile);
		try {
			return value.isEmpty() ? null : (Object)Double.valueOf(value);
		} catch (NumberFormatException e) {
			return value;
		}
	}

	public void setEnvironmentVar(String name, Object value) throws NotesException
	{
		setEnvironmentVar(name, value, false);
	}

	public void setEnvironmentVar(String name, Object value, boolean userprofile) throws NotesException
	{
		CheckObject();
		synchronized(this){
			NsetEnvironmentVar(name, value == null ? "" : value.toString(), userprofile);
		}
	}

	public lotus.domino.International getInternational() throws NotesException
	{
		CheckObject();
		synchronized(this){
			return new International(this, NgetInternational());
		}
	}

	public String getNotesVersion() throws NotesException
	{
		CheckObject();
		return PropGetString(1202);
	}

	public String getPlatform() throws NotesException
	{
		CheckObject();
		return PropGetString(1203);
	}

	public String getServerName() throws NotesException
	{
		CheckObject();
		return PropGetString(1204);
	}

	public lotus.domino.Database getURLDatabase() throws NotesException
	{
		CheckObject();
		synchronized(this){
			return FindOrCreateDatabase(NgetURLDatabase());
		}
	}

	public String getUserName() throws NotesException
	{
		CheckObject();
		return PropGetString(1200);
	}

	public lotus.domino.Name getUserNameObject() throws NotesException
	{
		return createName(getUserName());
	}

	public boolean isOnServer() throws NotesException
	{
		CheckObject();
		return PropGetBool(1205);
	}

	/**
	 * The database, view, form, agent or document that the URL names: the back-end gives the
	 * database handle, the class id and the handle of the object.
	 */
	public Base resolve(String url) throws NotesException
	{
		CheckObject();
		synchronized(this){
			int[] r = Nresolve(url);
			Database db = FindOrCreateDatabase(r[0]);
			switch (r[1])
			{
				case 2:
					return db;
				case 3:
					return db.FindOrCreateView(r[2]);
				case 4:
					return db.FindOrCreateDocument(r[2]);
				case 9:
					return db.FindOrCreateAgent(r[2]);
				case 20:
					return db.FindOrCreateForm(r[2]);
				default:
					return null;
			}
		}
	}

	/**
	 * The names of the user: the user name.
	 */
	public Vector getUserNameList() throws NotesException
	{
		Vector names = new Vector(1);
		names.addElement(getUserNameObject());
		return names;
	}

	public String getURL() throws NotesException
	{
		CheckObject();
		return PropGetString(1207);
	}

	/**
	 * The sign-in token that the session was made with; a local session has none.
	 */
	public String getSessionToken() throws NotesException
	{
		CheckObject();
		return token;
	}

	public String getSessionToken(String tokenname) throws NotesException
	{
		CheckObject();
		return null;
	}

	public Object getCredentials() throws NotesException
	{
		CheckObject();
		return null;
	}

	public String toString()
	{
		try {
			return getUserName();
		} catch (NotesException e) {
			return null;
		}
	}
}
