/*
 * Declares the operations on one database of a session: opening, copying and compacting it,
 * looking up and searching its documents, views, forms, agents and outlines, managing its access
 * list and full-text index, and reading or setting its properties. getParent leads up to Session,
 * and the lookups hand back the Document, View, Form, Agent, Outline and DocumentCollection
 * interfaces of this package. Every method throws NotesException, and as a Base each object
 * returned here can be handed back with recycle().
 */
package lotus.domino;

import java.util.Vector;

/*
 * The Database interface represents a database.
 */

public interface Database extends Base {

	public boolean open() throws NotesException;
	public int compact() throws NotesException;
	/**
	 * createCopy, createFromTemplate and createReplica each return a Database, and the overloads
	 * with a trailing int option extend the shorter form by that one argument.
	 */
	public Database createCopy(String server, String database) throws NotesException;
	public Database createCopy(String server, String database, int option) throws NotesException;
	public Document createDocument() throws NotesException;
	public Database createFromTemplate(String server, String filepath, boolean inherit) throws NotesException;
	public Database createFromTemplate(String server, String filepath, boolean inherit, int option) throws NotesException;
	public Database createReplica(String server, String dbfile) throws NotesException;
	/**
	 * Document lookups go by note ID or universal ID, both as strings, or by URL. The URL lookup
	 * also has a ten-argument overload with header, frame, password, proxy and web-user
	 * parameters.
	 */
	public Document getDocumentByID(String noteid) throws NotesException;
	public Document getDocumentByUNID(String UNID) throws NotesException;
	public Document getDocumentByURL(String URL, boolean reload) throws NotesException;
	public Document getDocumentByURL(String URL, boolean wantheaders, boolean reload, boolean frames, String pw, String pname, String webuser, String proxyhost, String proxyuser, boolean encodestring) throws NotesException;
	/**
	 * Takes the same password, proxy and web-user strings as the long getDocumentByURL overload,
	 * but returns a String instead of a Document.
	 */
	public String getURLHeaderInfo(String URL, String pw, String pname, String webuser, String proxyhost, String proxyuser) throws NotesException;
	public View getView(String name) throws NotesException;
	/**
	 * grantAccess takes an access level as an int, and queryAccess returns one as an int;
	 * revokeAccess needs only the name.
	 */
	public void grantAccess(String name, int level) throws NotesException;
	public int queryAccess(String name) throws NotesException;
	public void remove() throws NotesException;
	public boolean replicate(String otherdatabase) throws NotesException;
	public void revokeAccess(String name) throws NotesException;
	public void updateFTIndex(boolean refreshindex) throws NotesException;
	/**
	 * Three FTSearch overloads: query with a maximum count, query alone, and query with maximum,
	 * sort and other option ints. All three return a DocumentCollection.
	 */
	public DocumentCollection FTSearch(String query, int maxdocs) throws NotesException;
	public DocumentCollection FTSearch(String query) throws NotesException;
	public DocumentCollection FTSearch(String query, int maxdocs, int sortoption, int otheroptions) throws NotesException;
	/**
	 * The search overloads take a formula string and add, in turn, a DateTime cutoff and a maximum
	 * document count.
	 */
	public DocumentCollection search(String formula) throws NotesException;
	public DocumentCollection search(String formula, DateTime cutoffdate) throws NotesException;
	public DocumentCollection search(String formula, DateTime cutoffdate, int maxdocs) throws NotesException;
	public Document getProfileDocument(String profilename, String username) throws NotesException;
	public DocumentCollection getProfileDocCollection(String profilename) throws NotesException;
	/**
	 * Unlike FTSearch, this returns a single Document rather than a DocumentCollection. Besides
	 * the query and option ints, it takes start and count ints and an entryForm name.
	 */
	public Document FTDomainSearch(String query, int maxDocs, int sortOption, int otherOptions, int start, int count, String entryForm) throws NotesException;
	public Outline getOutline(String name) throws NotesException;
	public Outline createOutline(String name) throws NotesException;
	/**
	 * Both createOutline forms return an Outline; this one adds the defaultoutline flag.
	 */
	public Outline createOutline(String name, boolean defaultoutline) throws NotesException;
	public void enableFolder(String name) throws NotesException;
	public Agent getAgent(String name) throws NotesException;
	public Form getForm(String name) throws NotesException;
	/**
	 * From here down the interface holds property accessors. Where a setter exists (title,
	 * categories, delayUpdates, sizeQuota, folder references), it pairs with the getter of the
	 * same name.
	 */
	public String getTitle() throws NotesException;
	public void setTitle(String title) throws NotesException;
	public String getTemplateName() throws NotesException;
	public String getDesignTemplateName() throws NotesException;
	public String getFileName() throws NotesException;
	public String getFilePath() throws NotesException;
	public String getReplicaID() throws NotesException;
	public String getServer() throws NotesException;
	public String getCategories() throws NotesException;
	public void setCategories(String categories) throws NotesException;
	public boolean isFTIndexed() throws NotesException;
	public boolean isOpen() throws NotesException;
	public boolean isPublicAddressBook() throws NotesException;
	public boolean isPrivateAddressBook() throws NotesException;
	public boolean isDelayUpdates() throws NotesException;
	public void setDelayUpdates(boolean delayUpdates) throws NotesException;
	public boolean isMultiDbSearch() throws NotesException;
	/**
	 * The Vector results (managers, views, agents, forms) are raw java.util.Vector, so each caller
	 * casts the elements itself.
	 */
	public Vector getManagers() throws NotesException;
	public Vector getViews() throws NotesException;
	public Vector getAgents() throws NotesException;
	public DocumentCollection getAllDocuments() throws NotesException;
	public Vector getForms() throws NotesException;
	/**
	 * getParent leads back up to the Session that holds this database.
	 */
	public Session getParent() throws NotesException;
	public int getCurrentAccessLevel() throws NotesException;
	public int getSizeQuota() throws NotesException;
	public void setSizeQuota(int sizeQuota) throws NotesException;
	/**
	 * Size figures come in three numeric types: getSize and getPercentUsed as double and
	 * getMaxSize as long. getSizeQuota is an int, which setSizeQuota writes.
	 */
	public double getSize() throws NotesException;
	public long getMaxSize() throws NotesException;
	public double getPercentUsed() throws NotesException;
	/**
	 * Each of these three dates comes back as a DateTime object, not as a java.util type.
	 */
	public DateTime getLastModified() throws NotesException;
	public DateTime getLastFTIndexed() throws NotesException;
	public DateTime getCreated() throws NotesException;
	public ACL getACL() throws NotesException;
	public Replication getReplicationInfo() throws NotesException;
	public boolean getFolderReferencesEnabled() throws NotesException;
	public void setFolderReferencesEnabled(boolean enabled) throws NotesException;
	public String getURL() throws NotesException;

}
