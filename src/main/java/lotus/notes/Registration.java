/*
 * The registration object of a session, kept by the back-end.
 */
package lotus.notes;

public class Registration extends NotesBase
{
	private transient Session session;

	protected Registration(Session s, int handle) throws NotesException
	{
		super(handle, 17);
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
