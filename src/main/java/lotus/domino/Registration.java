/*
 * Declares ID administration: registering users, servers and certifiers, cross-certifying and
 * recertifying IDs, switching the current ID, adding entries to an address book, moving IDs to and
 * from a server, and a set of paired getters and setters. Every method declares NotesException;
 * results are a success boolean, a String, a value of a setting or nothing.
 */
package lotus.domino;

import java.util.Vector;

/*
 * The Registration interface represents the creation and administration of IDs.
 */

public interface Registration extends Base {

	/**
	 * The three registerNewUser overloads each extend the last: the shortest takes only names and
	 * password, the 11-argument one adds ID file, mail, location, comment, forwarding, domain and
	 * certifier path, and the 13-argument one adds an alternate language and org units.
	 */
	public boolean registerNewUser(String lastName, String firstName, String password) throws NotesException;
	public boolean registerNewUser(String lastName, String firstName, String password, String idFile, String mailServer, String mailFile, String location, String comment, String forwardingAddress, String domain, String certifier_id_filepath) throws NotesException;
	public boolean registerNewUser(String lastName, String firstName, String password, String idFile, String mailServer, String mailFile, String location, String comment, String forwardingAddress, String domain, String certifier_id_filepath, String altLang, String altOrgUnits) throws NotesException;
	/**
	 * registerNewServer has a 4-argument and a 10-argument form; the longer adds the ID and mail
	 * files, a comment and the certifier's password, file path and path.
	 */
	public boolean registerNewServer(String serverName, String domain, String adminPassword, String certfile) throws NotesException;
	public boolean registerNewServer(String serverName, String domain, String adminPassword, String certfile, String idFile, String mailFile, String comment, String certidadminpass, String certfilepath, String certpath) throws NotesException;
	/**
	 * crossCertify and recertify each have a short form and one that also takes a certifier ID and
	 * its password.
	 */
	public boolean crossCertify(String idFile) throws NotesException;
	public boolean crossCertify(String idFile, String certifierID, String certifierPassword) throws NotesException;
	public boolean recertify(String certType) throws NotesException;
	public boolean recertify(String certType, String certifierID, String certifierPassword) throws NotesException;
	public boolean registerNewCertifier(String orgname, String password, String idFile) throws NotesException;
	public boolean registerNewCertifier(String orgname, String password, String idFile, String country) throws NotesException;
	/**
	 * Unlike the register and certify calls, which return a boolean, switchToID returns a String.
	 */
	public String switchToID(String path, String password) throws NotesException;
	public boolean addUserToAddressBook(String Name, String MailServer, String MailFile) throws NotesException;
	public boolean addUserToAddressBook(String Name, String MailServer, String MailFile, String AltOrgUnits, String OrgUnit, String MailForwardDomain, String NewPassword, String GroupName, String Comment, String AltLang, String AltName) throws NotesException;
	public boolean addServerToAddressBook(String servername, String domainname, String path_to_id_file) throws NotesException;
	public boolean addServerToAddressBook(String servername, String domainname, String path_to_id_file, String path_to_server, String mailfile_path, String comment, String cert_id_password, String path_cert_id_file, String password) throws NotesException;
	public boolean addCertifierToAddressBook(String orgname) throws NotesException;
	public boolean addCertifierToAddressBook(String orgname, String certifier_password, String certifier_id_filepath, String path) throws NotesException;
	public void getIDFromServer(String username, String idfilepath, boolean AddEntryToAddressBook) throws NotesException;
	public void deleteIDOnServer(String username, boolean delIDFileInMailDB) throws NotesException;
	public void addUserProfile(String user, String profile) throws NotesException;
	/**
	 * getUserInfo returns nothing, so whatever it yields can reach the caller only through the
	 * mutable StringBuffer and Vector arguments.
	 */
	public void getUserInfo(String username, StringBuffer mailfile_path, StringBuffer mailserver, StringBuffer IDFilePath, StringBuffer IDFileServer, Vector altOrgUnits) throws NotesException;
	public String getRegistrationLog() throws NotesException;
	public void setRegistrationLog(String path) throws NotesException;
	/**
	 * From here to the end the members come in get and set pairs by name; the Vector ones are
	 * untyped.
	 */
	public DateTime getExpiration() throws NotesException;
	public void setExpiration(DateTime expdate) throws NotesException;
	public int getMinPasswordLength() throws NotesException;
	public void setMinPasswordLength(int length) throws NotesException;
	public boolean isNorthAmerican() throws NotesException;
	public void setNorthAmerican(boolean flag) throws NotesException;
	public String getCertifierIDFile() throws NotesException;
	public void setCertifierIDFile(String certidfile) throws NotesException;
	public String getRegistrationServer() throws NotesException;
	public void setRegistrationServer(String server) throws NotesException;
	public String getOrgUnit() throws NotesException;
	public void setOrgUnit(String orgunit) throws NotesException;
	public int getIDType() throws NotesException;
	public void setIDType(int id) throws NotesException;
	public boolean getCreateMailDb() throws NotesException;
	public void setCreateMailDb(boolean flag) throws NotesException;
	public boolean getUpdateAddressBook() throws NotesException;
	public void setUpdateAddressBook(boolean flag) throws NotesException;
	public boolean getStoreIDInAddressBook() throws NotesException;
	public void setStoreIDInAddressBook(boolean flag) throws NotesException;
	public void setAltOrgUnit(Vector altOrgUnit) throws NotesException;
	public Vector getAltOrgUnit() throws NotesException;
	public void setAltOrgUnitLang(Vector altOrgUnitLang) throws NotesException;
	public Vector getAltOrgUnitLang() throws NotesException;

}
