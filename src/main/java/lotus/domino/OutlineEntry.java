/*
 * Declares one entry of an outline: what it points to (a database, view, document, URL, named
 * design element or action), how it shows (label, alias, images text, frame text, level) and when
 * it is hidden. The setters that choose a target return a boolean, while the display setters
 * return nothing; getParent leads back to the owning Outline.
 */
package lotus.domino;

/*
 * The OutlineEntry interface represents an entry of an outline.
 */

public interface OutlineEntry extends Base {

	/**
	 * Three setNoteLink overloads take a whole database, a view or a single document as the
	 * target; getDatabase, getView and getDocument read targets of those kinds back.
	 */
	public boolean setNoteLink(Database parent_db) throws NotesException;
	public boolean setNoteLink(View parent_view) throws NotesException;
	public boolean setNoteLink(Document link_doc) throws NotesException;
	public boolean setURL(String url) throws NotesException;
	public boolean setNamedElement(Database db, String elemname, int elemtype) throws NotesException;
	public boolean setAction(String action) throws NotesException;
	public Database getDatabase() throws NotesException;
	public View getView() throws NotesException;
	public Document getDocument() throws NotesException;
	public Outline getParent() throws NotesException;
	public String getNamedElement() throws NotesException;
	public String getURL() throws NotesException;
	public String getFormula() throws NotesException;
	public boolean hasChildren() throws NotesException;
	public boolean isInThisDB() throws NotesException;
	public boolean isHidden() throws NotesException;
	public boolean isHiddenFromNotes() throws NotesException;
	public boolean isHiddenFromWeb() throws NotesException;
	public boolean isPrivate() throws NotesException;
	public int getType() throws NotesException;
	public int getEntryClass() throws NotesException;
	public String getLabel() throws NotesException;
	public String getImagesText() throws NotesException;
	public String getFrameText() throws NotesException;
	public int getLevel() throws NotesException;
	public String getAlias() throws NotesException;
	public boolean getKeepSelectionFocus() throws NotesException;
	/**
	 * Hiding is spread over three flags (hidden, hidden from Notes, hidden from the web) plus
	 * useHideFormula and the formula text, each with its own getter and setter.
	 */
	public boolean getUseHideFormula() throws NotesException;
	public String getHideFormula() throws NotesException;
	public void setHidden(boolean flag) throws NotesException;
	public void setHiddenFromNotes(boolean flag) throws NotesException;
	public void setHiddenFromWeb(boolean flag) throws NotesException;
	public void setLabel(String str) throws NotesException;
	public void setAlias(String str) throws NotesException;
	public void setImagesText(String str) throws NotesException;
	public void setFrameText(String str) throws NotesException;
	public void setKeepSelectionFocus(boolean flag) throws NotesException;
	public void setUseHideFormula(boolean flag) throws NotesException;
	public void setHideFormula(String str) throws NotesException;

}
