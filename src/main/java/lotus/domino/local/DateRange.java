/*
 * A range of date-times of the back-end: its start, its end and its text.
 */
package lotus.domino.local;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

/**
 * Wraps a native range object that is registered with its session; start, end and text are
 * back-end properties read and written by id, and start and end pass through the session's
 * DateTime wrapping.
 */
public class DateRange extends NotesBase implements lotus.domino.DateRange
{
	private transient Session session;

	DateRange(Session s, int cppobj) throws NotesException
	{
		super(cppobj, 22);
		// The superclass has already taken cppobj by the time a null session is rejected here with
		// error 4404.
		if (s == null)
			throw new NotesException(4404, JavaString.getString("missing_session_object"));
		session = s;
		session.AddObject(this);
	}

	DateRange(Session s, int cppobj, DateTime start, DateTime end) throws NotesException
	{
		// The four-argument form registers first, then sets the start before the end.
		this(s, cppobj);
		setStartDateTime(start);
		setEndDateTime(end);
	}

	public void finalize() throws NotesException
	{
		session.RemoveObject(this);
		InternalFinalize();
	}

	/**
	 * Removal errors are swallowed so super.Recycle() still runs.
	 */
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

	// PUBLIC METHODS

	public lotus.domino.DateTime getStartDateTime() throws NotesException
	    {CheckObject(); return(session.FindOrCreateDateTime(PropGetAdt(1690)));}
	/**
	 * Accepts only this package's DateTime; others fail the cast.
	 */
	public void   setStartDateTime(lotus.domino.DateTime start_date) throws NotesException
	    {CheckObject(); PropSetDate(1690, (DateTime)start_date);}
	public lotus.domino.DateTime getEndDateTime() throws NotesException
	    {CheckObject(); return(session.FindOrCreateDateTime(PropGetAdt(1691)));}
	public void   setEndDateTime(lotus.domino.DateTime end_date) throws NotesException
	    {CheckObject(); PropSetDate(1691, (DateTime)end_date);}
	public String getText() throws NotesException
	    {CheckObject(); return(PropGetString(1692));}
	/**
	 * Gives null instead of throwing when getText fails.
	 */
	public String toString()
	    {String str = null; try {str = getText();} catch (Exception exception) {} return(str);}
	public void   setText(String text) throws NotesException
	    {CheckObject(); PropSetString(1692, text);}
	public lotus.domino.Session getParent() throws NotesException
	    {CheckObject(); return(session);}
}
