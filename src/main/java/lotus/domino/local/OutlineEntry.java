/*
 * Wraps one native outline-entry handle behind the lotus.domino.OutlineEntry interface. Each
 * public method first calls CheckObject. It then reads or writes a numbered property, or calls a
 * native setter, while holding this object's monitor, so calls on one entry run one at a time. An
 * entry is added to its owning Outline when constructed and removed on recycle or finalize. That
 * Outline also supplies the Session and parent Database that turn raw handles from property reads
 * into Database, View and Document wrappers.
 */
package lotus.domino.local;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

public class OutlineEntry extends NotesBase implements lotus.domino.OutlineEntry
{
	//##TYPE Ignored BEGIN: types
	private static final int NOERROR = 0; //##TYPE Ignored
	//##TYPE Ignored END: types

	//+++Variable Declaration
	private transient Outline outline;

	//+++Native Declarations
	//##TYPE Ignored BEGIN: native
	//##LOCOPTS: callback
	private native boolean NsetNoteLink(Database parent_db, View parent_view, Document link_doc);
	private native boolean NsetURL(String url);
	private native boolean NsetNamedElement(Database parent_db, String nametype, int elemtype);
	private native boolean NsetAction(String action);
	//##TYPE Ignored END: native

	//##TYPE Ignored
	OutlineEntry(Outline outline, int hObject) throws NotesException
	{
		// Passes the handle and the constant 31 to the NotesBase constructor. It then stores the
		// outline and adds this entry with AddObject; recycle and finalize undo that with
		// RemoveObject.
		super(hObject, 31);
		this.outline = outline;
		outline.AddObject(this);
	}
	//##TYPE Ignored
	OutlineEntry() throws NotesException
	{
	}

	public synchronized void finalize() throws NotesException
	{
		try
		{
			// Removal from the outline comes first. A NotesException from it is printed to
			// standard output, and the finally block still runs NotesBase's finalize.
			outline.RemoveObject(this);
		}
		catch(NotesException e)
		{
			System.out.println(e);
		}
		finally
		{
			super.finalize();
		}
	}

	//##TYPE Ignored
	void InternalRecycle() throws NotesException
	{
		super.Recycle();
	}

	public synchronized void recycle() throws NotesException
	{
		try
		{
			// The entry is removed from the outline before the native handle is released. If
			// RemoveObject throws, InternalRecycle is skipped and the exception is only printed,
			// so no NotesException leaves this method.
			outline.RemoveObject(this);
			InternalRecycle();
		}
		catch(NotesException e)
		{
			System.out.println(e);
		}
	}

	//##TYPE Ignored
	Document FindOrCreateDocument(int hDocument) throws NotesException
	{

		CheckObject();
		// Builds a new Document wrapper over the handle in the outline's session on every call. A
		// zero handle or a null session gives null rather than an exception.
		Document p = null;
		Session s = outline.getSession();
		if(s != null)
		{
			CheckObject();
			if(hDocument != 0)
				p = new Document(s, hDocument);
		}
		return p;
	}
	//##TYPE Ignored
	Database FindOrCreateDatabase(int hDatabase) throws NotesException
	{
		CheckObject();
		Database p = null;
		// Unlike the document path, this asks the session's FindOrCreateDatabase for the wrapper.
		// A zero handle or a null session still yields null.
		Session s = outline.getSession();
		if(s != null)
		{
			CheckObject();
			if(hDatabase != 0)
				p = s.FindOrCreateDatabase(hDatabase);
		}
		return p;
	}
	//##TYPE Ignored
	View FindOrCreateView(int hView) throws NotesException
	{
		CheckObject();
		View p = null;
		// Views are resolved through the outline's parent database, cast to this package's
		// Database, not through the session. A null parent or a zero handle returns null.
		Database d = (Database)outline.getParentDatabase();
		if(d != null)
		{
			CheckObject();
			if(hView != 0)
				p = d.FindOrCreateView(hView);
		}
		return p;
	}

	public boolean setNoteLink(lotus.domino.Database parent_db) throws NotesException
	{
		boolean flag = false;
		CheckObject();
		// A null database is rejected with error 4405 before any native call. The later cast needs
		// this package's Database implementation, or it throws ClassCastException.
		if( parent_db == null )
			throw new NotesException( 4405, JavaString.getString("missing_db_object"));
		synchronized(this)
		{
			// Only the database slot is filled; the view and document are passed as null, so the
			// native side gets one target per call.
			flag = NsetNoteLink((Database)parent_db, null, null);
		}
		return flag;
	}

	public boolean setNoteLink(lotus.domino.View parent_view) throws NotesException
	{
		boolean flag = false;
		CheckObject();
		// A null view gives error 4407. The codes do not follow argument order: 4405 is the
		// database, 4406 the document and 4407 the view.
		if( parent_view == null )
			throw new NotesException( 4407, JavaString.getString("missing_view_object"));
		synchronized(this)
		{
			flag = NsetNoteLink(null, (View)parent_view, null);
		}
		return flag;
	}

	public boolean setNoteLink(lotus.domino.Document link_doc) throws NotesException
	{
		boolean flag = false;
		CheckObject();
		if( link_doc == null )
			throw new NotesException( 4406, JavaString.getString("missing_document_object"));
		synchronized(this)
		{
			// Only the document slot is filled; the database and view are passed as null.
			flag = NsetNoteLink(null, null, (Document)link_doc);
		}
		return flag;
	}

	public boolean setURL(String url) throws NotesException
	{
		boolean flag = false;
		CheckObject();
		// A null URL is sent to the native layer as the empty string instead of raising an error,
		// unlike the setNoteLink overloads.
		if( url == null )
			url = "";
		synchronized(this)
		{
			flag = NsetURL(url);
		}
		return flag;
	}

	public boolean setNamedElement(lotus.domino.Database db, String elemname, int elemtype) throws NotesException
	{
		boolean flag = false;
		CheckObject();
		// Same 4405 error as setNoteLink(Database). A null element name becomes the empty string,
		// and elemtype is passed through unchanged.
		if( db == null )
			throw new NotesException( 4405, JavaString.getString("missing_db_object"));
		if( elemname == null )
			elemname = "";
		synchronized(this)
		{
			flag = NsetNamedElement((Database)db, elemname, elemtype);
		}
		return flag;
	}

	public boolean setAction(String action) throws NotesException
	{
		boolean flag = false;
		CheckObject();
		// A null action becomes the empty string, as in setURL.
		if( action == null )
			action = "";
		synchronized(this)
		{
			flag = NsetAction(action);
		}
		return flag;
	}

	public lotus.domino.Database getDatabase() throws NotesException
	{
		Database db = null;
		CheckObject();
		synchronized(this)
		{
			// PropGetAdt(2168) yields a raw database handle, which FindOrCreateDatabase maps to a
			// wrapper; a zero handle returns null.
			db = FindOrCreateDatabase(PropGetAdt(2168));
		}
		return db;
	}
	public lotus.domino.View getView() throws NotesException
	{
		View view = null;
		CheckObject();
		synchronized(this)
		{
			// Property 2169 gives a view handle, which is resolved inside the outline's parent
			// database.
			view = FindOrCreateView(PropGetAdt(2169));
		}
		return view;
	}
	public lotus.domino.Document getDocument() throws NotesException
	{
		Document doc = null;
		CheckObject();
		synchronized(this)
		{
			// Property 2181 gives a document handle. Each call builds a fresh Document wrapper, so
			// two calls return different objects.
			doc = FindOrCreateDocument(PropGetAdt(2181));
		}
		return doc;
	}
	public lotus.domino.Outline getParent() throws NotesException
	{
		CheckObject();
		// Returns the stored outline with no native call, though CheckObject still runs first.
		return (lotus.domino.Outline)outline;
	}
	public String getNamedElement() throws NotesException
	{
		String str = null;
		CheckObject();
		synchronized(this)
		{
			str = PropGetString(2182);
		}
		return str;
	}
	public String getURL() throws NotesException
	{
		String str = null;
		CheckObject();
		synchronized(this)
		{
			str = PropGetString(2183);
		}
		return str;
	}
	public String getFormula() throws NotesException
	{
		String str = null;
		CheckObject();
		synchronized(this)
		{
			str = PropGetString(2184);
		}
		return str;
	}
	public boolean hasChildren() throws NotesException
	{
		boolean flag = false;
		CheckObject();
		synchronized(this)
		{
			flag = PropGetBool(1568);
		}
		return flag;
	}
	public boolean isInThisDB() throws NotesException
	{
		boolean flag = false;
		CheckObject();
		synchronized(this)
		{
			flag = PropGetBool(1569);
		}
		return flag;
	}
	public boolean isHidden() throws NotesException
	{
		boolean flag = false;
		CheckObject();
		synchronized(this)
		{
			flag = PropGetBool(1570);
		}
		return flag;
	}
	public boolean isHiddenFromNotes() throws NotesException
	{
	    boolean flag = false;
	    CheckObject();
	    synchronized(this)
	    {
	      flag = PropGetBool(1580);
	    }
	    return flag;
	  }

	  public boolean isHiddenFromWeb() throws NotesException
	  {
	    boolean flag = false;
	    CheckObject();
	    synchronized(this)
	    {
	      flag = PropGetBool(1581);
	    }
	    return flag;
	  }

	  public boolean isPrivate() throws NotesException
	  {
		  boolean flag = false;
		  CheckObject();
		  synchronized(this)
		  {
			  flag = PropGetBool(1571);
		  }
		  return flag;
	  }
	public int getType() throws NotesException
	{
		int type = 0;
		CheckObject();
		synchronized(this)
		{
			type = PropGetInt(1574);
		}
		return type;
	}
	public int getEntryClass() throws NotesException
	{
		int type = 0;
		CheckObject();
		synchronized(this)
		{
			type = PropGetInt(2128);
		}
		return type;
	}
	public String getLabel() throws NotesException
	{
		String sresult = null;
		CheckObject();
		synchronized(this)
		{
			sresult = PropGetString(1575);
		}
		return sresult;
	}
	public String getImagesText() throws NotesException
	{
		String str = null;
		CheckObject();
		synchronized(this)
		{
			str = PropGetString(1577);
		}
		return str;
	}
	public String getFrameText() throws NotesException
	{
		String str = null;
		CheckObject();
		synchronized(this)
		{
			str = PropGetString(1578);
		}
		return str;
	}
	public int getLevel() throws NotesException
	{
		int level = 0;
		CheckObject();
		synchronized(this)
		{
			level = PropGetInt(1579);
		}
		return level;
	}
	public String getAlias() throws NotesException
	{
		String str = "";
		CheckObject();
		synchronized(this)
		{
			str = PropGetString(2162);
		}
		return str;
	}
	public boolean getKeepSelectionFocus() throws NotesException
	{
		boolean flag = false;
		CheckObject();
		synchronized(this)
		{
			flag = PropGetBool(1582);
		}
		return flag;
	}

	public boolean getUseHideFormula() throws NotesException
	{
	    boolean flag = false;
	    CheckObject();
	    synchronized(this)
	    {
	      flag = PropGetBool(1584);
	    }
	    return flag;
	  }

	  public String getHideFormula() throws NotesException
	  {
	    String str = "";
	    CheckObject();
	    synchronized(this)
	    {
	      str = PropGetString(1583);
	    }
	    return str;
	  }

	public void setHidden(boolean flag) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			// Writes property 1570, the same one isHidden reads. Each setter below uses its
			// getter's id: 1580, 1581, 1575, 2162, 1577, 1578, 1582, 1584 and 1583.
			PropSetBool(1570, flag);
		}
	}

	public void setHiddenFromNotes(boolean flag) throws NotesException
	{
	    CheckObject();
	    synchronized(this)
	    {
	      PropSetBool(1580, flag);
	    }
	  }

	  public void setHiddenFromWeb(boolean flag) throws NotesException
	  {
	    CheckObject();
	    synchronized(this)
	    {
	      PropSetBool(1581, flag);
	    }
	  }

	  public void setLabel(String str) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			// No null-to-empty conversion happens here, unlike setURL and setAction; the string
			// goes to PropSetString as given.
			PropSetString(1575, str);
		}
	}
	public void setAlias(String str) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			PropSetString(2162, str);
		}
	}
	public void setImagesText(String str) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			PropSetString(1577, str);
		}
	}
	public void setFrameText(String str) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			PropSetString(1578, str);
		}
	}
	public void setKeepSelectionFocus(boolean flag) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			PropSetBool(1582, flag);
		}
	}
	public void setUseHideFormula(boolean flag) throws NotesException
	{
	    CheckObject();
	    synchronized(this)
	    {
	      // The use-formula flag (1584) and the formula text (1583) are separate properties, so
	      // setting one does not change the other here.
	      PropSetBool(1584, flag);
	    }
	  }

	  public void setHideFormula(String str) throws NotesException
	  {
	    CheckObject();
	    synchronized(this)
	    {
	      PropSetString(1583, str);
	    }
	  }
}
