/*
 * Declares a form of a Database: its name and aliases, its fields and each field's type as an int,
 * and its reader and user lists held as raw Vectors. The protect flag for each list has its own
 * getter and setter.
 */
package lotus.domino;

import java.util.Vector;

/*
 * The Form interface represents a form of a database.
 */

public interface Form extends Base {

	public void remove() throws NotesException;
	public boolean isSubForm() throws NotesException;
	public String getName() throws NotesException;
	public Vector getAliases() throws NotesException;
	public Vector getReaders() throws NotesException;
	public void setReaders(Vector names) throws NotesException;
	public Vector getFormUsers() throws NotesException;
	public void setFormUsers(Vector names) throws NotesException;
	public Vector getFields() throws NotesException;
	public boolean isProtectReaders() throws NotesException;
	public void setProtectReaders(boolean protect) throws NotesException;
	public boolean isProtectUsers() throws NotesException;
	public void setProtectUsers(boolean protect) throws NotesException;
	public Database getParent() throws NotesException;
	public String getURL() throws NotesException;
	/**
	 * Looks up one field by name and returns its type as an int code.
	 */
	public int getFieldType(String fieldName) throws NotesException;

}
