/*
 * Wraps a native date range as a start and end DateTime plus a text form, all read and written
 * through numbered NotesBase property accessors. Each instance registers with its Session on
 * construction and unregisters in finalize or recycle.
 */
package lotus.notes;

public class DateRange extends NotesBase
{
	private transient Session session;

	protected DateRange() throws NotesException
	{ }
    protected DateRange(Session s, int cppobj) throws NotesException
    {
		super(cppobj, 22);
        if (s == null)
        	throw new NotesException(JavaString.getString("missing_session_object"));
		session = s;
		session.AddObject(this);
    }
    /**
     * Registers first and then stores both ends; start and end must be non-null, because their
     * handles are read.
     */
    protected DateRange(Session s, int cppobj, DateTime start, DateTime end) throws NotesException
    {
		super(cppobj, 22);
        if (s == null)
        	throw new NotesException(JavaString.getString("missing_session_object"));
		session = s;
		session.AddObject(this);
		setStartDateTime(start);
		setEndDateTime(end);
    }
    protected void InternalFinalize() throws NotesException
	{super.finalize();}
    public void finalize() throws NotesException
    {
    	session.RemoveObject(this);
    	InternalFinalize();
    }
	/**
	 * A failure to unregister is ignored, and the handle is released in every case.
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

    public int    GetCppObj()
	{return(super.GetCppObj());}
	public DateTime getStartDateTime() throws NotesException
	    {CheckObject(); return(session.FindOrCreateDateTime(PropGetAdt(1690)));}
	/**
	 * Stores the session's wrapper for the given DateTime's handle rather than the argument object
	 * itself.
	 */
	public void   setStartDateTime(DateTime start_date) throws NotesException
	    {CheckObject(); PropSetDate(1690, session.FindOrCreateDateTime(start_date.GetCppObj()));}
	public DateTime getEndDateTime() throws NotesException
	    {CheckObject(); return(session.FindOrCreateDateTime(PropGetAdt(1691)));}
	public void   setEndDateTime(DateTime end_date) throws NotesException
	    {CheckObject(); PropSetDate(1691, session.FindOrCreateDateTime(end_date.GetCppObj()));}
	public String getText() throws NotesException
	    {CheckObject(); return(PropGetString(1692));}
	/**
	 * Returns the text form, or null if reading it throws.
	 */
	public String toString()
	    {String str = null; try {str = getText();} catch (Exception exception) {} return(str);}
	public void   setText(String text) throws NotesException
	    {CheckObject(); PropSetString(1692, text);}
}
