/*
 * Declares the operations on a database outline: creating entries from a label or as copies of
 * another entry, adding, moving and removing them relative to a reference entry, walking the tree
 * from a given entry, and reading or changing the outline's alias and comment. Every method
 * declares NotesException, and entries are passed and returned as OutlineEntry, so an
 * implementation and its callers meet only through these two interfaces.
 */
package lotus.domino;

/*
 * The Outline interface represents an outline of a database.
 */

public interface Outline extends Base {

	public int save() throws NotesException;
	/**
	 * The createEntry overloads form two families of four, one starting from a label and one from
	 * an entry to copy; each longer overload adds, in order, a reference entry, the bLikeReference
	 * flag and the bSibling flag.
	 */
	public OutlineEntry createEntry(String outlineLabel) throws NotesException;
	public OutlineEntry createEntry(String outlineLabel, OutlineEntry referenceEntry) throws NotesException;
	public OutlineEntry createEntry(String outlineLabel, OutlineEntry referenceEntry, boolean bLikeReference) throws NotesException;
	public OutlineEntry createEntry(String outlineLabel, OutlineEntry referenceEntry, boolean bLikeReference, boolean bSibling) throws NotesException;
	public OutlineEntry createEntry(OutlineEntry copyThis) throws NotesException;
	public OutlineEntry createEntry(OutlineEntry copyThis, OutlineEntry referenceEntry) throws NotesException;
	public OutlineEntry createEntry(OutlineEntry copyThis, OutlineEntry referenceEntry, boolean bLikeReference) throws NotesException;
	public OutlineEntry createEntry(OutlineEntry copyThis, OutlineEntry referenceEntry, boolean bLikeReference, boolean bSibling) throws NotesException;
	/**
	 * Each navigation method takes the entry to start from and returns the related entry; only
	 * getFirst and getLast start from the outline itself.
	 */
	public OutlineEntry getParent(OutlineEntry OLEntry) throws NotesException;
	public OutlineEntry getNext(OutlineEntry OLEntry) throws NotesException;
	public OutlineEntry getPrev(OutlineEntry OLEntry) throws NotesException;
	public OutlineEntry getNextSibling(OutlineEntry OLEntry) throws NotesException;
	public OutlineEntry getPrevSibling(OutlineEntry OLEntry) throws NotesException;
	public OutlineEntry getChild(OutlineEntry OLEntry) throws NotesException;
	public OutlineEntry getFirst() throws NotesException;
	public OutlineEntry getLast() throws NotesException;
	/**
	 * addEntry and moveEntry take the same trailing reference entry and flags as createEntry, but
	 * return nothing.
	 */
	public void addEntry(OutlineEntry OLEntry, OutlineEntry referenceEntry) throws NotesException;
	public void addEntry(OutlineEntry OLEntry, OutlineEntry referenceEntry, boolean bLikeReference) throws NotesException;
	public void addEntry(OutlineEntry OLEntry, OutlineEntry referenceEntry, boolean bLikeReference, boolean bSibling) throws NotesException;
	public void removeEntry(OutlineEntry OLEntry) throws NotesException;
	public void moveEntry(OutlineEntry OLEntry, OutlineEntry referenceEntry) throws NotesException;
	public void moveEntry(OutlineEntry OLEntry, OutlineEntry referenceEntry, boolean bLikeReference) throws NotesException;
	public void moveEntry(OutlineEntry OLEntry, OutlineEntry referenceEntry, boolean bLikeReference, boolean bSibling) throws NotesException;
	public Database getParentDatabase() throws NotesException;
	public String getName() throws NotesException;
	public String getAlias() throws NotesException;
	public String getComment() throws NotesException;
	public void setAlias(String alias) throws NotesException;
	public void setComment(String comment) throws NotesException;

}
