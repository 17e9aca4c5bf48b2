/*
 * Wraps a native view handle as the local lotus.domino.View. Nearly every public method runs
 * CheckObject, locks this view, and calls either a native N-method or a numbered property getter
 * or setter inherited from NotesBase. Returned handles are then turned into wrappers through the
 * owning Database, the parent Session, or this class. The view keeps two lists of child wrappers,
 * columns and objlist, which finalize and recycle walk to tear down the children before releasing
 * the view's own handle. Key lookups take either a Vector of keys or a single Object, which is
 * wrapped in a one-element Vector, and default to non-exact matching.
 */
package lotus.domino.local;

import java.util.Enumeration;
import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

public class View extends NotesBase implements lotus.domino.View
{
    /**
     * Owning database, set only by the two-argument constructor, which rejects null. It is used to
     * build Document, DocumentCollection and DateTime wrappers from the handles the natives
     * return.
     */
    transient Database database;

    /**
     * The natives return object handles as ints. The public methods below map each handle to a
     * wrapper object.
     */
    private native int NgetAllDocumentsByKey(Vector keyAL, boolean bExact);
    private native int NgetAllEntries();
    private native int NgetAllEntriesByKey(Vector keyAL, boolean bExact);
    private native void Nclear();
    private native int NgetChild(Document doc);
    private native int NgetDocumentByKey(Vector keyAL, boolean bExact);
    private native int NgetEntryByKey(Vector keyAL, boolean bExact, 
			CollectionPos pos);
    private native int NFTSearch(String query, int maxDocs);
    private native int NgetFirstDocument();
    private native int NgetLastDocument();
    private native int NgetNextDocument(Document doc);
    private native int NgetNextSibling(Document doc);
    private native int NgetNthDocument(int index);
    /*package*/ native int NgetOneViewEntry(CollectionPos inpos,
            int outcount, int outtype, int entrytype, int forward, 
			int attachments);
    private native int NgetParentDocument(Document doc);
    private native int NgetPrevDocument(Document doc);
    private native int NgetPrevSibling(Document doc);
    private native void Nrefresh();
    private native void Nremove();

    private native int NcreateViewNav(int iType, Object objRef,
        int iFlags);
    private native int NcreateViewNavCat(Vector aCategories);

    private native String NGetNotesUrl();
    
    /**
     * Column wrappers registered through AddColumn. FindOrCreateColumn searches this list, and
     * finalize or recycle tears it down and then sets the field to null.
     */
    private transient Vector columns;
    /**
     * Other child wrappers registered through AddObject, each treated as a NotesBase. This list is
     * released the same way as columns.
     */
    private transient Vector objlist;

/*package*/ View() throws NotesException
{
	// Leaves database, columns and objlist null; only the handle-taking constructor sets them up.
	super();
}

/*package*/ View(Database db, int handle) throws NotesException
{
	super(handle, 3);

	// The null check runs before any field is set, so a failed construction never registers with a
	// database.
	if (db == null) {
		throw new NotesException(4405, JavaString.getString("missing_db_object"));
	}

    database = db;
	columns = new Vector(3);
	objlist = new Vector(3);
    // Registration comes last, after both lists exist, so the database only ever sees a fully
    // built view.
    database.AddView(this);
}

/*package*/ void InternalFinalize() throws NotesException
{
	// Destroys every registered child through baseDestroyObject, holding each list's lock in turn.
	// Any exception, including one raised because a list was already null, is swallowed so the
	// finally block still clears the lists and finalizes the base object.
	try {
		synchronized (columns) {
			Enumeration e = columns.elements();
			while (e.hasMoreElements()) {
				super.baseDestroyObject((lotus.domino.local.ViewColumn) e.nextElement());
			}
		}
		synchronized (objlist) {
			Enumeration e = objlist.elements();
			while (e.hasMoreElements()) {
				super.baseDestroyObject((NotesBase) e.nextElement());
			}
		}
	}
	catch (Exception e) {
	}
	finally {
		// The null checks let this cleanup run even after an earlier finalize or recycle has
		// already released the lists.
		if (columns != null) {
			synchronized (columns) {
				columns.removeAllElements();
				columns = null;
			}
		}
		if (objlist != null) {
			synchronized (objlist) {
				objlist.removeAllElements();
				objlist = null;
			}
		}
		// The base object is finalized last, after every child has been destroyed.
		super.finalize();
    }	
}

public void finalize() throws NotesException
{
	// Unregisters from the database before tearing down the children and the handle.
	database.RemoveView(this);
	InternalFinalize();
}

/*package*/ void AddColumn(lotus.domino.local.ViewColumn col) throws NotesException
{
	// Adding requires CheckObject to pass, while RemoveColumn below skips that check.
	CheckObject();
	synchronized (columns) {
		columns.addElement(col);
	}
}

/*package*/ void RemoveColumn(lotus.domino.local.ViewColumn col) throws NotesException
{
	synchronized (columns) {
		columns.removeElement(col);
	}
}

/*package*/ void AddObject(Object obj) throws NotesException
{
	CheckObject();
	synchronized (objlist) {
		objlist.addElement(obj);
	}
}

/*package*/ void RemoveObject(Object obj) throws NotesException
{
	// Tolerates a released list, so a child can still detach after this view has been finalized or
	// recycled.
	if (objlist != null) {
		synchronized (objlist) {
			objlist.removeElement(obj);
		}
	}
}

/*package*/ ViewColumn FindOrCreateColumn(int handle) throws NotesException
{
	CheckObject();
	// Handle 0 yields null without touching the list.
	if (handle == 0)
		return null;
	else {
		// The scan and the creation both happen under the columns lock. Columns are compared by
		// handle with isEqual, so a handle that is already wrapped returns the same ViewColumn,
		// and a new wrapper is built only when nothing matches.
		synchronized (columns) {
			Enumeration e = columns.elements();
			while (e.hasMoreElements()) {
				ViewColumn col = (ViewColumn) e.nextElement();
				if (col.isEqual(handle)) {
					return col;
				}
			}
			ViewColumn newCol = new ViewColumn(this, handle);
			return newCol;
		}
	}
}

/*package*/ void InternalRecycle() throws NotesException
{
	// Unlike InternalFinalize, this asks each child to run its own InternalFinalize rather than
	// destroying it through the base class. As there, any exception is swallowed, also the one of
	// lists that an earlier recycle or remove released.
	try {
		database.RemoveView(this);
		synchronized (columns) {
			Enumeration e = columns.elements();
			while (e.hasMoreElements()) {
				ViewColumn col = (ViewColumn) e.nextElement();
				col.InternalFinalize();
			}
		}
		synchronized (objlist) {
			Enumeration e = objlist.elements();
			while (e.hasMoreElements()) {
				NotesBase obj = (NotesBase) e.nextElement();
				obj.InternalFinalize();
			}
		}
	}
	catch (Exception e) {
	}
	finally {
		if (columns != null) {
			synchronized (columns) {
				columns.removeAllElements();
				columns = null;
			}
		}
		if (objlist != null) {
			synchronized (objlist) {
				objlist.removeAllElements();
				objlist = null;
			}
		}
		// The view's own handle is released only after every child has been handled.
		super.Recycle();
	}
}

public void recycle() throws NotesException
{
	// Any NotesException from unregistering or recycling is swallowed, so recycle never passes one
	// to the caller.
	try {
		database.RemoveView(this);
		InternalRecycle();
	}
	catch (NotesException e) {
	}
}

public void clear() throws NotesException 
{
	CheckObject();
	// Every native call is made while holding this view's monitor, so calls on one view from
	// different threads run one at a time.
	synchronized (this) {
		Nclear();
	}
}

public int FTSearch(String queryString, int maxDocs) throws NotesException
{
	CheckObject();
	synchronized (this) {
		// Returns the count produced by the native full-text search.
		return NFTSearch(queryString, maxDocs);
	}
}

public int FTSearch(String queryString) throws NotesException
{
	return FTSearch(queryString, 0);
}

public lotus.domino.Document getChild(lotus.domino.Document doc) throws NotesException
{
	CheckObject();
	synchronized (this) {
		// A null document is rejected before the native call. The cast below also requires this
		// package's Document class; any other implementation raises ClassCastException.
		if (doc == null) {
			throw new NotesException(4406, JavaString.getString("missing_document_object"));
		}
        // The native returns the child document's handle, which the database turns into its
        // Document wrapper.
        return database.FindOrCreateDocument(NgetChild((lotus.domino.local.Document) doc));
	}
}

public lotus.domino.Document getDocumentByKey(Vector vKey) throws NotesException
{
	// A Vector key with no flag uses non-exact matching.
	return getDocumentByKey(vKey, false);
}

public lotus.domino.Document getDocumentByKey(Vector vKey, boolean exact) throws NotesException
{
	CheckObject();
	synchronized (this) {
		return database.FindOrCreateDocument(NgetDocumentByKey(vKey, exact));
	}
}

public lotus.domino.Document getDocumentByKey(Object key) throws NotesException
{
	// A single key is wrapped in a one-element Vector. For example, getDocumentByKey("Smith")
	// sends the native a Vector holding only "Smith", with exact set to false.
	Vector vKey = new Vector(1);
	vKey.addElement(key);
	return getDocumentByKey(vKey, false);
}

public lotus.domino.Document getDocumentByKey(Object key, boolean exact) throws NotesException
{
	Vector vKey = new Vector(1);
	vKey.addElement(key);
	return getDocumentByKey(vKey, exact);
}

public lotus.domino.DocumentCollection getAllDocumentsByKey(Vector vKey) throws NotesException
{
	return getAllDocumentsByKey(vKey, false);
}

public lotus.domino.DocumentCollection getAllDocumentsByKey(Vector vKey, boolean exact) throws NotesException
{
	CheckObject();
	synchronized (this) {
		// The collection handle is mapped through the database, just as document handles are.
		return database.FindOrCreateDocCollection(NgetAllDocumentsByKey(vKey, exact));
	}
}

public lotus.domino.DocumentCollection getAllDocumentsByKey(Object key) throws NotesException
{
	Vector vKey = new Vector(1);
	vKey.addElement(key);
	return getAllDocumentsByKey(vKey, false);
}

public lotus.domino.DocumentCollection getAllDocumentsByKey(Object key, boolean exact) throws NotesException
{
	Vector vKey = new Vector(1);
	vKey.addElement(key);
	return getAllDocumentsByKey(vKey, exact);
}

public lotus.domino.ViewEntry getEntryByKey(Vector vKey) throws NotesException
{
	// All four getEntryByKey forms funnel into iGetEntryByKey.
	return iGetEntryByKey(vKey, false);
}

public lotus.domino.ViewEntry getEntryByKey(Vector vKey, boolean exact) throws NotesException
{
	return iGetEntryByKey(vKey, exact);
}

public lotus.domino.ViewEntry getEntryByKey(Object key) throws NotesException
{
	Vector vKey = new Vector(1);
	vKey.addElement(key);
	return iGetEntryByKey(vKey, false);
}

public lotus.domino.ViewEntry getEntryByKey(Object key, boolean exact) throws NotesException
{
	Vector vKey = new Vector(1);
	vKey.addElement(key);
	return iGetEntryByKey(vKey, exact);
}

/*package*/ lotus.domino.ViewEntry iGetEntryByKey(Vector aKey, boolean exact) 
								throws NotesException
{
	// The native fills posRtn with the found entry's position, and that position is handed to the
	// new ViewEntry.
	CollectionPos posRtn = new CollectionPos();
	CheckObject();
	synchronized (this) {
		int hEntry = NgetEntryByKey(aKey, exact, posRtn);
		// A zero handle means no match and yields null here. The document lookups instead pass
		// their handle straight to the database.
		if (hEntry != 0) {
			return new ViewEntry(this, hEntry, posRtn);
		}
		else {
			return null;
		}
	}
}

public lotus.domino.ViewEntryCollection getAllEntriesByKey(Vector aKey) throws NotesException
{
	return getAllEntriesByKey(aKey, false);
}

public lotus.domino.ViewEntryCollection getAllEntriesByKey(Vector aKey, 
			boolean exactMatch) throws NotesException
{
	CheckObject();
	synchronized (this) {
		// The entry collection wrapper is built here with this view as its parent, not through the
		// database.
		return new ViewEntryCollection(this, NgetAllEntriesByKey(aKey, exactMatch));
	}
}

public lotus.domino.ViewEntryCollection getAllEntriesByKey(Object aKey) throws NotesException
{
	Vector vKey = new Vector(1);
	vKey.addElement(aKey);
	return getAllEntriesByKey(vKey, false);
}

public lotus.domino.ViewEntryCollection getAllEntriesByKey(Object aKey, boolean exactMatch) throws NotesException
{
	Vector vKey = new Vector(1);
	vKey.addElement(aKey);
	return getAllEntriesByKey(vKey, exactMatch);
}

public lotus.domino.ViewEntryCollection getAllEntries() throws NotesException
{
	CheckObject();
	synchronized (this) {
		return new ViewEntryCollection(this, NgetAllEntries());
	}
}

public lotus.domino.Document getFirstDocument() throws NotesException
{
	CheckObject();
	synchronized (this) {
		return database.FindOrCreateDocument(NgetFirstDocument());
	}
}

public lotus.domino.Document getLastDocument() throws NotesException
{
	CheckObject();
	synchronized (this) {
		return database.FindOrCreateDocument(NgetLastDocument());
	}
}

public lotus.domino.Document getNextDocument(lotus.domino.Document doc) 
                                    throws NotesException 
{
	CheckObject();
	synchronized (this) {
		if (doc == null) {
			throw new NotesException(4406, JavaString.getString("missing_document_object"));
		}
        // The navigation methods share one pattern: reject null, cast to the local Document, let
        // the native return the neighbouring document's handle, and map that handle through the
        // database.
        return database.FindOrCreateDocument(NgetNextDocument((lotus.domino.local.Document) doc));
	}
}

public lotus.domino.Document getNextSibling(lotus.domino.Document doc) throws NotesException
{
	CheckObject();
	synchronized (this) {
		if (doc == null) {
			throw new NotesException(4406, JavaString.getString("missing_document_object"));
		}
        return database.FindOrCreateDocument(NgetNextSibling((lotus.domino.local.Document) doc));
	}
}

public lotus.domino.Document getNthDocument(int index) throws NotesException
{
	CheckObject();
	synchronized (this) {
        // The index is passed to the native unchanged, with no range check on this side.
        return database.FindOrCreateDocument(NgetNthDocument(index));
	}
}

public lotus.domino.Document getParentDocument(lotus.domino.Document doc) throws NotesException
{
	CheckObject();
	synchronized (this) {
		if (doc == null) {
			throw new NotesException(4406, JavaString.getString("missing_document_object"));
		}
        return database.FindOrCreateDocument(NgetParentDocument((lotus.domino.local.Document) doc));
	}
}

public lotus.domino.Document getPrevDocument(lotus.domino.Document doc) throws NotesException
{
	CheckObject();
	synchronized (this) {
		if (doc == null) {
			throw new NotesException(4406, JavaString.getString("missing_document_object"));
		}
        return database.FindOrCreateDocument(NgetPrevDocument((lotus.domino.local.Document) doc));
	}
}

public lotus.domino.Document getPrevSibling(lotus.domino.Document doc) throws NotesException
{
	CheckObject();
	synchronized (this) {
		if (doc == null) {
			throw new NotesException(4406, JavaString.getString("missing_document_object"));
		}
        return database.FindOrCreateDocument(NgetPrevSibling((lotus.domino.local.Document) doc));
	}
}

public void refresh() throws NotesException
{
    CheckObject();
	synchronized (this) {
		Nrefresh();
	}
}

public void remove() throws NotesException
{
    CheckObject();
	synchronized (this) {
		// After the native deletes the view, the wrapper is unregistered and finalized while the
		// lock is still held.
		Nremove();
		database.RemoveView(this);
		finalize();
	}
}

public lotus.domino.DateTime getCreated() throws NotesException
{
	CheckObject();
	synchronized (this) {
		// The database's parent is cast to this package's Session, which builds the DateTime
		// wrapper from the date property. A parent of any other type would raise
		// ClassCastException.
		return ((Session)database.getParent()).FindOrCreateDateTime(PropGetDate(1282));
	}
}

public lotus.domino.DateTime getLastModified() throws NotesException
{
	CheckObject();
	synchronized (this) {
		return ((Session)database.getParent()).FindOrCreateDateTime(PropGetDate(1281));
	}
}

public String getName() throws NotesException
{
	CheckObject();
	synchronized (this) {
		return PropGetString(1280);
	}
}

public String toString()
{
	String toString;

	// Any exception from getName becomes a null result, so toString never throws but may return
	// null.
	try {
		toString = getName();
		}
	catch (Exception e) {
		toString = null;
		}

	return toString;
}

public String getUniversalID() throws NotesException
{
	CheckObject();
	synchronized (this) {
		return PropGetString(1283);
	}
}

public lotus.domino.Database getParent() throws NotesException
{
	CheckObject();
	// Returns the field directly and takes no lock, since no native call is made.
	return database;
}

public boolean isDefaultView() throws NotesException
{
	CheckObject();
	synchronized (this) {
		return PropGetBool(1285);
	}
}	

public boolean isFolder() throws NotesException
{
	CheckObject();
	synchronized (this) {
		return PropGetBool(1287);
	}
}	

public java.util.Vector getColumns() throws NotesException
{
	CheckObject();
	synchronized (this) {
    	int[] handles = PropGetObjArray(1286);
    	// An empty handle array yields null rather than an empty Vector. Each handle goes through
    	// FindOrCreateColumn, so a column that is already registered is reused.
    	if (handles.length != 0) {
			Vector v = new Vector(handles.length);
    		for (int i = 0; i < handles.length; i++) {
				v.addElement(FindOrCreateColumn(handles[i]));
			}
			return v;
    	  }
		else {
			return null;
		}
	}
}

public java.util.Vector getReaders() throws NotesException
{
	CheckObject();
	synchronized (this) {
    	String[] readers = PropGetStringArray(1302);
    	Vector v;
    	// A null or empty array both yield an empty Vector, never null. Otherwise the names are
    	// copied in order into a Vector sized to the array with a growth step of 1, so two readers
    	// give a Vector of size 2.
    	if (readers != null && readers.length > 0) {
    		v = new Vector(readers.length, 1);
    		for (int i = 0; i < readers.length; i++) {
    			v.addElement(readers[i]);
    		}
    	}
    	else {
    		v = new Vector(1);	// allocate empty vector
    	}
		return v;
	}
}

public void setReaders(java.util.Vector aRdrs) throws NotesException
{
	CheckObject();
	synchronized (this) {
		// The caller's Vector is handed straight to the property setter.
		PropSetVector(1302, aRdrs);
	}
}	

public boolean isAutoUpdate() throws NotesException
{
	CheckObject();
	synchronized (this) {
		return PropGetBool(1303);
	}
}	

public void setAutoUpdate(boolean aValue) throws NotesException
{
	CheckObject();
	synchronized (this) {
		PropSetBool(1303, aValue);
	}
}	

public Vector getAliases() throws NotesException
{
	CheckObject();
	synchronized (this) {
    	String[] aliases = PropGetStringArray(1304);
    	Vector v;
    	// Same conversion as getReaders: a null or empty array gives an empty Vector, and
    	// otherwise the names are copied in order.
    	if (aliases != null && aliases.length > 0) {
    		v = new Vector(aliases.length, 1);
    		for (int i = 0; i < aliases.length; i++) {
    			v.addElement(aliases[i]);
    		}
    	}
    	else {
    		v = new Vector(1);	// allocate empty vector
    	}
		return v;
	}
}

public boolean isCalendar() throws NotesException
{
	CheckObject();
	synchronized (this) {
		return PropGetBool(1305);
	}
}	

public boolean isProtectReaders() throws NotesException
{
	CheckObject();
	synchronized (this) {
		return PropGetBool(1309);
	}
}	

public void setProtectReaders(boolean aValue) throws NotesException
{
	CheckObject();
	synchronized (this) {
		PropSetBool(1309, aValue);
	}
}	

public boolean isModified() throws NotesException
{
	CheckObject();
	synchronized (this) {
		return PropGetBool(1925);
	}
}

public boolean isCategorized() throws NotesException
{
	CheckObject();
	synchronized (this) {
		return PropGetBool(1927);
	}
}	

public boolean isPrivate() throws NotesException
{
	CheckObject();
	synchronized (this) {
		return PropGetBool(1310);
	}
}	

public boolean isConflict() throws NotesException
{
	CheckObject();
	synchronized (this) {
		return PropGetBool(1921);
	}
}	

public boolean isHierarchical() throws NotesException
{
	CheckObject();
	synchronized (this) {
		return PropGetBool(1920);
	}
}

public int getColumnCount() throws NotesException
{
	CheckObject();
	synchronized (this) {
		return PropGetInt(1928);
	}
}

public int getBackgroundColor() throws NotesException
{
	CheckObject();
	synchronized (this) {
		return PropGetInt(1926);
	}
}

public int getRowLines() throws NotesException
{
	CheckObject();
	synchronized (this) {
		return PropGetInt(1922);
	}
}

public int getHeaderLines() throws NotesException
{
	CheckObject();
	synchronized (this) {
		return PropGetInt(1923);
	}
}

public int getSpacing() throws NotesException
{
	CheckObject();
	synchronized (this) {
		return PropGetInt(1924);
	}
}

public int getTopLevelEntryCount() throws NotesException
{
	CheckObject();
	synchronized (this) {
		return PropGetInt(1929);
	}
}

public lotus.domino.ViewColumn getColumn(int colNum) throws NotesException
{
	CheckObject();
	synchronized (this) {
		int[] handles = PropGetObjArray(1286);
		// With no column handles, null is returned before the range check, so any colNum then
		// gives null.
		if (handles.length != 0) {
			// colNum is 1-based: colNum 1 reads handles[0], and with 3 columns both 0 and 4 throw.
			if (colNum >= 1 && colNum <= handles.length) {
				return FindOrCreateColumn(handles[colNum - 1]);
			}
			else {
				throw new NotesException(4396,
					JavaString.getString("invalid_view_column_number"));
			}
		}
		else {
			return null;
		}
	}
}

public Vector getColumnNames() throws NotesException
{
	CheckObject();
	synchronized (this) {
		// The loop bound comes from the column-count property, and each title is read from the
		// ViewColumn wrapper for that handle. When there are no handles, the empty Vector is
		// returned, never null.
		int count = PropGetInt(1928);
		Vector v = new Vector(count);
		int[] handles = PropGetObjArray(1286);
		if (handles.length != 0) {
			for (int i = 0; i < count; i++) {
				ViewColumn col = FindOrCreateColumn(handles[i]);
				v.addElement(col.getTitle());
			}
			return v;
		}
		else {
			return v;
		}
	}
}

public lotus.domino.ViewNavigator createViewNav() throws NotesException
{
	CheckObject();
	// Passes type code 0, no start object, and 30 in the slot that createViewNavMaxLevel fills
	// with maxLevel.
	return new ViewNavigator(this, NcreateViewNav(0, null, 30));
}

public lotus.domino.ViewNavigator createViewNav(int maxLevel) throws NotesException
{
	return createViewNav();
}

public lotus.domino.ViewNavigator createViewNavMaxLevel(int maxLevel) throws NotesException
{
	CheckObject();
	// Same native call as createViewNav, but the caller's maxLevel replaces the default 30.
	return new ViewNavigator(this, NcreateViewNav(0, null, maxLevel));
}

public lotus.domino.ViewNavigator createViewNavMaxLevel(int maxLevel, int cacheSize) throws NotesException
{
	return createViewNavMaxLevel(maxLevel);
}

public lotus.domino.ViewNavigator createViewNavFrom(Object start) throws NotesException
{
	CheckObject();
	// The start object goes through validateObjArg before the native sees it. The From,
	// FromChildren and FromDescendants variants differ only in the type code they pass: 3, 1 and
	// 2.
	validateObjArg(start, false);
	return new ViewNavigator(this, NcreateViewNav(3, start, 30));
}

public lotus.domino.ViewNavigator createViewNavFrom(Object start, int maxLevel) throws NotesException
{
	return createViewNavFrom(start);
}

public lotus.domino.ViewNavigator createViewNavFromChildren (Object start) throws NotesException
{
	CheckObject();
	validateObjArg(start, false);
	return new ViewNavigator(this, NcreateViewNav(1, start, 30));
}

public lotus.domino.ViewNavigator createViewNavFromChildren (Object start, int maxLevel) throws NotesException
{
	return createViewNavFromChildren(start);
}

public lotus.domino.ViewNavigator createViewNavFromDescendants (Object start) throws NotesException
{
	CheckObject();
	validateObjArg(start, false);
	return new ViewNavigator(this, NcreateViewNav(2, start, 30));
}

public lotus.domino.ViewNavigator createViewNavFromDescendants (Object start, int maxLevel) throws NotesException
{
	return createViewNavFromDescendants(start);
}

public lotus.domino.ViewNavigator createViewNavFromCategory (String category) throws NotesException
{
	CheckObject();
	// The category is wrapped in a one-element Vector and sent to the category native, not
	// NcreateViewNav.
	Vector v = new Vector(1);
	v.addElement(category);
	return new ViewNavigator(this, NcreateViewNavCat(v));
}

public lotus.domino.ViewNavigator createViewNavFromCategory (String category, int maxLevel) throws NotesException
{
	return createViewNavFromCategory(category);
}

public String getURL() throws NotesException
{
	CheckObject();
	synchronized (this) {
		// The URL string comes straight from the native call.
		return NGetNotesUrl();
	}
}

} // end of class View
