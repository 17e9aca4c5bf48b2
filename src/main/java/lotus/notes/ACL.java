/*
 * Wraps a database access control list that lives in a native object reached through an integer
 * handle. Native lookups return entry handles, and FindOrCreateEntry turns each one into an
 * ACLEntry. It reuses a wrapper already cached in entrylist, where each ACLEntry constructor adds
 * itself, or else creates a new one. The ACL registers with its parent Database when built.
 * finalize and recycle remove it from the database, destroy or recycle every cached entry and
 * clear the cache. Public calls run CheckObject first and then make the native or property call
 * while holding the ACL's own monitor.
 */
package lotus.notes;

import java.util.Enumeration;
import java.util.Vector;

public class ACL extends NotesBase
{
	//== Native methods
	private native int			NgetFirstEntry ();
	private native int			NgetNextEntry ( ACLEntry prior_entry );
	private native int			NgetEntry ( String name );
	private native void			Nsave ();
	private native void			NrenameRole ( String old_name, String new_name );
	private native void			NaddRole ( String role_name );
	private native void			NdeleteRole ( String role_name );
	private native int			NcreateACLEntry ( String entry_name, int level );

	//== Private and cached data
	private transient Database	database;
	/**
	 * Holds the ACLEntry wrappers made for this ACL, so the same handle maps to the same Java
	 * object. Every access is synchronized on the Vector itself.
	 */
	private transient Vector	entrylist;

	//== Constructors
	protected ACL () throws NotesException
	{
	}

	protected ACL ( Database parent, int cpp_id ) throws NotesException
	{
		super ( cpp_id, 13 );

		// The null check comes before anything is registered, so a failed construction leaves
		// nothing added to a database.
		if ( parent == null )
			throw new NotesException ( JavaString.getString("missing_db_object") );

		database = parent;
		entrylist = new Vector ( 3 );

		// finalize and recycle undo this registration with RemoveObject.
		parent.AddObject ( this );
	}

	protected void InternalFinalize () throws NotesException
	{
		// Clean up the children
		try {
			// An exception while destroying a child is swallowed, so the finally block still
			// empties the cache and frees this ACL's own native object.
			Enumeration e = entrylist.elements ();
			while ( e.hasMoreElements () )
				super.DestroyObject ( (ACLEntry)e.nextElement () );
		} catch ( Exception e ) {
		} finally {
			entrylist.removeAllElements ();
			super.finalize ();
		}
	}

	public synchronized void finalize () throws NotesException
	{
		// The ACL leaves the database's list before its children and its own native object are
		// released.
		database.RemoveObject ( this );
		InternalFinalize ();
	}

	protected void AddEntry ( Object entry ) throws NotesException
	{
		CheckObject ();
		synchronized ( entrylist ) {
			entrylist.addElement ( entry );
		}
	}

	protected void RemoveEntry ( Object entry ) throws NotesException
	{
		// Unlike AddEntry there is no CheckObject here, so an entry can always detach itself,
		// including during cleanup.
		synchronized ( entrylist ) {
			entrylist.removeElement ( entry );
		}
	}

	ACLEntry FindOrCreateEntry ( int entry_id ) throws NotesException
	{
		CheckObject ();

		// A zero handle gives null instead of a wrapper, so callers get null when the native side
		// returns no entry.
		if ( entry_id == 0 )
			return null;

		ACLEntry entry = null;
		// Linear scan under the cache lock for a wrapper whose handle matches. If none matches,
		// the new ACLEntry is built after the lock is released and adds itself to entrylist
		// through AddEntry.
		synchronized ( entrylist ) {
			// Start enumerating through the vector
			Enumeration e = entrylist.elements ();
			while ( e.hasMoreElements () ) {
				// Compare the descriptor with the one from the vector
				entry = (ACLEntry)e.nextElement ();
				if ( entry.isEqual ( entry_id ))
					return entry;
			}
		}

		// Create a new object if one wasn't found
		return new ACLEntry ( this, entry_id );
	}

	public synchronized void recycle () throws NotesException
	{
		try {
			// A NotesException while detaching or recycling children is ignored. The finally block
			// still clears the cache and recycles this ACL.
			database.RemoveObject ( this );

			Enumeration e = entrylist.elements ();
			while ( e.hasMoreElements () )
				super.RecycleObject ( (ACLEntry)e.nextElement () );
		} catch ( NotesException exr ) {
		} finally {
			entrylist.removeAllElements ();
			super.Recycle ();
		}
	}

	public int GetCppObj () {
		return super.GetCppObj ();
	}

//  Java methods

	public ACLEntry getFirstEntry () throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			// Entries are walked by passing each returned entry to getNextEntry until it returns
			// null.
			return FindOrCreateEntry ( NgetFirstEntry () );
		}
	}

	public ACLEntry getNextEntry ( ACLEntry prior_entry ) throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			return FindOrCreateEntry ( NgetNextEntry ( prior_entry ) );
		}
	}

	public ACLEntry getEntry ( String name ) throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			return FindOrCreateEntry ( NgetEntry ( name ) );
		}
	}

	public void save () throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			Nsave ();
		}
	}

	public void renameRole ( String old_name, String new_name ) throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			NrenameRole ( old_name, new_name );
		}
	}

	public void addRole ( String role_name ) throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			NaddRole ( role_name );
		}
	}

	public void deleteRole ( String role_name ) throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			NdeleteRole ( role_name );
		}
	}

	public ACLEntry createACLEntry ( String name, int level ) throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			return FindOrCreateEntry ( NcreateACLEntry ( name, level ) );
		}
	}

	public Vector getRoles () throws NotesException
	{
		CheckObject ();

		synchronized ( this ) {
			// The array is copied into a new Vector. A null or empty array gives an empty Vector,
			// never null.
			String strarray[] = PropGetStringArray ( 1400 );

			Vector v = null;
			if ( strarray != null && strarray.length > 0 ) {
				v = new Vector ( strarray.length, 1 );
				for ( int i = 0; i < strarray.length; i++ )
					v.addElement ( strarray[i] );
			} else
				v = new Vector ( 1 );

			return v;
		}
	}

	public Database getParent () throws NotesException
	{
		CheckObject ();
		// Returns the parent stored at construction; no native call is made.
		return database;
	}

	public boolean isUniformAccess () throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			return PropGetBool ( 1423 );
		}
	}

	public void setUniformAccess ( boolean value ) throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			PropSetBool ( 1423, value );
		}
	}
}
