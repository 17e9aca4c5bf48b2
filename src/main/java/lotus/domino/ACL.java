/*
 * Declares the operations on a database's access control list: walking its entries, creating and
 * removing entries, adding, renaming and deleting roles, and reading or setting uniform access and
 * the Internet access level. Every method declares NotesException.
 */
package lotus.domino;

import java.util.Vector;

/*
 * The ACL interface represents the access control list of a database.
 */

public interface ACL extends Base {

	public ACLEntry getFirstEntry() throws NotesException;
	public ACLEntry getNextEntry(ACLEntry entry) throws NotesException;
	public ACLEntry getNextEntry() throws NotesException;
	public ACLEntry getEntry(String name) throws NotesException;
	public void save() throws NotesException;
	public void renameRole(String oldName, String newName) throws NotesException;
	public void addRole(String role) throws NotesException;
	public void deleteRole(String role) throws NotesException;
	public ACLEntry createACLEntry(String name, int level) throws NotesException;
	public void removeACLEntry(String name) throws NotesException;
	/**
	 * The raw Vector gives its elements as Object, so callers cast them.
	 */
	public Vector getRoles() throws NotesException;
	public Database getParent() throws NotesException;
	public boolean isUniformAccess() throws NotesException;
	public void setUniformAccess(boolean uniform) throws NotesException;
	public int getInternetLevel() throws NotesException;
	public void setInternetLevel(int level) throws NotesException;

}
