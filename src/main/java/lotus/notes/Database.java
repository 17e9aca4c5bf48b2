/*
 * Wraps a native database object, identified by an integer handle, and forwards each public
 * operation either to one of its native methods or to a numbered property accessor inherited from
 * NotesBase. Child wrappers are tracked in three vectors so that a handle the native side returns
 * again maps back to the same Java object through the FindOrCreate methods. These children are
 * documents, views, and agents, forms, document collections and ACLs. The constructor registers
 * the database with its Session, while recycle and finalize unregister it, release every tracked
 * child and then release its own handle. Public calls first run CheckObject, and most then lock on
 * this around the native call.
 */
package lotus.notes;

import java.util.Enumeration;
import java.util.Vector;

public class Database extends NotesBase
{
	/**
	 * Owning session, which resolves database and date-time handles into wrappers and from which
	 * this database unregisters itself when recycled or finalized.
	 */
	private transient Session session;
    /**
     * Document wrappers scanned by FindOrCreateDocument. It is set to null once the database is
     * finalized or recycled, which is why the Remove methods test it for null.
     */
    private transient Vector doclist;
    /**
     * View wrappers scanned by FindOrCreateView, and released and nulled together with doclist.
     */
    private transient Vector viewlist;
    /**
     * One shared list for agents, forms, document collections and ACLs. The matching FindOrCreate
     * methods scan it and filter by instanceof.
     */
    private transient Vector objlist;

    // native methods
	private native int     Ncompact();
	private native int     NcreateDocument();
	private native int     NcreateCopy(String localdatabase, String server, int copytype);
	private native int     NcreateFromTemplate(String server, String copytitle, boolean inherit, int copytype);
	private native int     NcreateReplica(String localdatabase, String server);
	private native int     NgetDocumentByID(String id);
	private native int     NgetDocumentByUNID(String unid);
	private native int     NgetDocumentByURL(String url, boolean allowgui, boolean readreload, boolean refreshreload, String basicuser, String basicpassword, String proxyhost, String proxyuser, String proxypassword, boolean noproxy);
	private native String  NgetURLHeaderInfo(String url, String basicuser, String basicpassword, String proxyuser, String proxypassword, String headername);
	private native int     NgetView(String name);
	private native void    NgrantAccess(String name, int lolevel);
	private native int     NqueryAccess(String name);
	private native void    Nremove();
	private native boolean Nreplicate(String server);
	private native void    NrevokeAccess(String name);
	private native void    NupdateFTIndex(boolean createNewEngine);
	private native int     NFTSearch(String query, int maxdocs, int sortoptions, int otheroptions);
	private native int     Nsearch(String formula, DateTime cutoffdate, int returnoptions);
	private native int     NgetProfileDocument(String profilename, String username);
	private native int     NgetAgent(String agent);
	private native int     NgetForm(String form);
    private native boolean Nopen();

	/**
	 * Leaves the session and all three lists unset.
	 */
	protected Database() throws NotesException
	{ }
    /**
     * The null check throws before anything is registered. The lists start with capacity 3 and
     * grow as needed. Registration with the session comes last, once every field is ready.
     */
    protected Database(Session s, int cppobj) throws NotesException
    {
		super(cppobj, 2);
		if (s == null)
			throw new NotesException(JavaString.getString("missing_session_object"));
		session = s;
        doclist = new Vector(3);
        viewlist = new Vector(3);
        objlist = new Vector(3);
		session.AddDatabase(this);
    }

    /**
     * Releases each tracked child with DestroyObject while holding that list's lock, and swallows
     * any exception. In the finally block it empties and nulls each list and calls super.finalize,
     * so the parent handle is released even if a child fails.
     */
    protected void InternalFinalize() throws NotesException
	{
	    try
		{
			Enumeration enum_ = null;

			// Children go in a fixed order: documents first, then views, then the other objects.
			synchronized (doclist)
			{
				enum_ = doclist.elements();
				while (enum_.hasMoreElements())
					DestroyObject((NotesBase)enum_.nextElement());
			}
			synchronized (viewlist)
			{
				enum_ = viewlist.elements();
				while (enum_.hasMoreElements())
					DestroyObject((NotesBase)enum_.nextElement());
			}
			synchronized (objlist)
			{
				enum_ = objlist.elements();
				while (enum_.hasMoreElements())
					DestroyObject((NotesBase)enum_.nextElement());
			}
		}
		catch (Exception e)
		{ } // ignore errors
		finally
		{
            // A list may already be null if recycle ran earlier, and synchronizing on null would
            // throw, so each list is checked first.
            if (doclist != null)
			{
				synchronized (doclist)
				{
					doclist.removeAllElements();
					doclist = null;
				}
			}

            if (viewlist != null)
			{
				synchronized (viewlist)
				{
					viewlist.removeAllElements();
					viewlist = null;
				}
			}

            if (objlist != null)
			{
				synchronized (objlist)
				{
					objlist.removeAllElements();
					objlist = null;
				}
			}

			super.finalize();
		}
	}

    /**
     * The database is removed from the session before its children and handle are released.
     */
    public void finalize() throws NotesException
    {
		session.RemoveDatabase(this);
		InternalFinalize();
    }
    
	/**
	 * CheckObject rejects registration once this database's handle is no longer valid.
	 */
	protected void AddDocument(Object doc) throws NotesException
	{
        CheckObject();
		synchronized (doclist)
		    {doclist.addElement(doc);}
	}
	/**
	 * Does nothing once doclist has been released, so a child can still call this after the
	 * database is finalized.
	 */
	protected void RemoveDocument(Object doc) throws NotesException
	{
        if (doclist != null)
		    synchronized (doclist)
		        {doclist.removeElement(doc);}
	}
	/**
	 * Same rules as AddDocument, for viewlist.
	 */
	protected void AddView(Object view) throws NotesException
	{
        CheckObject();
		synchronized (viewlist)
		    {viewlist.addElement(view);}
	}
	protected void RemoveView(Object view) throws NotesException
	{                            
        if (viewlist != null)
		    synchronized (viewlist)
		        {viewlist.removeElement(view);}
	}
    /**
     * Same rules as AddDocument, for the shared objlist.
     */
    protected void AddObject(Object obj) throws NotesException
    {
        CheckObject();
        synchronized (objlist)
            {objlist.addElement(obj);}
    }
    /**
     * Silently skips a released objlist.
     */
    protected void RemoveObject(Object obj) throws NotesException
    {
        if (objlist != null)
            synchronized (objlist)
                {objlist.removeElement(obj);}
    }

	/**
	 * A zero handle means there is no document, so the method returns null. Otherwise it makes a
	 * linear scan comparing handles with isEqual. For example, two getDocumentByUNID calls that
	 * yield the same native handle return the same wrapper, provided that wrapper is in doclist.
	 * When nothing matches, a new Document is built; it is not added to doclist here.
	 */
	protected Document FindOrCreateDocument(int cppobj) throws NotesException
	{
		Document doc = null;
		Enumeration e = null;

        CheckObject();
		if (cppobj == 0)
			return null;
		synchronized (doclist)
		{
			for (e = doclist.elements(); e.hasMoreElements(); )
			{
				doc = (Document)e.nextElement();
				if (doc.isEqual(cppobj))
					return doc;
			}
		}
		return new Document(this, cppobj);
	}
	/**
	 * Same lookup as FindOrCreateDocument, but over viewlist, building a View when no handle
	 * matches.
	 */
	protected View FindOrCreateView(int cppobj) throws NotesException
	{
		View v = null;
		Enumeration e = null;

        CheckObject();
		if (cppobj == 0)
			return null;
		synchronized (viewlist)
		{
			for (e = viewlist.elements(); e.hasMoreElements(); )
			{
				v = (View)e.nextElement();
				if (v.isEqual(cppobj))
					return v;
			}
		}
		return new View(this, cppobj);
	}
	/**
	 * Because objlist mixes types, the instanceof test keeps, for example, a Form with the same
	 * handle from being returned as an Agent.
	 */
	protected Agent FindOrCreateAgent(int cppobj) throws NotesException
	{
		NotesBase b = null;
		Enumeration e = null;

        CheckObject();
		if (cppobj == 0)
			return null;
		synchronized (objlist)
		{
			for (e = objlist.elements(); e.hasMoreElements(); )
			{
				b = (NotesBase)e.nextElement();
			    if (b instanceof Agent && b.isEqual(cppobj))
					return (Agent)b;
			}
		}
		return new Agent(this, cppobj);
	}
	/**
	 * Same scan over objlist, restricted to Form entries.
	 */
	protected Form FindOrCreateForm(int cppobj) throws NotesException
	{
		NotesBase b = null;
		Enumeration e = null;

        CheckObject();
		if (cppobj == 0)
			return null;
		synchronized (objlist)
		{
			for (e = objlist.elements(); e.hasMoreElements(); )
			{
				b = (NotesBase)e.nextElement();
			    if (b instanceof Form && b.isEqual(cppobj))
					return (Form)b;
			}
		}
		return new Form(this, cppobj);
	}
	/**
	 * Same scan over objlist, restricted to DocumentCollection entries.
	 */
	protected DocumentCollection FindOrCreateDocCollection(int cppobj) throws NotesException
	{
		NotesBase b = null;
		Enumeration e = null;

        CheckObject();
		if (cppobj == 0)
			return null;
		synchronized (objlist)
		{
			for (e = objlist.elements(); e.hasMoreElements(); )
			{
				b = (NotesBase)e.nextElement();
			    if (b instanceof DocumentCollection && b.isEqual(cppobj))
					return (DocumentCollection)b;
			}
		}
		return new DocumentCollection(this, cppobj);
	}
	/**
	 * Same scan over objlist, restricted to ACL entries.
	 */
	protected ACL FindOrCreateACL(int cppobj) throws NotesException
	{
		NotesBase b = null;
		Enumeration e = null;

        CheckObject();
		if (cppobj == 0)
			return null;
		synchronized (objlist)
		{
			for (e = objlist.elements(); e.hasMoreElements(); )
			{
				b = (NotesBase)e.nextElement();
			    if (b instanceof ACL && b.isEqual(cppobj))
					return (ACL)b;
			}
		}
		return new ACL(this, cppobj);
	}

	/**
	 * If an agent context exists and its current database has the same handle as this one, the
	 * method does nothing at all. Otherwise it unregisters from the session, recycles every child
	 * in the order documents, views, objects, and then in finally empties and nulls the lists and
	 * calls super.Recycle.
	 */
	public void recycle() throws NotesException
	{
		Enumeration enum_ = null;
		boolean norecycle = false;

		try
		{
		    // Returns null when not running inside an agent, in which case recycling always
		    // proceeds.
		    AgentContext agentcontext = session.getAgentContext();
		    if (agentcontext != null)
		    {
                Database dbcontext = agentcontext.getCurrentDatabase();
			    // the agent's current database is never recycled
			    if (GetCppObj() == dbcontext.GetCppObj())
				    norecycle = true;
		    }
			if (!norecycle)
			{
				session.RemoveDatabase(this);

                synchronized (doclist)
                {
                    enum_ = doclist.elements();
                    while (enum_.hasMoreElements())
                        RecycleObject((NotesBase)enum_.nextElement());
                }
                synchronized (viewlist)
                {
                    enum_ = viewlist.elements();
                    while (enum_.hasMoreElements())
                        RecycleObject((NotesBase)enum_.nextElement());
                }
                synchronized (objlist)
                {
                    enum_ = objlist.elements();
                    while (enum_.hasMoreElements())
                        RecycleObject((NotesBase)enum_.nextElement());
                }
			}
		}
		catch (Exception e)
		{ } // ignore errors, also of the lists that an earlier recycle released
		finally
		{
		    // When skipped, the lists and the native handle stay intact, so the database remains
		    // usable.
		    if (!norecycle)
			{
				if (doclist != null)
				{
					synchronized (doclist)
					{
						doclist.removeAllElements();
						doclist = null;
					}
				}
                if (viewlist != null)
				{
					synchronized (viewlist)
					{
						viewlist.removeAllElements();
						viewlist = null;
					}
				}
                if (objlist != null)
				{
					synchronized (objlist)
					{
						objlist.removeAllElements();
						objlist = null;
					}
				}
				super.Recycle();
			}
		}
	}

	// PUBLIC METHODS

    public int     GetCppObj()
	    {return(super.GetCppObj());}
	/**
	 * The boolean result comes straight from the native open.
	 */
	public boolean open() throws NotesException
	    {CheckObject(); synchronized(this) {return(Nopen());}}
	public int     compact() throws NotesException
	    {CheckObject(); synchronized(this) {return(Ncompact());}}
	/**
	 * The native copy returns the new database's handle, which the session turns into a Database
	 * wrapper.
	 */
	public Database createCopy(String localdatabase, String server, int copytype) throws NotesException
	    {CheckObject(); synchronized(this) {return(session.FindOrCreateDatabase(NcreateCopy(localdatabase, server, copytype)));}}
	/**
	 * Passes copytype 0 to the three-argument overload.
	 */
	public Database createCopy(String localdatabase, String server) throws NotesException
	    {return(createCopy(localdatabase, server, 0));}
	/**
	 * The native call returns the new document's handle, resolved through FindOrCreateDocument.
	 */
	public Document createDocument() throws NotesException
	    {CheckObject(); synchronized(this) {return(FindOrCreateDocument(NcreateDocument()));}}
	public Database createFromTemplate(String server, String copytitle, boolean inherit, int copytype) throws NotesException
	    {CheckObject(); synchronized(this) {return(session.FindOrCreateDatabase(NcreateFromTemplate(server, copytitle, inherit, copytype)));}}
	/**
	 * Passes copytype 0 to the four-argument overload.
	 */
	public Database createFromTemplate(String server, String copytitle, boolean inherit) throws NotesException
	    {return(createFromTemplate(server, copytitle, inherit, 0));}
	public Database createReplica(String localdatabase, String server) throws NotesException
	    {CheckObject(); synchronized(this) {return(session.FindOrCreateDatabase(NcreateReplica(localdatabase, server)));}}
	public Document getDocumentByID(String id) throws NotesException
	    {CheckObject();  synchronized (this) {return(FindOrCreateDocument(NgetDocumentByID(id)));}}
	public Document getDocumentByUNID(String unid) throws NotesException
	    {CheckObject(); synchronized(this) {return(FindOrCreateDocument(NgetDocumentByUNID(unid)));}}
	/**
	 * Uses allowgui also as readreload, sets refreshreload and noproxy to false, and leaves every
	 * credential and proxy argument null.
	 */
	public Document getDocumentByURL(String url, boolean allowgui) throws NotesException
	    {return(getDocumentByURL(url, allowgui, allowgui, false, null, null, null, null, null, false));}
	public Document getDocumentByURL(String url, boolean allowgui, boolean readreload, boolean refreshreload, String basicuser, String basicpassword, String proxyhost, String proxyuser, String proxypassword, boolean noproxy) throws NotesException
	    {CheckObject(); synchronized(this) {return(FindOrCreateDocument(NgetDocumentByURL(url, allowgui, readreload, refreshreload, basicuser, basicpassword, proxyhost, proxyuser, proxypassword, noproxy)));}}
	/**
	 * Returns the native string unchanged, with no wrapper lookup.
	 */
	public String  getURLHeaderInfo(String url, String basicuser, String basicpassword, String proxyuser, String proxypassword, String headername) throws NotesException
	    {CheckObject(); synchronized(this) {return(NgetURLHeaderInfo(url, basicuser, basicpassword, proxyuser, proxypassword, headername));}}
	/**
	 * A name with no match yields handle 0 from the native side and therefore null.
	 */
	public View    getView(String name) throws NotesException
	    {CheckObject(); synchronized(this) {return(FindOrCreateView(NgetView(name)));}}
	public void    grantAccess(String name, int lolevel) throws NotesException
	    {CheckObject(); synchronized(this) {NgrantAccess(name, lolevel);}}
	public int     queryAccess(String name) throws NotesException
	    {CheckObject(); synchronized(this) {return(NqueryAccess(name));}}
	/**
	 * Deletes the database natively, unregisters it, sets the handle to 0 and then runs finalize,
	 * which releases all tracked children and the lists.
	 */
	public void    remove() throws NotesException
	    {CheckObject(); synchronized(this) {Nremove(); session.RemoveDatabase(this); cpp_object = 0; finalize();}}
	public boolean replicate(String server) throws NotesException
	    {CheckObject(); synchronized(this) {return(Nreplicate(server));}}
	public void    revokeAccess(String name) throws NotesException
	    {CheckObject(); synchronized(this) {NrevokeAccess(name);}}
	public void    updateFTIndex(boolean create_engine) throws NotesException
	    {CheckObject(); synchronized(this) {NupdateFTIndex(create_engine);}}
	/**
	 * Fills sortoptions and otheroptions with 0.
	 */
	public DocumentCollection FTSearch(String query, int max_docs) throws NotesException
	    {return(FTSearch(query, max_docs, 0, 0));}
	/**
	 * Passes 0 for max_docs and for both option sets.
	 */
	public DocumentCollection FTSearch(String query) throws NotesException
	    {return(FTSearch(query, 0, 0, 0));}
	public DocumentCollection FTSearch(String query, int max_docs, int sortoptions, int otheroptions) throws NotesException
	    {CheckObject(); synchronized(this) {return(FindOrCreateDocCollection(NFTSearch(query, max_docs, sortoptions, otheroptions)));}}
	/**
	 * No cutoff date and options 0.
	 */
	public DocumentCollection search(String formula) throws NotesException
	    {return(search(formula, null, 0));}
	public DocumentCollection search(String formula, DateTime cutoffdate) throws NotesException
	    {return(search(formula, cutoffdate, 0));}
	/**
	 * The native search returns a collection handle, which is resolved through
	 * FindOrCreateDocCollection; handle 0 gives null.
	 */
	public DocumentCollection search(String formula, DateTime cutoffdate, int options) throws NotesException
	    {CheckObject(); synchronized(this) {return(FindOrCreateDocCollection(Nsearch(formula, cutoffdate, options)));}}
	public Document getProfileDocument(String profilename, String username) throws NotesException
	    {CheckObject(); synchronized(this) {return(FindOrCreateDocument(NgetProfileDocument(profilename, username)));}}
	/**
	 * Unlike most methods here, it takes no lock on this; only the objlist scan inside
	 * FindOrCreateAgent is synchronized.
	 */
	public Agent   getAgent(String name) throws NotesException
	    {CheckObject(); return(FindOrCreateAgent(NgetAgent(name)));}
	public Form    getForm(String name) throws NotesException
	    {CheckObject(); return(FindOrCreateForm(NgetForm(name)));}
	/**
	 * Scalar properties are read and written by integer ID through the NotesBase Prop accessors;
	 * each setter writes the same ID its getter reads.
	 */
	public String  getTitle() throws NotesException
	    {CheckObject(); synchronized (this) {return(PropGetString(1001));}}
	public void    setTitle(String title) throws NotesException
	    {CheckObject(); synchronized(this) {PropSetString(1001, title);}}
	public String  getTemplateName() throws NotesException
	    {CheckObject(); synchronized(this) {return(PropGetString(1003));}}
	public String  getDesignTemplateName() throws NotesException
	    {CheckObject(); synchronized(this) {return(PropGetString(1004));}}
	public String  getFileName() throws NotesException
	    {CheckObject(); synchronized(this) {return(PropGetString(1005));}}
	public String  getFilePath() throws NotesException
	    {CheckObject(); synchronized(this) {return(PropGetString(1006));}}
	/**
	 * Returns the file path, or null if reading it throws, for example after recycle.
	 */
	public String toString()
	    {String str = null; try {str = getFilePath();} catch (Exception exception) {} return(str);}
	public String  getReplicaID() throws NotesException
	    {CheckObject(); synchronized(this) {return(PropGetString(1012));}}
	public String  getServer() throws NotesException
	    {CheckObject(); synchronized (this) {return(PropGetString(1501));}}
	public String  getCategories() throws NotesException
	    {CheckObject(); synchronized(this) {return(PropGetString(1002));}}
	public void    setCategories(String categories) throws NotesException
	    {CheckObject(); synchronized(this) {PropSetString(1002, categories);}}
	public boolean isFTIndexed() throws NotesException
	    {CheckObject(); synchronized(this) {return(PropGetBool(1000));}}
	public boolean isOpen() throws NotesException
	    {CheckObject(); synchronized(this) {return(PropGetBool(1009));}}
	public boolean isPublicAddressBook() throws NotesException
	    {CheckObject(); synchronized(this) {return(PropGetBool(1015));}}
	public boolean isPrivateAddressBook() throws NotesException
	    {CheckObject(); synchronized(this) {return(PropGetBool(1016));}}
	public boolean isDelayUpdates() throws NotesException
	    {CheckObject(); synchronized(this) {return(PropGetBool(1514));}}
	public void    setDelayUpdates(boolean delayupdates) throws NotesException
	    {CheckObject(); synchronized(this) {PropSetBool(1514, delayupdates);}}
	public boolean isMultiDbSearch() throws NotesException
	    {CheckObject(); synchronized(this) {return(PropGetBool(1517));}}
	/**
	 * Copies the string array into a new Vector in the same order, so an array of two names gives
	 * a Vector of two elements. A null or empty array gives an empty Vector, never null.
	 */
	public Vector  getManagers() throws NotesException
    {
		Vector v;

	    CheckObject();
	    synchronized(this)
	    {
	    	String managers[] = PropGetStringArray(1008);
    		if(managers != null && managers.length > 0)
			{
    			v = new Vector(managers.length, 1);
    			for(int i = 0; i < managers.length; i++)
    				v.addElement(managers[i]);
    		}
	    	else
	    		v = new Vector(1);
            return(v);
        }
    }
	/**
	 * Unlike getManagers, returns null rather than an empty Vector when there are no handles. Each
	 * handle is resolved through FindOrCreateView, so tracked views are reused.
	 */
	public Vector  getViews() throws NotesException
    {
		int handles[];
		int i;

	    CheckObject();
	    synchronized (this)
		{
			handles = PropGetObjArray(1010);
			if (handles == null || handles.length == 0)
				return null;
    		Vector v = new Vector(handles.length);
    		for(i = 0; i < handles.length; i++)
    			v.addElement(FindOrCreateView(handles[i]));
    		return(v);
        }
    }
	/**
	 * Same pattern as getViews, resolving each handle with FindOrCreateAgent; an empty result is
	 * null.
	 */
	public Vector  getAgents() throws NotesException
    {
		int handles[];
		int i;

	    CheckObject();
	    synchronized (this)
		{
			handles = PropGetObjArray(1011);
			if (handles == null || handles.length == 0)
				return null;
    		Vector v = new Vector(handles.length);
    		for(i = 0; i < handles.length; i++)
    			v.addElement(FindOrCreateAgent(handles[i]));
    		return(v);
        }
    }
	/**
	 * The property yields a collection handle, resolved in the same way as search results.
	 */
	public DocumentCollection getAllDocuments() throws NotesException
    {
	    CheckObject();
	    synchronized(this)
	        {return(FindOrCreateDocCollection(PropGetAdt(1047)));}
    }
	/**
	 * Same pattern as getViews, using FindOrCreateForm; an empty result is null.
	 */
	public Vector  getForms() throws NotesException
    {
		int handles[];
		int i;

	    CheckObject();
	    synchronized (this)
		{
			handles = PropGetObjArray(1515);
			if (handles == null || handles.length == 0)
				return null;
    		Vector v = new Vector(handles.length);
    		for(i = 0; i < handles.length; i++)
    			v.addElement(FindOrCreateForm(handles[i]));
    		return(v);
        }
    }
	/**
	 * Returns the session given to the constructor, without locking.
	 */
	public Session getParent() throws NotesException
	    {CheckObject(); return(session);}
	public int     getCurrentAccessLevel() throws NotesException
	    {CheckObject(); synchronized(this) {return(PropGetInt(1502));}}
	public int     getSizeQuota() throws NotesException
	    {CheckObject(); synchronized(this) {return(PropGetInt(1504));}}
	public void    setSizeQuota(int quota) throws NotesException
	    {CheckObject(); synchronized(this) {PropSetInt(1504, quota);}}
	public double  getSize() throws NotesException
	    {CheckObject(); synchronized(this) {return(PropGetDouble(1503));}}
	public double  getPercentUsed() throws NotesException
	    {CheckObject(); synchronized(this) {return(PropGetDouble(1506));}}
	/**
	 * The property yields a date handle, which the session turns into a DateTime wrapper.
	 */
	public DateTime getLastModified() throws NotesException
	    {CheckObject(); synchronized(this) {return(session.FindOrCreateDateTime(PropGetDate(1007)));}}
	public DateTime getLastFTIndexed() throws NotesException
	    {CheckObject(); synchronized(this) {return(session.FindOrCreateDateTime(PropGetDate(1014)));}}
	public DateTime getCreated() throws NotesException
	    {CheckObject(); synchronized(this) {return(session.FindOrCreateDateTime(PropGetDate(1018)));}}
	/**
	 * The ACL handle is looked up among the objlist entries before a new ACL is created.
	 */
	public ACL     getACL() throws NotesException
	    {CheckObject(); synchronized(this) {return(FindOrCreateACL(PropGetAdt(1017)));}}

	// CLASS CONSTANTS

	public static final int ACLLEVEL_NOACCESS  = 0;
	/**
	 * The ACLLEVEL values form a rising scale from 0 to 6.
	 */
	public static final int ACLLEVEL_DEPOSITOR = 1;
	public static final int ACLLEVEL_READER    = 2;
	public static final int ACLLEVEL_AUTHOR    = 3;
	public static final int ACLLEVEL_EDITOR    = 4;
	public static final int ACLLEVEL_DESIGNER  = 5;
	public static final int ACLLEVEL_MANAGER   = 6;
	/**
	 * The FT values are distinct powers of two, so several of them can be ORed into one int
	 * without overlapping.
	 */
	public static final int FT_SCORES          = 8;
	public static final int FT_DATE_DES        = 32;
	public static final int FT_DATE_ASC        = 64;
	public static final int FT_STEMS           = 512;
	public static final int FT_THESAURUS       = 1024;
}
