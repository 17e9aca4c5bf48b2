/*
 * Declares the data of one view entry: its ids, its kind (document, category, total or conflict),
 * its count of siblings, children and descendants, its indent levels, search score, column values
 * and document. Only getPosition and getParent declare no NotesException.
 */
package lotus.domino;

import java.util.Vector;

/*
 * The ViewEntry interface represents an entry of a view: a document, category or total.
 */

public interface ViewEntry extends Base {

	public String getNoteID() throws NotesException;
	public String getUniversalID() throws NotesException;
	public String getPosition(char separator);
	public boolean isDocument() throws NotesException;
	public boolean isCategory() throws NotesException;
	public boolean isTotal() throws NotesException;
	public boolean isConflict() throws NotesException;
	public int getSiblingCount() throws NotesException;
	public int getChildCount() throws NotesException;
	public int getDescendantCount() throws NotesException;
	public int getIndentLevel() throws NotesException;
	public int getColumnIndentLevel() throws NotesException;
	public int getFTSearchScore() throws NotesException;
	public Object getParent();
	public Document getDocument() throws NotesException;
	public Vector getColumnValues() throws NotesException;
	public boolean isValid() throws NotesException;

}
