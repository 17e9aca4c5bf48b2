/*
 * A rich text style of a session, kept by the back-end.
 */
package lotus.notes;

public class RichTextStyle extends NotesBase
{
	private transient Session session;

	protected RichTextStyle(Session s, int handle) throws NotesException
	{
		super(handle, 26);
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
