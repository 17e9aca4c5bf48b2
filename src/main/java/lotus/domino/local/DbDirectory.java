/*
 * The databases of a server, or of the local data directory: walked by type, opened, created.
 */
package lotus.domino.local;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

/**
 * Each method checks that the wrapper is not released, then calls the back-end while holding this
 * object's lock. Two threads therefore never interleave calls on one directory, and that includes
 * a walk from getFirstDatabase through getNextDatabase.
 */
public class DbDirectory extends NotesBase implements lotus.domino.DbDirectory {
	/**
	 * The session that created this directory. Every database handle the back-end returns is
	 * resolved through it: a database it already tracks comes back as the same wrapper, and handle
	 * 0 comes back as null.
	 */
	private transient Session session;

	private native int NgetFirstDatabase(int type);
	private native int NgetNextDatabase();
	private native int NcreateDatabase(String path, boolean open);
	private native int NopenDatabase(String path, boolean failover);
	private native int NopenDatabaseIfModified(String path, DateTime dt);
	private native int NopenMailDatabase();
	private native int NopenDatabaseByReplicaID(String databaseReplicaID);

	DbDirectory(Session session, int parent) throws NotesException {
		// The handle arrives as parent and is stored under back-end class id 10.
		super(parent, 10);

		if (session == null)
			throw new NotesException(4404, JavaString.getString("missing_session_object"));

		this.session = session;
		// Registering with the session means the session's teardown also releases this directory.
		session.AddObject(this);
	}

	public void finalize() throws NotesException {
		session.RemoveObject(this);
		InternalFinalize();
	}

	/**
	 * A failure to unregister is ignored, so the finally block still releases the back-end handle.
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

	public lotus.domino.Database getFirstDatabase(int type) throws NotesException {
		CheckObject();
		synchronized (this) {
			return session.FindOrCreateDatabase(NgetFirstDatabase(type));
		}
	}

	/**
	 * Continues the walk that getFirstDatabase began; the back-end keeps the position between
	 * calls.
	 */
	public lotus.domino.Database getNextDatabase() throws NotesException {
		CheckObject();
		synchronized (this) {
			return session.FindOrCreateDatabase(NgetNextDatabase());
		}
	}

	public lotus.domino.Database createDatabase(String filePath) throws NotesException {
		// Creates and opens the database, since open defaults to true.
		return createDatabase(filePath, true);
	}

	public lotus.domino.Database createDatabase(String path, boolean open) throws NotesException {
		CheckObject();
		synchronized (this) {
			return session.FindOrCreateDatabase(NcreateDatabase(path, open));
		}
	}

	public lotus.domino.Database openDatabase(String path) throws NotesException {
		// failover defaults to false.
		return openDatabase(path, false);
	}

	/**
	 * A database that isn't there gives a NotesException.
	 */
	public lotus.domino.Database openDatabase(String path, boolean failover) throws NotesException {
		CheckObject();
		synchronized (this) {
			return session.FindOrCreateDatabase(NopenDatabase(path, failover));
		}
	}

	public lotus.domino.Database openDatabaseIfModified(String filePath, lotus.domino.DateTime lastModifiedDate) throws NotesException {
		CheckObject();
		synchronized (this) {
			// The date must be this package's DateTime; an object of another implementation fails
			// the cast before the back-end is called.
			return session.FindOrCreateDatabase(NopenDatabaseIfModified(filePath, (DateTime) lastModifiedDate));
		}
	}

	public lotus.domino.Database openMailDatabase() throws NotesException {
		CheckObject();
		synchronized (this) {
			return session.FindOrCreateDatabase(NopenMailDatabase());
		}
	}

	public lotus.domino.Database openDatabaseByReplicaID(String databaseReplicaID) throws NotesException {
		CheckObject();
		synchronized (this) {
			return session.FindOrCreateDatabase(NopenDatabaseByReplicaID(databaseReplicaID));
		}
	}

	public String getName() throws NotesException {
		CheckObject();
		synchronized (this) {
			// The name is read as back-end string property 1240.
			return PropGetString(1240);
		}
	}

	public lotus.domino.Session getParent() throws NotesException {
		CheckObject();
		// Answered from the stored field, with no back-end call.
		return session;
	}

	public String toString() {
		String s;
		try {
			s = getName();
		}
		catch (Exception e) {
			// Any failure, such as CheckObject refusing a released wrapper, makes toString give
			// null rather than throw.
			s = null;
		}
		return s;
	}
}
