/*
 * A set of rich text text attributes (font, size, color, effects), kept by the back-end and applied to rich text items.
 */
package lotus.domino.local;

import lotus.domino.NotesException;

public class RichTextStyle extends NotesBase implements lotus.domino.RichTextStyle
{
	private transient Session session;

	RichTextStyle(Session s, int handle) throws NotesException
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
		try
		{
			session.RemoveObject(this);
		}
		catch (NotesException e)
		{ } // ignore errors
		finally
		{super.Recycle();}
	}
}
