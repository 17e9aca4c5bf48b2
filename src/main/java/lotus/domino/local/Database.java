/*
 * Wraps one native database handle behind the lotus.domino.Database interface, and most public
 * methods forward to a private native method or a numbered property read while holding this
 * object's lock. Handles returned by native calls become Java objects through the FindOrCreate
 * helpers. Each helper first searches one of three tracking lists (documents, views, everything
 * else) for an existing wrapper with the same handle, and builds a new wrapper only when none
 * matches. The session registers the database on construction. Finalize, recycle and remove detach
 * it from the session, tear down every tracked child, and then null the lists, so later Add calls
 * can no longer work.
 */
package lotus.domino.local;

import java.util.Enumeration;
import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

public class Database
	extends NotesBase
		implements lotus.domino.Database
{

	private native boolean Nopen();
	private native int Ncompact();
	private native int NcreateCopy(String server,String database, int options);
	private native int NcreateDocument();
	private native int NcreateFromTemplate(String server,String filepath, boolean inherit,  int options);
	private native int NcreateReplica(String server,String dbfile);
	private native int NgetDocumentByID(String noteid);
	private native int NgetDocumentByUNID(String unid);
	private native int NgetDocumentByURL(String url, boolean wantheaders, boolean reload, boolean frames, String user1,
			String password1, String proxy, String puser, String ppassword, boolean besteffort );
	private native String NgetURLHeaderInfo(String url, String user, String password,
			String proxy, String puser, String ppassword );
	private native int NgetView(String name);
	private native void NgrantAccess(String name, int level);
	private native int NqueryAccess(String name);
	private native void Nremove();
	private native boolean Nreplicate(String otherdatabase);
	private native void NrevokeAccess(String name);
	private native void NupdateFTIndex(boolean refreshindex);
	private native int NFTSearch(String query , int maxdocs, int sortoptions, int options);
	private native int Nsearch(String formula, DateTime cutoffdate,  int maxdocs);
	private native int NgetProfileDocument(String profilename, String username);
	private native int NgetFirstProfileDoc(String profilename);
	private native int NgetNextProfileDoc();
	private native int NgetProfileDocumentCollection(String profilename);
	private native int NFTDomainSearch(String query, int maxDocs, int start, int count, String entryForm, int sortOption, int otherOptions);
	private native int NgetOutline(String name);
	private native int NcreateOutline(String name, boolean defaultoutline);
	private native void NenableFolder(String name);
	private native String NGetNotesUrl();

	private native int NgetAgent(String agentName);
	private native int NgetForm(String formName);

	/**
	 * Owning session; it resolves database and DateTime handles and is unregistered from when this
	 * object is finalized, recycled or removed.
	 */
	private transient Session session;
	/**
	 * Document wrappers searched by FindOrCreateDocument; set to null once finalize or recycle has
	 * run.
	 */
	private transient Vector doclist;
	/**
	 * View wrappers searched by FindOrCreateView; nulled together with the other lists at
	 * teardown.
	 */
	private transient Vector viewlist;
	/**
	 * Shared list for every other child type (agents, forms, collections, ACLs, outlines,
	 * replications), so lookups in it must also test the type.
	 */
	private transient Vector objlist;

	/**
	 * Leaves session and all three lists null; only the (Session, int) constructor sets them up.
	 */
	Database() throws NotesException
	{
	}

	/**
	 * A null session is rejected before anything is stored, so every fully built instance has a
	 * session and three empty lists.
	 */
	Database(Session s, int handle) throws NotesException
	{
		super(handle, 2);
		if (s==null)
			throw new NotesException(4404, JavaString.getString("missing_session_object"));
		session = s;
		doclist = new Vector(3);
		viewlist = new Vector(3);
		objlist = new Vector(3);

		// Registration comes last, after the lists exist, so the session never holds a half-built
		// database.
		s.AddDatabase(this);
	}

	/**
	 * Destroys every tracked child in the order documents, views, other objects, each through
	 * baseDestroyObject. Any exception stops the walk and is swallowed, but the finally block
	 * still empties and nulls all three lists and then runs the NotesBase finalize.
	 */
	void InternalFinalize() throws NotesException
	{
		try {
			synchronized(doclist){
				Enumeration e = doclist.elements();
				while(e.hasMoreElements())
					super.baseDestroyObject((NotesBase)e.nextElement());
			}
			synchronized(viewlist){
				Enumeration e = viewlist.elements();
				while(e.hasMoreElements())
					super.baseDestroyObject((NotesBase)e.nextElement());
			}
			synchronized(objlist){
				Enumeration e = objlist.elements();
				while(e.hasMoreElements())
					super.baseDestroyObject((NotesBase)e.nextElement());
			}
		} catch (Exception exc) {
			//ignore
		} finally {
			// release lists (Documents, Views, Objects)
			if( doclist != null )
				synchronized(doclist){
					doclist.removeAllElements();
					doclist = null;
				}
			if( viewlist != null )
				synchronized(viewlist){
					viewlist.removeAllElements();
					viewlist = null;
				}
			if( objlist != null )
				synchronized(objlist){
					objlist.removeAllElements();
					objlist = null;
				}

			super.finalize();
		}
	}

	/**
	 * Unregisters from the session before tearing down children, so the session stops handing out
	 * this instance while its lists are being cleared.
	 */
	public void finalize() throws NotesException
	{
		session.RemoveDatabase(this);
		InternalFinalize();
	}

	/**
	 * Reached through CheckObject first, then appends under the list's own lock; a duplicate add
	 * leaves two entries, and a lookup stops at the first of them.
	 */
	void AddDocument(Object d) throws NotesException
	{
		CheckObject();
		synchronized(doclist){
			doclist.addElement(d);
		}
	}
	/**
	 * The null test lets children unregister after teardown has already nulled the list, without
	 * failing.
	 */
	void RemoveDocument(Object d) throws NotesException
	{
		if( doclist != null )
			synchronized(doclist){
				doclist.removeElement(d);
			}
	}

	void AddView(Object v) throws NotesException
	{
		CheckObject();
		synchronized(viewlist){
			viewlist.addElement(v);
		}
	}
	void RemoveView(Object v) throws NotesException
	{
		if( viewlist != null )
			synchronized(viewlist){
				viewlist.removeElement(v);
			}
	}

	void AddObject(Object o) throws NotesException
	{
		CheckObject();
		synchronized(objlist){
			objlist.addElement(o);
		}
	}
	void RemoveObject(Object o) throws NotesException
	{
		if( objlist != null )
			synchronized(objlist){
				objlist.removeElement(o);
			}
	}

	/**
	 * Returns null for handle 0 without scanning. Otherwise it reuses the first tracked Document
	 * whose isEqual matches the handle, so two calls with handle 42 give the same instance as long
	 * as that document was added to doclist. A handle not found yields a fresh Document built with
	 * this database.
	 */
	Document FindOrCreateDocument(int handle) throws NotesException
	{
		CheckObject();
		Document retval=null;
		if (handle==0)
		{
			return null;
		}
		else
		{
			synchronized(doclist){
				Enumeration e = doclist.elements();
				// The loop ends at the first match because retval becomes non-null.
				while ((retval == null) && e.hasMoreElements())
				{
					Document doc = (Document)e.nextElement();
					if (doc.isEqual(handle))
					{
						retval = doc;
					}
				}
			}
			if (retval==null)
			{
				retval = new Document(this, handle);
			}
			return retval;
		}
	}

	/**
	 * Same find-or-create rule as for documents, but against viewlist: 0 gives null, a matching
	 * View is reused, and any other handle gets a new View.
	 */
	View FindOrCreateView(int handle) throws NotesException
	{
		CheckObject();
		View retval=null;
		if (handle==0)
		{
			return null;
		}
		else
		{
			synchronized(viewlist){
				Enumeration e = viewlist.elements();
				while ((retval==null) && e.hasMoreElements())
				{
					View view = (View)e.nextElement();
					if (view.isEqual(handle))
					{
						retval = view;
					}
				}
			}
			if (retval==null)
			{
				retval = new View(this, handle);
			}
			return retval;
		}
	}

	/**
	 * objlist holds many types, so a stored object counts as a hit only if it is an Agent and its
	 * handle matches. A Form carrying the same handle is passed over and a new Agent is built.
	 */
	Agent FindOrCreateAgent(int handle) throws NotesException
	{
		CheckObject();
		Agent retval = null;
		if (handle == 0)
		{
			return null;
		}
		else
		{
			synchronized(objlist){
				Enumeration e = objlist.elements();
				while((retval == null) && e.hasMoreElements()){
					NotesBase object = (NotesBase)e.nextElement();
					if((object instanceof Agent) && object.isEqual(handle))
						retval = (Agent)object;
				}
			}
			if(retval == null)
				retval = new Agent(this, handle);
			return retval;
		}
	}

	/**
	 * Same type-filtered scan of objlist as for agents, restricted to Form instances; handle 0
	 * returns null.
	 */
	Form FindOrCreateForm(int handle) throws NotesException
	{
		CheckObject();
		Form retval = null;
		if (handle == 0)
		{
			return null;
		}
		else
		{
			synchronized(objlist){
				Enumeration e = objlist.elements();
				while((retval == null) && e.hasMoreElements()){
					NotesBase object = (NotesBase)e.nextElement();
					if((object instanceof Form) && object.isEqual(handle))
						retval = (Form)object;
				}
			}
			if(retval == null)
				retval = new Form(this, handle);
			return retval;
		}
	}

	/**
	 * Used by all search and collection getters; a native result of 0 reaches callers as null
	 * rather than as an empty collection.
	 */
	DocumentCollection FindOrCreateDocCollection(int handle) throws NotesException
	{
		CheckObject();
		DocumentCollection retval = null;
		if (handle == 0)
		{
			return null;
		}
		else
		{
			synchronized(objlist){
				Enumeration e = objlist.elements();
				while((retval == null) && e.hasMoreElements()){
					NotesBase object = (NotesBase)e.nextElement();
					if((object instanceof DocumentCollection) && object.isEqual(handle))
						retval = (DocumentCollection)object;
				}
			}
			if(retval == null)
				retval = new DocumentCollection(this, handle);
			return retval;
		}
	}

	/**
	 * Type-filtered lookup for ACL wrappers in objlist, with the same null result for handle 0.
	 */
	ACL FindOrCreateACL(int handle) throws NotesException
	{
		CheckObject();
		ACL retval = null;
		if (handle == 0)
		{
			return null;
		}
		else
		{
			synchronized(objlist){
				Enumeration e = objlist.elements();
				while((retval == null) && e.hasMoreElements()){
					NotesBase object = (NotesBase)e.nextElement();
					if((object instanceof ACL) && object.isEqual(handle))
						retval = (ACL)object;
				}
			}
			if(retval == null)
				retval = new ACL(this, handle);
			return retval;
		}
	}

	/**
	 * The vector parameter hides the field of the same name, so callers choose which list is
	 * searched. It returns the first object of any type whose handle matches, or null when the
	 * handle is 0 or nothing matches.
	 */
	NotesBase FindObject(Vector objlist, int handle) throws NotesException
	{
		CheckObject();
		NotesBase retval = null;

		if (handle != 0)
		{
			synchronized(objlist){
				Enumeration e = objlist.elements();
				while(retval == null && e.hasMoreElements())
				{
					NotesBase object = (NotesBase)e.nextElement();
					if (object.isEqual(handle))
						retval = object;
				}
			}
		}
		return retval;
	}

	/** Looks up the handle in objlist and reuses the object only
		if it is a Replication; otherwise a new one is created. */
	Replication FindOrCreateReplicationInstance(int handle)throws NotesException
	{
		// Unlike the type-filtered helpers, this one takes any match from FindObject and then
		// decides by type: an object of another type with the same handle leads to a new
		// Replication instead of being returned.
		Replication retval = null;
		NotesBase obj = FindObject(objlist, handle);
		if (obj instanceof Replication)
			retval = (Replication)obj;
		else
			retval  = new Replication(this, handle);
		return retval;
	}

	/**
	 * Three outcomes: handle 0 gives null; no tracked object gives a new Outline built with both
	 * session and database; a tracked object of another type also gives null, with no new outline.
	 */
	Outline FindOrCreateOutline(int handle)throws NotesException
	{
		NotesBase obj = null;

		if (handle != 0)
		{
			obj = FindObject(objlist, handle);
			if(obj == null)
				obj = new Outline(session, this, handle);
			else 
				// the handle belongs to an object that is not an outline
				if(!(obj instanceof Outline))
					obj = null;
		}

		// The cast holds in every case, because obj is either null or an Outline at this point.
		return (Outline)obj;
	}

	/**
	 * Differs from InternalFinalize: each child runs its own InternalFinalize rather than
	 * baseDestroyObject. Teardown ends with the NotesBase Recycle instead of finalize. As there,
	 * any exception is swallowed, also the one of lists that an earlier recycle released.
	 */
	void InternalRecycle() throws NotesException
	{
		try {
			synchronized(doclist){
				Enumeration e = doclist.elements();
				while(e.hasMoreElements())
					((Document)e.nextElement()).InternalFinalize();
			}
			synchronized(viewlist){
				Enumeration e = viewlist.elements();
				while(e.hasMoreElements())
					((View)e.nextElement()).InternalFinalize();
			}
			synchronized(objlist){
				Enumeration e = objlist.elements();
				while(e.hasMoreElements())
					((NotesBase)e.nextElement()).InternalFinalize();
			}
		} catch (Exception exc) {
			//ignore
		} finally {
			// release lists (Documents, Views, Objects)
			if( doclist != null )
				synchronized(doclist){
					doclist.removeAllElements();
					doclist = null;
				}
			if( viewlist != null )
				synchronized(viewlist){
					viewlist.removeAllElements();
					viewlist = null;
				}
			if( objlist != null )
				synchronized(objlist){
					objlist.removeAllElements();
					objlist = null;
				}
			// Runs even after a swallowed failure, so the lists are always nulled before the base
			// recycle.
			super.Recycle();
		}
	}

	/**
	 * Recycling is skipped when this wrapper shares its native object with the agent context's
	 * current database, so an agent cannot release the database it runs in. Any NotesException
	 * ends the method quietly.
	 */
	public void recycle() throws NotesException
	{
		boolean cancel_recycle = false;
		// if the db handle belongs to the current database
		// cancel the recycle.

		try {
			AgentContext agentContext = (AgentContext)session.getAgentContext();
			if(agentContext != null){
				Database currentDb = (Database)agentContext.getCurrentDatabase();
				// Compares native object identity, not Java references, so another wrapper for the
				// same database also cancels the recycle.
				if(GetCppObj() == currentDb.GetCppObj())
					cancel_recycle = true;
			}

			if(cancel_recycle)
				return;

			// Unregisters first, as finalize does, before the children are torn down.
			session.RemoveDatabase(this);
			InternalRecycle();
		} catch (NotesException ne) {
			return;
		}
	}

	//-------------------------------------------------------------------------
	public boolean open() throws NotesException
	{
		// Each public call checks the object first and then holds this instance's lock around the
		// native call, which keeps native calls on one database in sequence.
		CheckObject();
		synchronized(this){
			return Nopen();
		}
	}

	public int compact() throws NotesException
	{
		CheckObject();
		synchronized(this){
			return Ncompact();
		}
	}

	/**
	 * The two-argument form passes option 0. The new handle is resolved through the session, not
	 * through this database's lists.
	 */
	public lotus.domino.Database createCopy(String server, String database) throws NotesException
	{
		CheckObject();
		synchronized(this){
			Database d = session.FindOrCreateDatabase(NcreateCopy(server, database, 0));
			return d;
		}
	}

	public lotus.domino.Database createCopy(String server, String database, int option) throws NotesException
	{
		CheckObject();
		synchronized(this){
			Database d = session.FindOrCreateDatabase(NcreateCopy(server, database, option));
			return d;
		}
	}

	/**
	 * Create new document
	 * @exception NotesException
	 */
	public lotus.domino.Document createDocument() throws NotesException
	{
		// The new native document becomes a tracked wrapper through FindOrCreateDocument; a 0
		// handle gives null.
		CheckObject();
		synchronized(this){
			return FindOrCreateDocument(NcreateDocument());
		}
	}

	/**
	 * Passes option 0 to the four-argument native call and resolves the handle through the
	 * session.
	 */
	public lotus.domino.Database createFromTemplate(String server, String filepath,
		boolean inherit) throws NotesException
	{
		CheckObject();
		synchronized(this){
			Database d = session.FindOrCreateDatabase(
				NcreateFromTemplate(server, filepath, inherit, 0));
			return d;
		}
	}

	public lotus.domino.Database createFromTemplate(String server, String filepath,
		boolean inherit, int option ) throws NotesException
	{
		CheckObject();
		synchronized(this){
			Database d = session.FindOrCreateDatabase(
				NcreateFromTemplate(server, filepath, inherit, option));
			return d;
		}
	}

	/**
	 * The replica handle goes to the session, since the result is another database.
	 */
	public lotus.domino.Database createReplica(String server, String dbfile) throws NotesException
	{
		CheckObject();
		synchronized(this){
			return session.FindOrCreateDatabase(NcreateReplica(server, dbfile));
		}
	}

	/**
	 * Both ID lookups go through FindOrCreateDocument, so an already-wrapped note is returned as
	 * the same Document.
	 */
	public lotus.domino.Document getDocumentByID(String noteid) throws NotesException
	{
		CheckObject();
		synchronized(this){
			return FindOrCreateDocument(NgetDocumentByID(noteid));
		}
	}

	public lotus.domino.Document getDocumentByUNID(String UNID) throws NotesException
	{
		CheckObject();
		synchronized(this){
			return FindOrCreateDocument(NgetDocumentByUNID(UNID));
		}
	}

	/**
	 * The single reload flag fills both the wantheaders and reload slots. Frames and the final
	 * flag are false and all five credential and proxy strings are null.
	 */
	public lotus.domino.Document getDocumentByURL(String URL, boolean reload) throws NotesException
	{
		return getDocumentByURL(URL, reload, reload, false,  null, null, null, null, null, false);
	}


	/**
	 * Arguments pass in the same order to the native call; a 0 result gives null.
	 */
	public lotus.domino.Document getDocumentByURL(String URL, boolean wantheaders, boolean reload,
		boolean frames, String pw, String pname,  String webuser, String proxyhost, String proxyuser, 
		boolean encodestring ) throws NotesException
	{
		CheckObject();
		synchronized(this){
			return FindOrCreateDocument(NgetDocumentByURL(URL, wantheaders, reload, frames, 
				pw, pname, 
				webuser, proxyhost, proxyuser, encodestring));
		}
	}

	/**
	 * Forwards the six strings in order and returns the native string without building any
	 * wrapper.
	 */
	public String getURLHeaderInfo(String URL, String pw, String pname, String webuser, 
		String proxyhost, String proxyuser) throws NotesException
	{
		CheckObject();
		synchronized(this){
			return NgetURLHeaderInfo(URL, pw, pname, webuser, proxyhost, proxyuser);
		}
	}

	/**
	 * A view name the native side cannot resolve yields handle 0 and so null.
	 */
	public lotus.domino.View getView(String name) throws NotesException 
	{
		CheckObject();
		synchronized(this){
			return FindOrCreateView(NgetView(name));
		}
	}

	public void grantAccess(String name, int level) throws NotesException
	{
		CheckObject();
		synchronized(this){
			NgrantAccess(name, level);
		}
	}

	public int queryAccess(String name) throws NotesException 
	{
		CheckObject();
		synchronized(this){
			return NqueryAccess(name);
		}
	}

	/**
	 * The native database is deleted first. Only then is the wrapper detached from the session and
	 * its children finalized, so a native failure leaves the Java side untouched.
	 */
	public void remove() throws NotesException 
	{
		CheckObject();
		synchronized(this){
			Nremove();
			session.RemoveDatabase(this);
			finalize();
		}
	}

	public boolean replicate(String otherdatabase) throws NotesException
	{
		CheckObject();
		synchronized(this){
			return Nreplicate(otherdatabase);
		}
	}

	public void revokeAccess(String name) throws NotesException 
	{
		CheckObject();
		synchronized(this){
			NrevokeAccess(name);
		}
	}

	public void updateFTIndex(boolean refreshindex) throws NotesException
	{
		CheckObject();
		synchronized(this){
			NupdateFTIndex(refreshindex);
		}
	}

	/**
	 * maxdocs is kept, while sort and other options default to 0.
	 */
	public lotus.domino.DocumentCollection FTSearch(String query, int maxdocs) throws NotesException
	{
		return FTSearch(query, maxdocs, 0, 0);
	}

	/**
	 * All three numeric options default to 0.
	 */
	public lotus.domino.DocumentCollection FTSearch(String query) throws NotesException
	{
		return FTSearch(query, 0, 0, 0);
	}

	public lotus.domino.DocumentCollection FTSearch(String query, int maxdocs, 
		int sortoption, int otheroptions) throws NotesException
	{
		CheckObject();
		synchronized(this){
			return FindOrCreateDocCollection(NFTSearch(query, maxdocs, 
				sortoption, otheroptions));
		}
	}

	/**
	 * No cutoff date (null) and maxdocs 0.
	 */
	public lotus.domino.DocumentCollection search(String formula) throws NotesException
	{
		return search(formula, null, 0);
	}

	public lotus.domino.DocumentCollection search(String formula, lotus.domino.DateTime cutoffdate) throws NotesException
	{
		return search(formula, cutoffdate, 0);
	}

	/**
	 * The cutoff is cast to this package's DateTime, so a DateTime from another implementation
	 * throws ClassCastException; null passes through the cast.
	 */
	public lotus.domino.DocumentCollection search(String formula, lotus.domino.DateTime cutoffdate,
		int maxdocs) throws NotesException 
	{
		CheckObject();
		synchronized(this){
			return FindOrCreateDocCollection(Nsearch(formula, (DateTime)cutoffdate, maxdocs));
		}
	}

	/**
	 * The profile document handle is resolved through the document list like any other note.
	 */
	public lotus.domino.Document getProfileDocument(String profilename, String username) throws NotesException
	{
		CheckObject();
		synchronized(this){
			return FindOrCreateDocument(NgetProfileDocument(profilename, username));
		}
	}
	/**
	 * Private, and yields documents through the same FindOrCreateDocument path as the public
	 * lookups.
	 */
	private lotus.domino.Document getFirstProfileDoc(String profilename) throws NotesException
	{
		CheckObject();
		synchronized(this){
			return FindOrCreateDocument(NgetFirstProfileDoc(profilename));
		}
	}
	/**
	 * The native call takes no name, so which document comes back is decided entirely on the
	 * native side.
	 */
	private lotus.domino.Document getNextProfileDoc() throws NotesException
	{
		CheckObject();
		synchronized(this){
			return FindOrCreateDocument(NgetNextProfileDoc());
		}
	}
	public lotus.domino.DocumentCollection getProfileDocCollection(String profilename) throws NotesException
	{
		CheckObject();
		synchronized(this){
			return FindOrCreateDocCollection(NgetProfileDocumentCollection(profilename));
		}
	}

	/**
	 * The native method expects start, count and entryForm before sortOption and otherOptions, so
	 * the arguments are reordered here. The result is a single Document, not a collection.
	 */
	public lotus.domino.Document FTDomainSearch(String query, int maxDocs, int sortOption, int otherOptions, int start, int count, String entryForm) 
	  throws NotesException
	{
		CheckObject();
		synchronized(this){
			return FindOrCreateDocument(NFTDomainSearch(query, maxDocs, start, count, entryForm, sortOption, otherOptions));
		}
	}

	/**
	 * A handle that belongs to a tracked non-Outline object gives null, as described at
	 * FindOrCreateOutline.
	 */
	public lotus.domino.Outline getOutline(String name) throws NotesException
	{
		CheckObject();
		synchronized(this){
			return FindOrCreateOutline(NgetOutline(name));
		}
	}

	/**
	 * Defaults defaultoutline to false.
	 */
	public lotus.domino.Outline createOutline(String name) throws NotesException
	{
		return createOutline(name, false);
	}
	public lotus.domino.Outline createOutline(String name, boolean defaultoutline) throws NotesException
	{
		CheckObject();
		synchronized(this){
			return FindOrCreateOutline(NcreateOutline(name, defaultoutline));
		}
	}

	public void enableFolder(String name) throws NotesException
	{
		CheckObject();
		synchronized(this){
			NenableFolder(name);
		}
	}

	public lotus.domino.Agent getAgent(String name) throws NotesException
	{
		CheckObject();
		synchronized(this){
			return FindOrCreateAgent(NgetAgent(name));
		}
	}

	public lotus.domino.Form getForm(String name) throws NotesException
	{
		CheckObject();
		synchronized(this){
			return FindOrCreateForm(NgetForm(name));
		}
	}

	/**
	 * Getter and setter share property 1001, so a setTitle value is what getTitle reads back.
	 */
	public String getTitle() throws NotesException
	{
		CheckObject();
		synchronized(this){
			return PropGetString(1001);
		}
	}
	public void setTitle(String title) throws NotesException
	{
		CheckObject();
		synchronized(this){
			PropSetString(1001, title);
		}
	}

	public String getTemplateName() throws NotesException 
	{
		CheckObject();
		synchronized(this){
			return PropGetString(1003);
		}
	}
	public String getDesignTemplateName() throws NotesException
	{
		CheckObject();
		synchronized(this){
			return PropGetString(1004);
		}
	}
	public String getFileName() throws NotesException 
	{
		CheckObject();
		synchronized(this){
			return PropGetString(1005);
		}
	}
	public String getFilePath() throws NotesException
	{
		CheckObject();
		synchronized(this){
			return PropGetString(1006);
		}
	}
	/**
	 * Returns the file path, or null when the lookup throws, for instance after the object has
	 * been released.
	 */
	public String toString()
	{
		String s = null;
		try {
			s = getFilePath();
		} catch (Exception e){}
		return s;
	}

	public String getReplicaID() throws NotesException
	{
		CheckObject();
		synchronized(this){
			return PropGetString(1012);
		}
	}

	public String getServer() throws NotesException 
	{
		CheckObject();
		synchronized(this){
			return PropGetString(1501);
		}
	}

	public String getCategories() throws NotesException
	{
		CheckObject();
		synchronized(this){
			return PropGetString(1002);
		}
	}
	public void setCategories(String categories) throws NotesException
	{
		CheckObject();
		synchronized(this){
			PropSetString(1002, categories);
		}
	}

	public boolean isFTIndexed() throws NotesException 
	{
		CheckObject();
		synchronized(this){
			return PropGetBool(1000);
		}
	}

	public boolean isOpen() throws NotesException 
	{
		CheckObject();
		synchronized(this){
			return PropGetBool(1009);
		}
	}

	public boolean isPublicAddressBook() throws NotesException
	{
		CheckObject();
		synchronized(this){
			return PropGetBool(1015);
		}
	}

	public boolean isPrivateAddressBook() throws NotesException
	{
		CheckObject();
		synchronized(this){
			return PropGetBool(1016);
		}
	}


	public boolean isDelayUpdates() throws NotesException
	{
		CheckObject();
		synchronized(this){
			return PropGetBool(1514);
		}
	}
	public void setDelayUpdates(boolean delayUpdates) throws NotesException
	{
		CheckObject();
		synchronized(this){
			PropSetBool(1514, delayUpdates);
		}
	}

	public boolean isMultiDbSearch() throws NotesException
	{
		CheckObject();
		synchronized(this){
			return PropGetBool(1517);
		}
	}

	/**
	 * Always returns a Vector, never null. With no managers, or a null array, it is empty with
	 * capacity 1. With three names it holds those three strings in array order.
	 */
	public Vector getManagers() throws NotesException
	{
		CheckObject();
		synchronized(this){
			String sarray[] = PropGetStringArray(1008);
			Vector vec;
			if (sarray != null && sarray.length > 0)
			{
				// The capacity equals the number of names, and the growth step is 1.
				vec = new Vector(sarray.length, 1);
				for (int i = 0; i < sarray.length; i++)
				{
					vec.addElement(sarray[i]);
				}
			}
			else
			{
				vec = new Vector(1);
			}
			return vec;
		}
	}

	/**
	 * Each handle becomes a View through FindOrCreateView, so views already tracked come back as
	 * the same instances. A 0 entry in the array would become a null element. A null array gives
	 * an empty Vector.
	 */
	public Vector getViews() throws NotesException 
	{
		CheckObject();
		synchronized(this){
			int[] oarray = PropGetObjArray(1010);
			if (oarray != null)
			{
				Vector vec = new Vector(oarray.length);
				for (int i=0; i<oarray.length;i++)
				{
					vec.addElement(FindOrCreateView(oarray[i]));
				}
				return vec;
			}
			else
			{
				return new Vector(0);
			}
		}
	}

	/**
	 * Same pattern as getViews, but each handle is resolved as an Agent through the type-filtered
	 * objlist lookup.
	 */
	public Vector getAgents() throws NotesException 
	{
		CheckObject();
		synchronized(this){
			int[] oarray = PropGetObjArray(1011);
			if (oarray != null)
			{
				Vector vec = new Vector(oarray.length);
				for (int i=0; i<oarray.length;i++)
				{
					vec.addElement(FindOrCreateAgent(oarray[i]));
				}
				return vec;
			}
			else
			{
				return new Vector(0);
			}
		}
	}

	/**
	 * The native collection handle goes through FindOrCreateDocCollection, so 0 becomes null.
	 */
	public lotus.domino.DocumentCollection getAllDocuments() throws NotesException
	{
		CheckObject();
		synchronized(this){
			return FindOrCreateDocCollection(PropGetAdt(1047));
		}
	}

	/**
	 * Each handle is resolved as a Form and tracked in objlist, and a null array gives an empty
	 * Vector.
	 */
	public Vector getForms() throws NotesException
	{
		CheckObject();
		synchronized(this){
			int[] oarray = PropGetObjArray(1515);
			if (oarray != null)
			{
				Vector vec = new Vector(oarray.length);
				for (int i=0; i<oarray.length;i++)
				{
					vec.addElement(FindOrCreateForm(oarray[i]));
				}
				return vec;
			}
			else
			{
				return new Vector(0);
			}
		}
	}

	/**
	 * Returns the field directly, without taking the lock.
	 */
	public lotus.domino.Session getParent() throws NotesException 
	{
		CheckObject();
		return session;
	}

	public int getCurrentAccessLevel() throws NotesException
	{
		CheckObject();
		synchronized(this){
			return PropGetInt(1502);
		}
	}

	/********************
	* Disk Space Quotas *
	********************/

	public int getSizeQuota() throws NotesException 
	{
		// Reads and writes share property 1504, so setSizeQuota changes what getSizeQuota returns.
		CheckObject();
		synchronized(this){
			return PropGetInt(1504);
		}
	}
	public void setSizeQuota(int sizeQuota) throws NotesException
	{
		CheckObject();
		synchronized(this){
			PropSetInt(1504, sizeQuota);
		}
	}

	public double getSize() throws NotesException
	{
		CheckObject();
		synchronized(this){
			return PropGetDouble(1503);
		}
	}
	/**
	 * Read through PropGetULong into a long, unlike getSize and getPercentUsed, which return
	 * doubles.
	 */
	public long getMaxSize() throws NotesException 
	{
		CheckObject();
		synchronized(this){
			return PropGetULong(1531);
		}
	}
	public double getPercentUsed() throws NotesException 
	{
		CheckObject();
		synchronized(this){
			return PropGetDouble(1506);
		}
	}

	/**
	 * The raw date value goes to the session, which produces the DateTime object; the other two
	 * date getters follow the same path.
	 */
	public lotus.domino.DateTime getLastModified() throws NotesException 
	{
		CheckObject();
		synchronized(this){
			return session.FindOrCreateDateTime(PropGetDate(1007));
		}
	}
	public lotus.domino.DateTime getLastFTIndexed() throws NotesException
	{
		CheckObject();
		synchronized(this){
			return session.FindOrCreateDateTime(PropGetDate(1014));
		}
	}
	public lotus.domino.DateTime getCreated() throws NotesException
	{
		CheckObject();
		synchronized(this){
			return session.FindOrCreateDateTime(PropGetDate(1018));
		}
	}
	/**
	 * The ACL handle is looked up among tracked ACL objects before a new one is built.
	 */
	public lotus.domino.ACL getACL() throws NotesException 
	{
		CheckObject();
		synchronized(this){
			return FindOrCreateACL(PropGetAdt(1017));
		}
	}
	/**
	 * The handle from property 1564 goes through FindOrCreateReplicationInstance, which reuses
	 * only an existing Replication.
	 */
	public lotus.domino.Replication getReplicationInfo() throws NotesException 
	{
		Replication r = null;
		CheckObject();
		synchronized(this){
			return FindOrCreateReplicationInstance(PropGetAdt(1564));
		}
	}

	/********************
	* Folder properties *
	********************/

	public boolean getFolderReferencesEnabled() throws NotesException
	{
		// Getter and setter share property 1530.
		CheckObject();
		synchronized(this){
			return PropGetBool(1530);
		}
	}
	public void setFolderReferencesEnabled(boolean enabled) throws NotesException
	{
		CheckObject();
		synchronized(this){
			PropSetBool(1530, enabled);
		}
	}

	public String getURL() throws NotesException
	{
		CheckObject();
		synchronized(this){
			// Read through its own native method rather than through a numbered property.
			return NGetNotesUrl();
		}
	}
}
