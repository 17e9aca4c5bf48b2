/*
 * Wraps a native agent handle owned by a Database. The agent registers with the database when
 * built and leaves it again on finalize, recycle or remove. run and runOnServer both call the
 * native Nrun, with false and true; only runOnServer returns the native status. Other members read
 * or write native properties selected by integer codes, each after CheckObject and under this
 * object's monitor.
 */
package lotus.notes;

public class Agent extends NotesBase
{
	//== Native methods
	private native int 		Nrun ( boolean on_server );
	private native void		Nremove ();
	private native void		Nsave ();

	//== Private and cached data
	private transient Database	database;

	//== Constructors
	protected Agent () throws NotesException
	{
	}

	protected Agent ( Database parent, int cpp_id ) throws NotesException
	{
		super ( cpp_id, 9 );

		// Checked before AddObject, so the database never holds an agent with a null parent.
		if ( parent == null )
			throw new NotesException ( JavaString.getString("missing_db_object") );

		database = parent;

		parent.AddObject ( this );
	}

	protected void InternalFinalize () throws NotesException
	{
		super.finalize ();
	}

	public void finalize () throws NotesException
	{
		// Leaves the database's list before the native object is freed.
		database.RemoveObject ( this );
		InternalFinalize ();
	}

	public void recycle () throws NotesException
	{
		try {
			// A failure to leave the database is ignored. The finally block then ends with
			// super.finalize, where ACLEntry's recycle calls Recycle.
			database.RemoveObject ( this );
		} catch ( NotesException exr ) {
		} finally {
			super.finalize ();
		}
	}

	public int GetCppObj () {
		return super.GetCppObj ();
	}

//  Public methods

	public void run () throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			// The status returned by Nrun is dropped here.
			Nrun ( false );
		}
	}

	public int runOnServer () throws NotesException
	{
		// Stays 0 unless Nrun returns something else. It is set inside the lock and returned after
		// the lock is released.
		int runstatus = 0;
		CheckObject ();
		synchronized ( this ) {
			runstatus = Nrun ( true );
		}
		return runstatus;
	}

	public void remove () throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			// Native removal first while the handle is valid. The handle is then zeroed before
			// finalize, and finalize calls RemoveObject again.
			Nremove ();

			// Remember to perform additional cleanup after the remove
			database.RemoveObject ( this );
			cpp_object = 0;

			// Free the underlying object
			finalize ();
		}
	}

	public void save () throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			Nsave ();
		}
	}

	public String getName () throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			return PropGetString ( 1110 );
		}
	}

	public String toString ()
	{
		String name = null;
		try {
			// Returns null instead of throwing when getName fails.
			name = getName ();
		} catch ( Exception exr ) {
		}
		return name;
	}

	public String getOwner () throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			return PropGetString ( 1111 );
		}
	}

	public DateTime getLastRun () throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			// The raw date property is turned into a DateTime by the database's parent through
			// FindOrCreateDateTime.
			return database.getParent().FindOrCreateDateTime (
				PropGetDate ( 1112 ));
		}
	}

	public boolean isEnabled () throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			return PropGetBool ( 1113 );
		}
	}

	public void setEnabled ( boolean value ) throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			PropSetBool ( 1113, value );
		}
	}

	public String getServerName () throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			return PropGetString ( 1114 );
		}
	}

	public void setServerName ( String value ) throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			PropSetString ( 1114, value );
		}
	}

	public String getQuery () throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			return PropGetString ( 1115 );
		}
	}

	public String getComment () throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			return PropGetString ( 1116 );
		}
	}

	public Database getParent () throws NotesException
	{
		CheckObject ();
		// Returns the database stored at construction without a native call.
		return database;
	}

	public boolean isPublic () throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			return PropGetBool ( 1118 );
		}
	}

	public String getCommonOwner () throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			return PropGetString ( 1119 );
		}
	}
}
