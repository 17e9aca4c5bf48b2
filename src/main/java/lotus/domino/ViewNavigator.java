/*
 * Declares a cursor over a view's entries. Most moves come as a pair: a goto method that moves and
 * reports success as a boolean, and a get method that returns the ViewEntry. The next, previous,
 * child, sibling and parent moves also have overloads that take an entry to start from.
 */
package lotus.domino;

/*
 * The ViewNavigator interface represents a way to move through the entries of a view.
 */

public interface ViewNavigator extends Base {

	public boolean gotoFirst() throws NotesException;
	public ViewEntry getFirst() throws NotesException;
	public boolean gotoFirstDocument() throws NotesException;
	public ViewEntry getFirstDocument() throws NotesException;
	public boolean gotoNext() throws NotesException;
	public ViewEntry getNext() throws NotesException;
	public boolean gotoNextCategory() throws NotesException;
	public boolean gotoNextDocument() throws NotesException;
	public ViewEntry getNextCategory() throws NotesException;
	public ViewEntry getNextDocument() throws NotesException;
	public boolean gotoPrev() throws NotesException;
	public ViewEntry getPrev() throws NotesException;
	public boolean gotoPrevCategory() throws NotesException;
	public boolean gotoPrevDocument() throws NotesException;
	public ViewEntry getPrevCategory() throws NotesException;
	public ViewEntry getPrevDocument() throws NotesException;
	public ViewEntry getCurrent() throws NotesException;
	public boolean gotoLast() throws NotesException;
	public ViewEntry getLast() throws NotesException;
	public boolean gotoLastDocument() throws NotesException;
	public ViewEntry getLastDocument() throws NotesException;
	public boolean gotoChild() throws NotesException;
	public ViewEntry getChild() throws NotesException;
	public boolean gotoNextSibling() throws NotesException;
	public ViewEntry getNextSibling() throws NotesException;
	public boolean gotoPrevSibling() throws NotesException;
	public ViewEntry getPrevSibling() throws NotesException;
	public boolean gotoParent() throws NotesException;
	public ViewEntry getParent() throws NotesException;
	/**
	 * These overloads take an entry cur as the point to move from.
	 */
	public boolean gotoNext(ViewEntry cur) throws NotesException;
	public ViewEntry getNext(ViewEntry cur) throws NotesException;
	public boolean gotoPrev(ViewEntry cur) throws NotesException;
	public ViewEntry getPrev(ViewEntry cur) throws NotesException;
	public boolean gotoChild(ViewEntry cur) throws NotesException;
	public ViewEntry getChild(ViewEntry cur) throws NotesException;
	public boolean gotoNextSibling(ViewEntry cur) throws NotesException;
	public ViewEntry getNextSibling(ViewEntry cur) throws NotesException;
	public boolean gotoPrevSibling(ViewEntry cur) throws NotesException;
	public ViewEntry getPrevSibling(ViewEntry cur) throws NotesException;
	public boolean gotoParent(ViewEntry cur) throws NotesException;
	public ViewEntry getParent(ViewEntry cur) throws NotesException;
	/**
	 * getNth takes a skip count and has no goto counterpart; gotoPos and getPos take a position as
	 * text plus its separator character, just as ViewEntry.getPosition takes a separator.
	 */
	public ViewEntry getNth(int skipcount) throws NotesException;
	public boolean gotoPos(String szTumPos, char chTumSep) throws NotesException;
	public ViewEntry getPos(String szTumPos, char chTumSep) throws NotesException;
	/**
	 * gotoEntry accepts any Object and reports only success as a boolean, with no matching get
	 * method.
	 */
	public boolean gotoEntry(Object obj) throws NotesException;
	/**
	 * The cache size and maximum level accessors declare no NotesException except setMaxLevel, and
	 * neither does getParentView.
	 */
	public int getCacheSize();
	public void setCacheSize(int cacheSize);
	public int getMaxLevel();
	public void setMaxLevel(int maxLevel) throws NotesException;
	public View getParentView();

}
