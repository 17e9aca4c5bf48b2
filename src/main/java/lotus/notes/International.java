/*
 * The international settings of a session, kept by the back-end.
 */
package lotus.notes;

public class International extends NotesBase
{
	private transient Session session;

	protected International(Session s, int handle) throws NotesException
	{
		super(handle, 21);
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
		try {
			session.RemoveObject(this);
		}
		catch (NotesException e)
		{ } // ignore errors
		finally
		{super.Recycle();}
	}
}
