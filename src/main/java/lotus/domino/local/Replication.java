/*
 * The replication settings of a database, kept by the back-end.
 */
package lotus.domino.local;

import lotus.domino.NotesException;

public class Replication extends NotesBase implements lotus.domino.Replication
{
	private transient Database database;

	Replication(Database db, int handle) throws NotesException
	{
		super(handle, 23);
		database = db;
		// Registered with the owning database rather than the session, under back-end class id 23.
		database.AddObject(this);
	}

	public void finalize() throws NotesException
	{
		database.RemoveObject(this);
		InternalFinalize();
	}

	public void recycle() throws NotesException
	{
		try
		{
			// Errors while unregistering are swallowed, so the finally block still releases the
			// handle.
			database.RemoveObject(this);
		}
		catch (NotesException e)
		{ } // ignore errors
		finally
		{super.Recycle();}
	}
}
