/*
 * Declares a parsed name as read-only parts. These cover its hierarchical components such as the
 * common name, the organization and four organizational units, its X.400 parts, its RFC 821 and
 * RFC 822 address parts, and its canonical and abbreviated forms.
 */
package lotus.domino;

/*
 * The Name interface represents a user or server name.
 */

public interface Name extends Base {

	public String getADMD() throws NotesException;
	public String getAbbreviated() throws NotesException;
	public String getCountry() throws NotesException;
	public String getCanonical() throws NotesException;
	public String getCommon() throws NotesException;
	public String getGiven() throws NotesException;
	public String getInitials() throws NotesException;
	public String getOrganization() throws NotesException;
	/**
	 * The organizational units have four fixed getters, numbered 1 to 4, rather than a list.
	 */
	public String getOrgUnit1() throws NotesException;
	public String getOrgUnit2() throws NotesException;
	public String getOrgUnit3() throws NotesException;
	public String getOrgUnit4() throws NotesException;
	public String getPRMD() throws NotesException;
	public String getGeneration() throws NotesException;
	public String getSurname() throws NotesException;
	public String getKeyword() throws NotesException;
	public boolean isHierarchical() throws NotesException;
	public Session getParent() throws NotesException;
	/**
	 * The address accessors return strings: one RFC 821 form, plus the RFC 822 local part, the
	 * phrase and three comment slots.
	 */
	public String getAddr821() throws NotesException;
	public String getAddr822LocalPart() throws NotesException;
	public String getAddr822Phrase() throws NotesException;
	public String getAddr822Comment1() throws NotesException;
	public String getAddr822Comment2() throws NotesException;
	public String getAddr822Comment3() throws NotesException;
	public String getLanguage() throws NotesException;

}
