/*
 * Enumerates, creates and opens databases through native calls, turning each int handle they
 * return into a Database object with the owning session's FindOrCreateDatabase. The database
 * methods check the object and hold this object's lock around the native call; openMailDatabase is
 * static and is locked instead by its static synchronized native. The session-taking constructors
 * reject a null session and register the directory with it. finalize and recycle unregister the
 * directory before the native object is released.
 */
package lotus.notes;

public class DbDirectory extends NotesBase {
	/**
	 * Owning session; it supplies FindOrCreateDatabase and tracks this object for cleanup.
	 */
	private transient Session session;
	public static final int REPLICA_CANDIDATE = 1245;
	public static final int TEMPLATE_CANDIDATE = 1246;
	public static final int DATABASE = 1247;
	public static final int TEMPLATE =1248;
	
	private native int NgetFirstDatabase(int type);
	private native int NgetNextDatabase();
	private native int NcreateDatabase(String filePath, boolean open);
	private native int NopenDatabase(String filePath, boolean create);
	private native int NopenDatabaseIfModified(String filePath, DateTime dt);
	private static synchronized native int NopenMailDatabase(Session session);
	private native int NopenDatabaseByReplicaID(String databaseReplicaID);
	
	protected DbDirectory() throws NotesException {
	}
	
	protected DbDirectory(Session session, int parent) throws NotesException {
		super(parent, 10);
		
		// Checked after super has run, so a null session fails here before anything is registered
		// with a session.
		if (session == null)
			throw new NotesException(JavaString.getString("missing_session_object"));
		
		this.session = session;
		session.AddObject(this);
	}
	
	protected DbDirectory(Session session, int parent, String serverName) throws NotesException {
		super(parent, 10);

		if (session == null)
			throw new NotesException(JavaString.getString("missing_session_object"));

		this.session = session;
		session.AddObject(this);
	}
	
	/**
	 * Runs the inherited finalizer; finalize calls it only after unregistering from the session.
	 */
	protected void InternalFinalize() throws NotesException {
		super.finalize();
	}
	
	public void finalize() throws NotesException {
		session.RemoveObject(this);
		InternalFinalize();
	}
	
	/**
	 * Unlike finalize, this swallows a NotesException from unregistering, and the native object is
	 * still recycled in finally.
	 */
	public void recycle() throws NotesException {
		try {
			session.RemoveObject(this);
		}
		catch (NotesException ne){}
		finally {
			super.Recycle();
		}
	}

	public int GetCppObj() {
		return super.GetCppObj();
	}

	/**
	 * The type goes to native code unchecked; getNextDatabase takes no type and advances from
	 * state kept natively, not in any Java field.
	 */
	public Database getFirstDatabase(int type) throws NotesException {
		CheckObject();
		Database database;
		synchronized (this) {
			database = session.FindOrCreateDatabase(NgetFirstDatabase(type));
		}
		return database;
	}
	
	public Database getNextDatabase() throws NotesException {
		CheckObject();
		Database database;
		synchronized (this) {
			database = session.FindOrCreateDatabase(NgetNextDatabase());
		}
		return database;
	}
	
	/**
	 * Delegates with true; entering synchronized(this) again in the overload is allowed because
	 * Java monitors are reentrant.
	 */
	public Database createDatabase(String filePath) throws NotesException {
		CheckObject();
		Database database;
		synchronized (this) {
			database = createDatabase(filePath, true);
		}
		return database;
	}
	
	public Database createDatabase(String filePath, boolean create) throws NotesException {
		CheckObject();
		Database database;
		synchronized (this) {
			database = session.FindOrCreateDatabase(NcreateDatabase(filePath, create));
		}
		return database;
	}
	
	/**
	 * Delegates with create set to false.
	 */
	public Database openDatabase(String filePath) throws NotesException {
		CheckObject();
		Database database;
		synchronized (this) {
			database = openDatabase(filePath, false);
		}
		return database;
	}
	
	public Database openDatabase(String filePath, boolean create) throws NotesException {
		CheckObject();
		Database database;
		synchronized (this) {
			database = session.FindOrCreateDatabase(NopenDatabase(filePath, create));
		}
		return database;
	}
	
	public Database openDatabaseIfModified(String filePath, DateTime lastModifiedDate) throws NotesException {
		CheckObject();
		Database database;
		synchronized (this) {
			database = session.FindOrCreateDatabase(NopenDatabaseIfModified(filePath, lastModifiedDate));
		}
		return database;
	}
	
	/**
	 * Needs no directory instance; the static synchronized native locks on the class, so
	 * mail-database opens from different threads run one at a time.
	 */
	public static Database openMailDatabase(Session session) throws NotesException {
		return session.FindOrCreateDatabase(NopenMailDatabase(session));
	}
	
	public Database openDatabaseByReplicaID(String databaseReplicaID) throws NotesException {
		CheckObject();
		Database database;
		synchronized (this) {
			database = session.FindOrCreateDatabase(NopenDatabaseByReplicaID(databaseReplicaID));
		}
		return database;
	}
	
	public String getName() throws NotesException {
		CheckObject();
		String s;
		synchronized (this) {
			s = PropGetString(1240);
		}
		return s;
	}
	
	/**
	 * Returns the name, or null if reading it throws.
	 */
	public String toString() {
		String s;
		try {
			s = getName();
		}
		catch (Exception e) {
			s = null;
		}
		return s;
	}
}
