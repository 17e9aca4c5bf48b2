/*
 * Wraps a native log handle owned by a Session. It offers open methods for several destinations (a
 * database, a file, mail recipients or the agent log), calls that record actions, errors and
 * events, and close. The wrapper registers with its Session when constructed and unregisters in
 * finalize and recycle. Flags, counters and the program name are read and written as numeric
 * property ids through NotesBase, and every native call and property access runs after CheckObject
 * inside synchronized(this).
 */
package lotus.domino.local;

import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

public class Log extends NotesBase implements lotus.domino.Log
{
	/**
	 * Owning session, set by the two-argument constructor and used to unregister in finalize and
	 * recycle.
	 */
	private transient Session session;

	private native void NopenNotesLog(String server, String db);
	private native void NopenFileLog(String filename);
	private native void NopenMailLog(Vector recipientsvector, String subject);
	private native void NopenAgentLog();
	private native void NlogAction(String logaction);
	private native void NlogError(int code, String msg);
	private native void NlogEvent(String msg, String nevent, int ntype, int nseverity);
	private native void Nclose();

	Log() throws NotesException
	{
	}

	Log(Session p_parent, int hLog) throws NotesException
	{
		super(hLog, 12);

		// A null session fails with 4404 after the base constructor has already received the
		// handle.
		if (p_parent == null)
			throw new NotesException(4404, JavaString.getString("missing_session_object"));

		session = p_parent;

		// Registration lets the Session track this log until finalize or recycle removes it.
		session.AddObject(this);
	}

	void InternalFinalize() throws NotesException
	{
		super.finalize();
	}

	public void finalize() throws NotesException
	{
		session.RemoveObject(this);

		InternalFinalize();
	}

	void InternalRecycle() throws NotesException
	{
		super.Recycle();
	}

	public void recycle() throws NotesException
	{
		// Any NotesException from unregistering or recycling is discarded, so recycle does not
		// pass it on.
		try
		{
			session.RemoveObject(this);
			InternalRecycle();
		}
		catch (NotesException e)
		{
		}
	}

	public void openNotesLog(String server, String db) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			NopenNotesLog(server, db);
		}
	}

	public void openFileLog(String fileName) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			NopenFileLog(fileName);
		}
	}

	public void openMailLog(Vector recipientvector, String subject) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			NopenMailLog(recipientvector, subject);
		}
	}

	public void openAgentLog() throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			NopenAgentLog();
		}
	}

	public void logAction(String logaction) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			NlogAction(logaction);
		}
	}

	public void logError(int code, String msg) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			NlogError(code, msg);
		}
	}

	public void logEvent(String event, String msg, int type, int severity) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			NlogEvent(event, msg, type, severity);
		}
	}

	public void close() throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			Nclose();
		}
	}

	public boolean isLogErrors() throws NotesException
	{
		CheckObject();
		boolean value = false;
		synchronized (this)
		{
			// Each flag getter shares its property id with the matching setter; for example,
			// isLogErrors and setLogErrors both use 1311.
			value = PropGetBool(1311);
		}
		return value;
	}

	public void setLogErrors(boolean value) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			PropSetBool(1311, value);
		}
	}

	public boolean isLogActions() throws NotesException
	{
		CheckObject();

		boolean value = false;
		synchronized (this)
		{
			value = PropGetBool(1312);
		}
		return value;
	}

	public void setLogActions(boolean value) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			PropSetBool(1312, value);
		}
	}

	public int getNumActions() throws NotesException
	{
		CheckObject();
		int value;
		synchronized (this)
		{
			value = PropGetInt(1313);
		}
		return value;
	}

	public int getNumErrors() throws NotesException
	{
		CheckObject();
		int value;
		synchronized (this)
		{
			value = PropGetInt(1314);
		}
		return value;
	}

	public boolean isOverwriteFile() throws NotesException
	{
		CheckObject();
		boolean value = false;
		synchronized (this)
		{
			value = PropGetBool(1315);
		}
		return value;
	}

	public void setOverwriteFile(boolean value) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			PropSetBool(1315, value);
		}
	}

	public String getProgramName() throws NotesException
	{
		CheckObject();
		String value;
		synchronized (this)
		{
			value = PropGetString(1316);
		}
		return value;
	}

	public void setProgramName(String value) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			PropSetString(1316, value);
		}
	}

	public String toString()
	{
		String value = null;
		try
		{
			// The program name serves as the string form; if reading it throws, toString returns
			// null.
			value = getProgramName();
		}
		catch(Exception e)
		{
		}
		return value;
	}

	public lotus.domino.Session getParent() throws NotesException
	{
		// Returns the field without CheckObject, and recycle leaves the field in place, so the
		// session is still returned after recycling.
		return session;
	}
}
