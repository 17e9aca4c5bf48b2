/*
 * Wraps one native ACL entry handle that belongs to a parent ACL. Its constructor adds it to that
 * ACL's cache, which is what lets ACL.FindOrCreateEntry hand back the same wrapper for the same
 * handle. Each getter and setter runs CheckObject and then, under this object's monitor, reads or
 * writes a native property selected by an integer code through NotesBase's PropGet and PropSet
 * helpers. remove deletes the native entry, detaches from the ACL, zeroes the handle and calls
 * finalize. recycle detaches from the ACL and recycles the native object.
 */
package lotus.notes;

import java.util.Vector;

public class ACLEntry extends NotesBase
{
	//== Native methods
	private native void			NenableRole ( String role );
	private native void			NdisableRole ( String role );
	private native boolean		NisRoleEnabled ( String role );
	private native void			Nremove ();

	//== Private and cached data
	private transient ACL		parent;

	//== Constructors
	protected ACLEntry () throws NotesException
	{
	}

	protected ACLEntry ( ACL parent, int cpp_id ) throws NotesException
	{
		super ( cpp_id, 14 );

		// Checked before AddEntry, so no entry with a null parent is ever cached.
		if ( parent == null )
			throw new NotesException ( JavaString.getString("missing_acl_object") );

		this.parent = parent;
		// Puts this wrapper into the ACL's entrylist; finalize, recycle and remove take it out
		// again.
		parent.AddEntry ( this );
	}

	protected void InternalFinalize () throws NotesException
	{
		super.finalize ();
	}

	public void finalize () throws NotesException
	{
		// Detaches from the parent's cache before the native object is freed.
		parent.RemoveEntry ( this );
		InternalFinalize ();
	}

	public void recycle () throws NotesException
	{
		try {
			// A failure to detach is ignored, and the finally block still recycles the native
			// object.
			parent.RemoveEntry ( this );
		} catch ( NotesException exr ) {
		} finally {
			super.Recycle ();
		}
	}

	public int GetCppObj () {
		return super.GetCppObj ();
	}

//  Public methods

	public void enableRole ( String role ) throws NotesException {
		CheckObject ();
		synchronized ( this ) {
			NenableRole ( role );
		}
	}

	public void disableRole ( String role ) throws NotesException {
		CheckObject ();
		synchronized ( this ) {
			NdisableRole ( role );
		}
	}

	public boolean isRoleEnabled ( String role ) throws NotesException {
		CheckObject ();
		synchronized ( this ) {
			return NisRoleEnabled ( role );
		}
	}

	public void remove () throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			// The native removal runs first while the handle is still valid. The handle is then
			// zeroed, and the wrapper no longer refers to the deleted entry. finalize then calls
			// RemoveEntry a second time, which leaves the Vector unchanged because the element is
			// already gone.
			Nremove ();

			// Remember to perform additional cleanup after the remove
			parent.RemoveEntry ( this );
			cpp_object = 0;

			// Free the underlying object
			finalize ();
		}
	}

	public Vector getRoles () throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			// Same copying as ACL.getRoles: a null or empty array gives an empty Vector, never
			// null.
			String strarray[] = PropGetStringArray ( 1410 );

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

	public String getName () throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			return PropGetString ( 1411 );
		}
	}

	public String toString ()
	{
		// Returns null instead of throwing when getName fails.
		String name = null;
		try {
			name = getName ();
		} catch ( Exception exr ) {
		}
		return name;
	}

	public void setName ( String name ) throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			// Both setName overloads write the same property that getName and getNameObject read.
			PropSetString ( 1411, name );
		}
	}

	public Name getNameObject () throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			String name = PropGetString ( 1411 );
			// Reads the raw name string, then climbs from the entry to its ACL, that ACL's
			// Database and the database's parent, and calls createName there.
			return parent.getParent().getParent().createName ( name );
		}
	}

	public void setName ( Name name ) throws NotesException
	{
		CheckObject ();
		// The canonical form is fetched before the lock is taken. A null Name makes this call
		// throw before any property is written.
		String name_value = name.getCanonical ();
		synchronized ( this ) {
			PropSetString ( 1411, name_value );
		}
	}

	public int getLevel () throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			// The level is passed to and from the native property as a plain int, with no range
			// check on this side.
			return PropGetInt ( 1412 );
		}
	}

	public void setLevel ( int level ) throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			PropSetInt ( 1412, level );
		}
	}

	public boolean isCanCreatePersonalAgent () throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			// Each capability flag below is a boolean property with a matching getter and setter
			// that read and write the same code.
			return PropGetBool ( 1413 );
		}
	}

	public void setCanCreatePersonalAgent ( boolean value ) throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			PropSetBool ( 1413, value );
		}
	}

	public boolean isCanCreatePersonalFolder () throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			return PropGetBool ( 1414 );
		}
	}

	public void setCanCreatePersonalFolder ( boolean value ) throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			PropSetBool ( 1414, value );
		}
	}

	public boolean isCanCreateDocuments () throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			return PropGetBool ( 1415 );
		}
	}

	public void setCanCreateDocuments ( boolean value ) throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			PropSetBool ( 1415, value );
		}
	}

	public boolean isCanDeleteDocuments () throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			return PropGetBool ( 1416 );
		}
	}

	public void setCanDeleteDocuments ( boolean value ) throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			PropSetBool ( 1416, value );
		}
	}

	public ACL getParent () throws NotesException
	{
		CheckObject ();
		// Returns the ACL stored at construction without a native call.
		return parent;
	}

	public boolean isPublicReader () throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			return PropGetBool ( 1424 );
		}
	}

	public void setPublicReader ( boolean value ) throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			PropSetBool ( 1424, value );
		}
	}

	public boolean isPublicWriter () throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			return PropGetBool ( 1425 );
		}
	}

	public void setPublicWriter ( boolean value ) throws NotesException
	{
		CheckObject ();
		synchronized ( this ) {
			PropSetBool ( 1425, value );
		}
	}
}
