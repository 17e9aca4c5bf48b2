/*
 * Declares one entry of an access control list: its name, given as a string or a Name object, its
 * level and user type as ints, its roles, and boolean flags for what the entry may create or
 * delete and what kind of principal it is. Most properties come as an is or get reader paired with
 * a setter, while enableRole, disableRole and isRoleEnabled act on one role by name and getRoles
 * returns them all. getParent leads back to the ACL, and every method declares NotesException.
 */
package lotus.domino;

import java.util.Vector;

/*
 * The ACLEntry interface represents an entry of an access control list.
 */

public interface ACLEntry extends Base {

	public void enableRole(String role) throws NotesException;
	public void disableRole(String role) throws NotesException;
	public boolean isRoleEnabled(String role) throws NotesException;
	public void remove() throws NotesException;
	public Vector getRoles() throws NotesException;
	public String getName() throws NotesException;
	public void setName(String name) throws NotesException;
	public Name getNameObject() throws NotesException;
	/**
	 * This overload of setName renames the entry from a Name object instead of a string.
	 */
	public void setName(Name name) throws NotesException;
	public int getLevel() throws NotesException;
	public void setLevel(int level) throws NotesException;
	public boolean isCanCreatePersonalAgent() throws NotesException;
	public void setCanCreatePersonalAgent(boolean val) throws NotesException;
	public boolean isCanCreatePersonalFolder() throws NotesException;
	public void setCanCreatePersonalFolder(boolean val) throws NotesException;
	public boolean isCanCreateLSOrJavaAgent() throws NotesException;
	public void setCanCreateLSOrJavaAgent(boolean val) throws NotesException;
	public boolean isCanCreateDocuments() throws NotesException;
	public void setCanCreateDocuments(boolean val) throws NotesException;
	public boolean isCanDeleteDocuments() throws NotesException;
	public void setCanDeleteDocuments(boolean val) throws NotesException;
	public ACL getParent() throws NotesException;
	public boolean isPublicReader() throws NotesException;
	public void setPublicReader(boolean val) throws NotesException;
	public boolean isPublicWriter() throws NotesException;
	public void setPublicWriter(boolean val) throws NotesException;
	public boolean isServer() throws NotesException;
	public void setServer(boolean val) throws NotesException;
	public boolean isPerson() throws NotesException;
	public void setPerson(boolean val) throws NotesException;
	public boolean isGroup() throws NotesException;
	public void setGroup(boolean val) throws NotesException;
	/**
	 * The user type is a plain int beside the isServer, isPerson and isGroup flags; the interface
	 * states no link between them.
	 */
	public int getUserType() throws NotesException;
	public void setUserType(int val) throws NotesException;
	public boolean isCanCreateSharedFolder() throws NotesException;
	public void setCanCreateSharedFolder(boolean val) throws NotesException;
	public boolean isAdminReaderAuthor() throws NotesException;
	public void setAdminReaderAuthor(boolean val) throws NotesException;
	public boolean isAdminServer() throws NotesException;
	public void setAdminServer(boolean val) throws NotesException;

}
