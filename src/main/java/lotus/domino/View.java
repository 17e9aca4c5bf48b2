/*
 * Declares access to a view of documents: its columns, design attributes and readers, navigators
 * built over all or part of its entries, lookups by position, hierarchy and key, and full-text
 * search. Results come back as Document, ViewEntry, DocumentCollection, ViewEntryCollection or
 * ViewNavigator objects. The hierarchy methods, such as getChild and getParentDocument, walk from
 * a given Document. refresh, clear, remove and setAutoUpdate act on the view itself, and every
 * method can throw NotesException.
 */
package lotus.domino;

import java.util.Vector;

/*
 * The View class represents a Notes view. A view is a list of notes documents that have been selected for inclusion by accepting or denying documents
 * based on various conditions, usually based on the presence or absence of specific items. Views may be categorized and sorted in one or more hierarchical
 * levels.
 *
 */

public interface View extends Base {

	/**
	 * Row spacing codes are numbered 0 to 4 in increasing order and match the int returned by
	 * getSpacing; for example, a value of 2 is SPACING_ONE_POINT_50.
	 */
	public static final int SPACING_SINGLE = 0;
	public static final int SPACING_ONE_POINT_25 = 1;
	public static final int SPACING_ONE_POINT_50 = 2;
	public static final int SPACING_ONE_POINT_75 = 3;
	public static final int SPACING_DOUBLE = 4;

	public void clear() throws NotesException;

	/**
	 * Each navigator factory comes in a pair, and the second adds a buffersize int. The From
	 * variants start at a given entry, category, children or descendants, and the MaxLevel
	 * variants take a level number. Entry and parent are typed Object, so these signatures do not
	 * fix which kinds of values are accepted.
	 */
	public ViewNavigator createViewNav() throws NotesException;
	public ViewNavigator createViewNav(int buffersize) throws NotesException;
	public ViewNavigator createViewNavMaxLevel(int level) throws NotesException;
	public ViewNavigator createViewNavMaxLevel(int level, int buffersize) throws NotesException;
	public ViewNavigator createViewNavFrom(Object entry) throws NotesException;
	public ViewNavigator createViewNavFrom(Object entry, int buffersize) throws NotesException;
	public ViewNavigator createViewNavFromChildren(Object parent) throws NotesException;
	public ViewNavigator createViewNavFromChildren(Object parent, int buffersize) throws NotesException;
	public ViewNavigator createViewNavFromDescendants(Object parent) throws NotesException;
	public ViewNavigator createViewNavFromDescendants(Object parent, int buffersize) throws NotesException;
	public ViewNavigator createViewNavFromCategory(String category) throws NotesException;
	public ViewNavigator createViewNavFromCategory(String category, int buffersize) throws NotesException;

	/**
	 * Unlike ViewEntryCollection.FTSearch, which returns void, this version returns an int. The
	 * second form adds a maxdocs int to the query.
	 */
	public int FTSearch(String query) throws NotesException;
	public int FTSearch(String query, int maxdocs) throws NotesException;
	public Vector getAliases() throws NotesException;
	public int getBackgroundColor() throws NotesException;
	/**
	 * A column is fetched here by an int position, while getColumns and getColumnNames return
	 * whole lists as raw Vectors.
	 */
	public ViewColumn getColumn(int col) throws NotesException;
	public Vector getColumns() throws NotesException;
	public int getColumnCount() throws NotesException;
	public Vector getColumnNames() throws NotesException;
	public DateTime getCreated() throws NotesException;
	public int getHeaderLines() throws NotesException;
	public DateTime getLastModified() throws NotesException;
	public String getName() throws NotesException;
	public Database getParent() throws NotesException;
	public String getUniversalID() throws NotesException;
	public Vector getReaders() throws NotesException;
	public void setReaders(Vector rnames) throws NotesException;
	public int getRowLines() throws NotesException;
	public int getSpacing() throws NotesException;
	public int getTopLevelEntryCount() throws NotesException;

	/**
	 * Navigation by Document: the Next, Prev, Sibling, Parent and Child methods each take the
	 * document to move from, while getNthDocument takes an int index instead.
	 */
	public Document getFirstDocument() throws NotesException;
	public Document getLastDocument() throws NotesException;
	public Document getNextDocument(Document doc) throws NotesException;
	public Document getPrevDocument(Document doc) throws NotesException;
	public Document getNextSibling(Document doc) throws NotesException;
	public Document getPrevSibling(Document doc) throws NotesException;
	public Document getParentDocument(Document doc) throws NotesException;
	public Document getChild(Document doc) throws NotesException;
	public Document getNthDocument(int index) throws NotesException;
	/**
	 * Key lookups come in four shapes for each result type: a Vector key or a single Object key,
	 * each with or without the exact flag. The Document and ViewEntry forms return one result, and
	 * the AllDocuments and AllEntries forms return collections.
	 */
	public Document getDocumentByKey(Vector key) throws NotesException;
	public Document getDocumentByKey(Vector key, boolean exact) throws NotesException;
	public Document getDocumentByKey(Object key) throws NotesException;
	public Document getDocumentByKey(Object key, boolean exact) throws NotesException;
	public ViewEntry getEntryByKey(Vector key) throws NotesException;
	public ViewEntry getEntryByKey(Vector key, boolean exact) throws NotesException;
	public ViewEntry getEntryByKey(Object key) throws NotesException;
	public ViewEntry getEntryByKey(Object key, boolean exact) throws NotesException;
	public DocumentCollection getAllDocumentsByKey(Vector key) throws NotesException;
	public DocumentCollection getAllDocumentsByKey(Vector key, boolean exact) throws NotesException;
	public DocumentCollection getAllDocumentsByKey(Object key) throws NotesException;
	public DocumentCollection getAllDocumentsByKey(Object key, boolean exact) throws NotesException;
	public ViewEntryCollection getAllEntriesByKey(Vector key) throws NotesException;
	public ViewEntryCollection getAllEntriesByKey(Vector key, boolean exact) throws NotesException;
	public ViewEntryCollection getAllEntriesByKey(Object key) throws NotesException;
	public ViewEntryCollection getAllEntriesByKey(Object key, boolean exact) throws NotesException;
	public ViewEntryCollection getAllEntries() throws NotesException;

	public boolean isAutoUpdate() throws NotesException;
	public void setAutoUpdate(boolean update) throws NotesException;
	public boolean isCalendar() throws NotesException;;
	public boolean isCategorized() throws NotesException;
	public boolean isConflict() throws NotesException;
	public boolean isDefaultView() throws NotesException;;
	public boolean isFolder() throws NotesException;
	public boolean isHierarchical() throws NotesException;
	public boolean isModified() throws NotesException;
	public boolean isPrivate() throws NotesException;
	public boolean isProtectReaders() throws NotesException;
	public void setProtectReaders(boolean pread) throws NotesException;

	public void refresh() throws NotesException;
	public void remove() throws NotesException;

	public String getURL()  throws NotesException;
}
