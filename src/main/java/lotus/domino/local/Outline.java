/*
 * Java front for a native outline belonging to a database. Each operation calls CheckObject, then
 * runs a native routine under the outline's own lock. Navigation and creation calls get back an
 * integer entry handle, which FindOrCreateOutlineEntry turns into an OutlineEntry wrapper. It
 * reuses a wrapper from objlist when one already holds that handle and returns null for handle 0.
 * The outline registers with its Database on construction and unregisters in finalize and recycle,
 * while entry wrappers join and leave objlist through AddObject and RemoveObject.
 */
package lotus.domino.local;

import java.util.Enumeration;
import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

public class Outline extends NotesBase implements lotus.domino.Outline {

    /**
     * Starting value of save's result, replaced by whatever Nsave returns.
     */
    private static final int NOERROR = 0;

    /* Private methods */

    private native int 
	Nsave();

    private native int 
	NgetParent(OutlineEntry OLEntry);

    private native int 
	NgetNext(OutlineEntry OLEntry);

    private native int 
	NgetPrev(OutlineEntry OLEntry);

    private native int 
	NgetNextSibling(OutlineEntry OLEntry);

    private native int 
	NgetPrevSibling(OutlineEntry OLEntry);

    private native int 
	NgetChild(OutlineEntry OLEntry);

    private native int 
	NgetFirst();

    private native int 
	NgetLast();

    private native long
	NgetLevel(OutlineEntry OLEntry);
			
    private native void 
	NaddEntry(OutlineEntry OLEntry,OutlineEntry ReferenceEntry,boolean bLike,boolean bSibling);

    private native void 
	NremoveEntry(OutlineEntry OLEntry, boolean bWithChildren);
		
    private native void 
	NremoveEntryObj(OutlineEntry OLEntry);

    private native void 
	NmoveEntry(OutlineEntry OLEntry, OutlineEntry referenceEntry, boolean bLike, boolean bSibling);

    private native void 
	NmoveEntries(OutlineEntry firstOentry, OutlineEntry toMove,  OutlineEntry referenceEntry, boolean bLike, boolean bSibling);

    private native int 
	NcreateEntry(String OutlineLabel, OutlineEntry newOentry, boolean bLike, boolean bSibling);
    private native int 
	NcreateEntryFrom(OutlineEntry newOentry, OutlineEntry copyThis, boolean bLike, boolean bSibling);

    /**
     * Set once by the handle constructor, which rejects null; exposed to entries through
     * getSession.
     */
    private transient Session session;
    /**
     * The owning database: the constructor registers this outline with it, finalize and recycle
     * unregister from it, and getParentDatabase returns it.
     */
    private transient Database database;

    /**
     * Cache of entry wrappers for this outline, guarded by its own monitor rather than the
     * outline's, and searched by FindOrCreateOutlineEntry.
     */
    private transient Vector objlist = new Vector();

    Outline() throws NotesException {}


    Outline(Session session, Database db, int handle) throws NotesException {
	super(handle, 30);	
        if( session == null )
	  throw new NotesException(4404, JavaString.getString("missing_session_object"));
	this.session = session;
	database = db;
	// Registration here pairs with the RemoveObject calls in finalize and recycle.
	database.AddObject(this);
    }


    /**
     * The finally block releases the base object even when RemoveObject throws; that exception is
     * only printed to standard output.
     */
    public synchronized void finalize() throws NotesException {
        try {
            database.RemoveObject(this);
        } catch (NotesException e) {   // don't bother, object may be removed already with Recycle
	    System.out.println(e);
        }
	finally {
            super.finalize();
	 }
    }

    void InternalRecycle() throws NotesException {
        super.Recycle();
    }

    Session getSession() {
        return session;
    }

    /**
     * Because both calls share one try block, a failed RemoveObject skips InternalRecycle; the
     * exception is printed, not thrown.
     */
    public synchronized void recycle() throws NotesException {
        try {
	    database.RemoveObject(this);
            InternalRecycle();
        } catch (NotesException e) { 
  	    System.out.println(e);    // don't bother, object may be removed already with finalize 
        }
    }

    /**
     * Refuses additions once the outline fails CheckObject; FindOrCreateOutlineEntry can reuse
     * only wrappers added through here.
     */
    void AddObject(Object Entry) throws NotesException { 
	CheckObject();
	synchronized (objlist) {
	    objlist.addElement(Entry);
	}
    }

    /**
     * Skips CheckObject, so entries can still unregister while the outline is being torn down;
     * removing an entry that is not in the list leaves it unchanged.
     */
    void RemoveObject(Object Entry) throws NotesException { 
	if( objlist != null ) 
	    synchronized (objlist) {
		objlist.removeElement(Entry);
            }
    }

    OutlineEntry FindOrCreateOutlineEntry(int objHandle) throws NotesException { 
	OutlineEntry retobj = null;
	CheckObject();
	// A handle of 0 yields null without scanning objlist, so every navigation or create method
	// returns null whenever its native call returns 0.
	if ( objHandle != 0 ) {
	    NotesBase obj = null;
	    synchronized (objlist) {
		// The scan does not stop at a match, so if two wrappers held the same handle the later one
		// in objlist would be returned; each element is cast to NotesBase, so objlist must hold
		// only NotesBase objects.
		for (Enumeration e = objlist.elements() ; e.hasMoreElements() ;) {
		    obj = (NotesBase) e.nextElement();
		    if (obj instanceof OutlineEntry && obj.isEqual(objHandle))
			retobj = (OutlineEntry) obj;
		}
	    }
	    // No cached wrapper matched, so a fresh OutlineEntry is built for the handle; this method
	    // does not add it to objlist itself.
	    if (null == retobj)
		retobj = new OutlineEntry(this,objHandle);                  
	}
	return retobj;
    }


    /* PROPERTY Save */
    public int save() throws NotesException {
	// The native status code is returned unchanged; NOERROR only holds the place until Nsave runs.
	int	result = NOERROR;

	CheckObject();
	synchronized(this){
	    result = Nsave();
	}

	return result;
    }

    /* PROPERTY Create */
    public lotus.domino.OutlineEntry createEntry(String outlineLabel) throws NotesException { 
	// Shorter overloads fill in bLikeReference true and bSibling false; this one also passes no
	// reference entry.
	return createEntry( outlineLabel,  (OutlineEntry) null, true, false);
    }

    /* PROPERTY Create */
    public lotus.domino.OutlineEntry createEntry(String outlineLabel, lotus.domino.OutlineEntry referenceEntry) throws NotesException { 
	return createEntry( outlineLabel,  referenceEntry, true, false);
    }

    /* PROPERTY Create */
    public lotus.domino.OutlineEntry createEntry(String outlineLabel, lotus.domino.OutlineEntry referenceEntry, boolean bLikeReference) throws NotesException { 
	return createEntry( outlineLabel,  referenceEntry, bLikeReference, false);
    }

    /* PROPERTY Create */
    
    public lotus.domino.OutlineEntry createEntry(String outlineLabel, lotus.domino.OutlineEntry referenceEntry, 
						 boolean bLikeReference, boolean bSibling) throws NotesException { 
	OutlineEntry newOE = null;
	int newHandle = 0;
	CheckObject();

	// The native create and the wrapper lookup both run under the outline's lock, the same lock
	// held around every other native call in this class.
	synchronized (this) { 
	    newHandle = NcreateEntry(  outlineLabel, (OutlineEntry)referenceEntry,  bLikeReference,  bSibling);
	    newOE = FindOrCreateOutlineEntry(newHandle );
	}

 	return newOE;
   }


    /* PROPERTY Create */

    public lotus.domino.OutlineEntry createEntry(lotus.domino.OutlineEntry copyThis) throws NotesException { 
	return createEntry( copyThis,  (OutlineEntry) null, true, false);
    }

    /* PROPERTY Create */
    public lotus.domino.OutlineEntry createEntry(lotus.domino.OutlineEntry copyThis, lotus.domino.OutlineEntry referenceEntry) throws NotesException { 
	return createEntry( copyThis,  referenceEntry, true, false);
    }

    /* PROPERTY Create */
    public lotus.domino.OutlineEntry createEntry(lotus.domino.OutlineEntry copyThis, lotus.domino.OutlineEntry referenceEntry, boolean bLikeReference) throws NotesException { 
	return createEntry( copyThis,  referenceEntry, bLikeReference, false);
    }

    /* PROPERTY Create */
    public lotus.domino.OutlineEntry createEntry(lotus.domino.OutlineEntry copyThis, lotus.domino.OutlineEntry referenceEntry, 
						 boolean bLikeReference, boolean bSibling) throws NotesException { 
	OutlineEntry newOE = null;
	int newHandle = 0;
	CheckObject();
	// Unlike the label variant, this one requires a source entry to copy; referenceEntry may still
	// be null.
	if (copyThis == null )
	    throw new NotesException(4448, JavaString.getString("missing_outline_entry_object"));
	
	synchronized (this) {
	    newHandle = NcreateEntryFrom(  (OutlineEntry) copyThis, (OutlineEntry)referenceEntry,  bLikeReference,  bSibling);
	    newOE = FindOrCreateOutlineEntry(newHandle );
	}
	return newOE;
   }




    /* PROPERTY getParent */
    public lotus.domino.OutlineEntry getParent(lotus.domino.OutlineEntry OLEntry) throws NotesException { 
	OutlineEntry newOE = null;
	int newHandle = 0;
	CheckObject();
	if (OLEntry == null )
	    throw new NotesException(4448, JavaString.getString("missing_outline_entry_object"));


	synchronized (this) {
	    // Every navigation method follows this pattern: reject a null argument, get a handle from
	    // the native step, then resolve it to a cached or new wrapper, with 0 giving null.
	    newHandle = NgetParent((OutlineEntry) OLEntry  );
	    
	    newOE = FindOrCreateOutlineEntry(newHandle );
	}
	return newOE;
    }


    /* PROPERTY getNext */
    public lotus.domino.OutlineEntry getNext(lotus.domino.OutlineEntry OLEntry) throws NotesException { 
	OutlineEntry newOE = null;
	int newHandle = 0;
	CheckObject();
	if (OLEntry == null )
	    throw new NotesException(4448, JavaString.getString("missing_outline_entry_object"));


	synchronized (this) {
	    newHandle = NgetNext((OutlineEntry) OLEntry  );
	    
	    newOE = FindOrCreateOutlineEntry(newHandle );
	}
	return newOE;
    }

    /* PROPERTY getPrev */
    public lotus.domino.OutlineEntry getPrev(lotus.domino.OutlineEntry OLEntry) throws NotesException { 
	OutlineEntry newOE = null;
	int newHandle = 0;
	CheckObject();
	if (OLEntry == null )
	    throw new NotesException(4448, JavaString.getString("missing_outline_entry_object"));


	synchronized (this) {
	    newHandle = NgetPrev((OutlineEntry) OLEntry  );
	    
	    newOE = FindOrCreateOutlineEntry(newHandle );
	}
	return newOE;
    }

    /* PROPERTY getNextSibling */
    public lotus.domino.OutlineEntry getNextSibling(lotus.domino.OutlineEntry OLEntry) throws NotesException { 
	OutlineEntry newOE = null;
	int newHandle = 0;
	CheckObject();
	if (OLEntry == null )
	    throw new NotesException(4448, JavaString.getString("missing_outline_entry_object"));


	synchronized (this) {
	    newHandle = NgetNextSibling((OutlineEntry) OLEntry  );
	    newOE = FindOrCreateOutlineEntry(newHandle );
	}
	return newOE;
    }

    /* PROPERTY getPrevSibling */
    public lotus.domino.OutlineEntry getPrevSibling(lotus.domino.OutlineEntry OLEntry) throws NotesException { 
	OutlineEntry newOE = null;
	int newHandle = 0;
	CheckObject();
	if (OLEntry == null )
	    throw new NotesException(4448, JavaString.getString("missing_outline_entry_object"));


	synchronized (this) {
	    newHandle = NgetPrevSibling((OutlineEntry) OLEntry  );
	    
	    newOE = FindOrCreateOutlineEntry(newHandle );
	}
	return newOE;
    }

    /* PROPERTY getChild */
    public lotus.domino.OutlineEntry getChild(lotus.domino.OutlineEntry OLEntry) throws NotesException { 
	OutlineEntry newOE = null;
	int newHandle = 0;
	CheckObject();
	if (OLEntry == null )
	    throw new NotesException(4448, JavaString.getString("missing_outline_entry_object"));


	synchronized (this) {
	    newHandle = NgetChild((OutlineEntry) OLEntry  );
	    newOE = FindOrCreateOutlineEntry(newHandle );
	}
	return newOE;
    }


    /* PROPERTY getFirst */
    public lotus.domino.OutlineEntry getFirst() throws NotesException { 
	OutlineEntry newOE = null;
	int newHandle = 0;
	CheckObject();

	synchronized (this) {
	    // Takes no entry argument, so there is no null check; an empty result comes back as null
	    // through handle 0.
	    newHandle = NgetFirst();
	    newOE = FindOrCreateOutlineEntry(newHandle );
	}
	return newOE;
    }


    /* PROPERTY getLast */
    public lotus.domino.OutlineEntry getLast() throws NotesException { 
	OutlineEntry newOE = null;
	int newHandle = 0;
	CheckObject();

	synchronized (this) {
	    newHandle = NgetLast();
	    newOE = FindOrCreateOutlineEntry(newHandle );
	}
	return newOE;
    }



    /* PROPERTY addEntry */
    public void addEntry(lotus.domino.OutlineEntry OLEntry, lotus.domino.OutlineEntry referenceEntry) throws NotesException { 
	// The two-argument form defaults to bLikeReference true and bSibling false, matching
	// createEntry.
	addEntry(OLEntry, referenceEntry, true, false);
    }
	
    /* PROPERTY addEntry */
    public void addEntry(lotus.domino.OutlineEntry OLEntry, lotus.domino.OutlineEntry referenceEntry, boolean bLikeReference) throws NotesException { 
	addEntry(OLEntry, referenceEntry, bLikeReference, false);
    }
	

    /* PROPERTY addEntry */
    public void addEntry(lotus.domino.OutlineEntry OLEntry, lotus.domino.OutlineEntry referenceEntry, boolean bLikeReference, boolean bSibling) throws NotesException { 
	CheckObject();
	if (OLEntry == null )
	    throw new NotesException(4448, JavaString.getString("missing_outline_entry_object"));


	// Only OLEntry must be non-null; a null referenceEntry is passed to the native call as is.
	synchronized (this) {
	    NaddEntry((OutlineEntry)OLEntry, (OutlineEntry)referenceEntry, bLikeReference,  bSibling);
	}
    }
	

    /* PROPERTY removeEntry */
    public void removeEntry(lotus.domino.OutlineEntry OLEntry) throws NotesException { 
	// The public form always removes the entry together with its children.
	removeEntry(OLEntry, true);
    }
    
    private void removeEntry(lotus.domino.OutlineEntry OLEntry, boolean bWithChildren) throws NotesException { 
	OutlineEntry toFinalize;
	OutlineEntry childFinalize;
	OutlineEntry endChildSibling;


	CheckObject();
	if (OLEntry == null )
	    throw new NotesException(4448, JavaString.getString("missing_outline_entry_object"));

	synchronized (this) {
	    if (bWithChildren ) {
		// The next sibling marks where the subtree ends, so the walk below stops on reaching it.
		endChildSibling = (OutlineEntry)getNextSibling(OLEntry);
		// The walk moves forward in getNext order, starting with the entry just after OLEntry.
		childFinalize = (OutlineEntry) getNext(OLEntry); // get child
		// The walk stops at the end of the list, at the end sibling, or at an entry whose level is
		// not greater than OLEntry's. For example, with OLEntry at level 1 followed by entries at
		// levels 2, 3 and 1, the first two wrappers are finalized and the walk stops at the
		// level-1 entry.
		while (childFinalize != null && childFinalize != endChildSibling && childFinalize.getLevel() > OLEntry.getLevel()) {
		    // increment before finalize
		    toFinalize = childFinalize;
		    // The successor is taken while toFinalize is still live, before finalize releases it.
		    childFinalize = (OutlineEntry) getNext(childFinalize);  // get next entry
		    toFinalize.finalize();
		}
	    }
	    // Child wrappers are finalized first, while getNext can still reach them; the native
	    // removal follows, and the wrapper of OLEntry itself is finalized last.
	    NremoveEntry((OutlineEntry)OLEntry, bWithChildren);
	    ((OutlineEntry)OLEntry).finalize();
	}

    }

    /* PROPERTY moveEntry */
    public void moveEntry(lotus.domino.OutlineEntry OLEntry, lotus.domino.OutlineEntry referenceEntry) throws NotesException { 
	moveEntry(OLEntry, referenceEntry, true, false);
    }

    /* PROPERTY moveEntry */
    public void moveEntry(lotus.domino.OutlineEntry OLEntry, lotus.domino.OutlineEntry referenceEntry, boolean bLikeReference) throws NotesException { 
	moveEntry(OLEntry, referenceEntry, bLikeReference, false);
    }
    
    /* PROPERTY moveEntry */
    public void moveEntry(lotus.domino.OutlineEntry OLEntry, lotus.domino.OutlineEntry referenceEntry, boolean bLikeReference, boolean bSibling) throws NotesException { 

	CheckObject();
	// Moving needs both entries; unlike addEntry, a null referenceEntry is rejected here.
	if (OLEntry == null || referenceEntry == null )
	    throw new NotesException(4448, JavaString.getString("missing_outline_entry_object"));

	synchronized (this) {
	    NmoveEntry((OutlineEntry)OLEntry, (OutlineEntry)referenceEntry, bLikeReference, bSibling);
	}
    }

    /* PROPERTY moveEntries */
    private void moveEntries(lotus.domino.OutlineEntry firstOLEntry, lotus.domino.OutlineEntry toMove,
			     lotus.domino.OutlineEntry referenceEntry, boolean bLikeReference) throws NotesException {
	// Defaults bSibling to false, like the other short overloads.
	moveEntries(firstOLEntry, toMove, referenceEntry, bLikeReference, false);
    }
	

    /* PROPERTY moveEntries */
    private void moveEntries(lotus.domino.OutlineEntry firstOLEntry, lotus.domino.OutlineEntry toMove,
			     lotus.domino.OutlineEntry referenceEntry, boolean bLikeReference, boolean bSibling) throws NotesException { 

	CheckObject();
	// All three entries must be non-null before the native call moves them.
	if (firstOLEntry == null || toMove == null || referenceEntry == null)
	    throw new NotesException(4448, JavaString.getString("missing_outline_entry_object"));

	synchronized (this) {
	    NmoveEntries((OutlineEntry)firstOLEntry, (OutlineEntry)toMove, (OutlineEntry)referenceEntry, bLikeReference, bSibling);
	}
    }
     
    /* PROPERTY getParentDatabase */
    public lotus.domino.Database getParentDatabase() throws NotesException {
	// Returns the database fixed at construction; no native call is made.
	CheckObject();
        return database;
    }

    /* PROPERTY getName */
    public String getName() throws NotesException {
	String tempOutlineName;
	CheckObject();
      synchronized(this) {
		// Reads a string property by id; alias and comment below use ids shared with setAlias and
		// setComment, while the name has no setter in this class.
		tempOutlineName = PropGetString(1572);
       }
	return tempOutlineName;
    }

    /* PROPERTY getAlias */
    public String getAlias() throws NotesException{
	String tempAlias;
	CheckObject();
      synchronized(this) {
	tempAlias = PropGetString(1595);
       }
	return tempAlias;
    }

    /* PROPERTY getComment */
    public String getComment () throws NotesException{
	String tempComment;
	CheckObject();
      synchronized(this){
	    tempComment = PropGetString(1573);
      }
	return tempComment;
    }
	
    /* PROPERTY setAlias */
    public void setAlias (String alias) throws NotesException{
	CheckObject();
      synchronized(this){
        // Writes under the same id that getAlias reads.
        PropSetString(1595, alias);
      }
    }
	
    /* PROPERTY setComment */
    public void setComment (String comment) throws NotesException{
	CheckObject();
      synchronized(this) {
        // Writes under the same id that getComment reads.
        PropSetString(1573, comment);
      }
    }  
	


}
