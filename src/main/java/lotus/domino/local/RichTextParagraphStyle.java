/*
 * A set of rich text paragraph attributes (alignment, spacing, margins, tabs), kept by the back-end and applied to rich text items.
 */
package lotus.domino.local;

import lotus.domino.NotesException;

public class RichTextParagraphStyle extends NotesBase implements lotus.domino.RichTextParagraphStyle
{
	private transient Session session;

	RichTextParagraphStyle(Session s, int handle) throws NotesException
	{
		super(handle, 27);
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
