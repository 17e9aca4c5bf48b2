/*
 * Declares an ordered set of view entries tied to a parent View. The set can be walked by cursor,
 * by position or from a given entry, changed by adding or deleting entries, and searched by full
 * text. It also supports bulk folder moves, removal, field stamping and updates. Every method can
 * throw NotesException.
 */
package lotus.domino;

/*
 * The ViewEntryCollection class represents a collection of view entry objects.
 *
 */

public interface ViewEntryCollection extends Base {

	public int getCount() throws NotesException;
	public String getQuery() throws NotesException;
	public View getParent() throws NotesException;

	/**
	 * The no-argument getNextEntry and getPrevEntry take no entry, so they move from a position
	 * the collection itself keeps. The overloads that take a ViewEntry move from that entry
	 * instead.
	 */
	public ViewEntry getFirstEntry() throws NotesException;
	public ViewEntry getNextEntry() throws NotesException;
	public ViewEntry getPrevEntry() throws NotesException;
	public ViewEntry getLastEntry() throws NotesException;
	public ViewEntry getNthEntry(int index) throws NotesException;
	public ViewEntry getNextEntry(ViewEntry entry) throws NotesException;
	public ViewEntry getPrevEntry(ViewEntry entry) throws NotesException;
	public ViewEntry getEntry(Object entry) throws NotesException;

	public void addEntry(Object entry) throws NotesException;
	public void addEntry(Object entry, boolean checkDuplicates) throws NotesException;
	public void deleteEntry(ViewEntry entry) throws NotesException;

	public void FTSearch(String query) throws NotesException;
	public void FTSearch(String query, int maxdocs) throws NotesException;

	public void putAllInFolder(String folder) throws NotesException;
	public void putAllInFolder(String folder, boolean createonfail) throws NotesException;
	public void removeAll(boolean force) throws NotesException;
	public void removeAllFromFolder(String folder) throws NotesException;

	public void stampAll(String fieldName, Object fieldValue) throws NotesException;
	public void updateAll() throws NotesException;

}
