/*
 * Declares an ordered set of documents that belongs to one Database. The set can be walked
 * forwards, backwards or by index, members can be added or deleted, and it can be narrowed with a
 * full-text query. One action can also be applied to every member, such as removal, an update, an
 * item stamp or folder filing.
 */
package lotus.domino;

/*
 * The DocumentCollection interface represents a collection of documents.
 */

public interface DocumentCollection extends Base {

	public Document getFirstDocument() throws NotesException;
	public Document getLastDocument() throws NotesException;
	/**
	 * Navigation comes twice: getNextDocument and getPrevDocument take a Document to step from,
	 * while the no-argument forms take no anchor.
	 */
	public Document getNextDocument(Document doc) throws NotesException;
	public Document getPrevDocument(Document doc) throws NotesException;
	public Document getNthDocument(int n) throws NotesException;
	public Document getNextDocument() throws NotesException;
	public Document getPrevDocument() throws NotesException;
	public Document getDocument(Document doc) throws NotesException;
	public void addDocument(Document doc) throws NotesException;
	public void addDocument(Document doc, boolean paramBoolean) throws NotesException;
	public void deleteDocument(Document doc) throws NotesException;
	public void FTSearch(String query) throws NotesException;
	public void FTSearch(String query, int maxDocs) throws NotesException;
	public void removeAll(boolean force) throws NotesException;
	public void updateAll() throws NotesException;
	public void stampAll(String itemName, Object value) throws NotesException;
	public void putAllInFolder(String folder) throws NotesException;
	public void putAllInFolder(String folder, boolean create) throws NotesException;
	public void removeAllFromFolder(String folder) throws NotesException;
	public int getCount() throws NotesException;
	public boolean isSorted() throws NotesException;
	public String getQuery() throws NotesException;
	public Database getParent() throws NotesException;

}
