/*
 * Wraps a native registration handle used to register and certify users, servers and certifiers,
 * add them to the address book, and manage ID files held on a server. Most operations have a short
 * overload that fills the missing arguments with null and delegates to a full overload. Only the
 * full overload calls the matching native method, after CheckObject and under this object's
 * monitor. Options such as the log path, expiration, minimum password length and certifier file
 * are numbered properties read and written through NotesBase's PropGet and PropSet helpers. The
 * object is added to its Session on construction and removed on recycle or finalize.
 */
package lotus.domino.local;

import java.util.Vector;

import lotus.domino.NotesException;

public class Registration extends NotesBase implements lotus.domino.Registration
{

	//+++Variable Declaration
	transient Session session;

	//+++Natives Declarations
	//##TYPE Ignored BEGIN: native
	private native boolean NregisterNewUser(String lastname,
												String firstname,
												String password,
												String path_to_id_file,
												String server_name,
												String mailfile_path,
												String location,
												String comment,
												String forward_domain,
												String internet_address,
												String cert_org,
												String alt_lang,
												String alt_org_units);
	private native boolean NregisterNewServer(String servername,
												String domainname,
												String adminpassword,
												String path_to_id_file,
												String path_to_server,
												String mailfile_path,
												String comment,
												String cert_id_password,
												String path_cert_id_file,
												String password);
	private native boolean NcrossCertify(String sourceIDfilepath,
											String password,
											String comment);
	private native boolean Nrecertify(String idfilepath,
										String certifier_password,
										String certifier_path);
	private native boolean NregisterNewCertifier(String orgname,
													String certifier_password,
													String certifier_idfilepath,
													String path);
	private native String NswitchToID(String idFilePath, String password);
	private native boolean NaddUserToAddressBook(String Name,
													String MailServer,
													String MailFile,
													String AltOrgUnits,
													String OrgUnit,
													String MailForwardDomain,
													String NewPassword,
													String GroupName,
													String Comment,
													String AltLang,
													String AltName);
	private native boolean NaddServerToAddressBook(String servername,
													String domainname,
													String path_to_id_file,
													String path_to_server,
													String mailfile_path,
													String comment,
													String cert_id_password,
													String path_cert_id_file,
													String password);
	private native boolean NaddCertifierToAddressBook(String orgname,
														String certifier_password,
														String certifier_id_filepath,
														String path);
	private native void NgetIDFromServer(String username,
											String newfileFullPath,
											boolean createAddrBookEntry);
	private native void NdeleteIDOnServer(String username,
											boolean delIDFileInMailDB);
	private native void NaddUserProfile(String username, String ProfileName);
	private native void NgetUserInfo(String username,
										StringBuffer MailFilePath,
										StringBuffer MailServer, 
										StringBuffer IDFilePath,
										StringBuffer IDFileServer,
										Vector Profiles);
	//##TYPE Ignored END: native
	//+++Constructors
	//##TYPE Ignored
	Registration(Session session, int hObject) throws NotesException
	{
		// Passes the handle and the constant 17 to NotesBase, then registers with the session. The
		// field must be assigned first because AddObject is called through it.
		super(hObject, 17);
		this.session = session;
		this.session.AddObject(this);
	}
	//+++Internal methods
	//##TYPE Ignored
	void InternalRecycle() throws NotesException
	{
		super.Recycle();
	}
	public void recycle() throws NotesException
	{
		try
		{
			// The object is removed from the session before the native handle is released. A
			// NotesException from either step is caught and not rethrown, and if RemoveObject
			// throws, InternalRecycle does not run.
			session.RemoveObject(this);
			InternalRecycle();
		}
		catch(NotesException e){}
	}

	//##TYPE Ignored
	void InternalFinalize() throws NotesException
	{
		super.finalize();
	}

	public void finalize() throws NotesException
	{
		// Removes this object from the session, then runs NotesBase's finalize through
		// InternalFinalize. Nothing is caught here, so a NotesException from RemoveObject
		// propagates and skips the second step.
		session.RemoveObject(this);
		InternalFinalize();
	}

	//+++Methods
	
	//##TYPE Ignored
	public boolean registerNewUser(String lastName, String firstName, 
									String password) throws NotesException
	{
		CheckObject();
		boolean flag=false;
		synchronized(this)
		{
			// The ten trailing nulls fill idFile through altOrgUnits. The nested call takes this
			// monitor again, which Java allows because intrinsic locks are reentrant.
			flag = registerNewUser(lastName, firstName, password, 
							null, null, null, null, null, null, null, null, null, null);
		}
		return flag;
	}
	
	//##TYPE Ignored
	public boolean registerNewUser(String lastName, String firstName, 
									String password, String idFile, 
									String mailServer, String mailFile, 
									String location, String comment, 
									String forwardingAddress, String domain, 
									String certifier_id_filepath) throws NotesException
	{
		CheckObject();
		boolean flag=false;
		synchronized(this)
		{
			// Only altLang and altOrgUnits default to null at this level.
			flag = registerNewUser(lastName, firstName, password, 
							idFile, mailServer, mailFile, location, comment, 
							forwardingAddress, domain, certifier_id_filepath, 
							null, null);
		}
		return flag;
	}

	//##TYPE Ignored
	public boolean registerNewUser(String lastName, String firstName, 
									String password, String idFile, 
									String mailServer, String mailFile, 
									String location, String comment, 
									String forwardingAddress, String domain, 
									String certifier_id_filepath, String altLang,
									String altOrgUnits)
								throws NotesException
	{
		CheckObject();
		boolean flag=false;
		synchronized(this)
		{
		// Arguments reach the native by position, not by name. The tenth public argument, domain,
		// lands in the slot declared internet_address, and certifier_id_filepath lands in
		// cert_org. Reordering either list changes what the native receives.
		flag = NregisterNewUser(lastName, firstName, password, 
							idFile, mailServer, mailFile, location, comment, 
							forwardingAddress, domain, 
							certifier_id_filepath, altLang,  altOrgUnits);
		}
		return flag;
	}

	//##TYPE Ignored
	public boolean registerNewServer(String serverName, String domain, 
									String adminPassword, String certfile) 
									throws NotesException
	{
		boolean flag=false;
		CheckObject();
		synchronized(this)
		{
		// The six nulls fill idFile through certpath.
		flag = registerNewServer(serverName, domain, adminPassword, 
								certfile, null, null, null, null, null, null);
		}
		return flag;
	}

	//##TYPE Ignored
	public boolean registerNewServer(String serverName, String domain, 
									String adminPassword, String certfile, 
									String idFile, String mailFile, 
									String comment, String certidadminpass, 
									String certfilepath, String certpath) 
									throws NotesException
	{
		CheckObject();
		boolean flag=false;
		synchronized(this)
		{
		// Mapping is positional here too: certfile goes to the slot declared path_to_id_file and
		// idFile to path_to_server.
		flag = NregisterNewServer(serverName, domain, adminPassword, 
								certfile, idFile, mailFile, comment, 
								certidadminpass, certfilepath, certpath);
		}
		return flag;
	}
	
	//##TYPE Ignored
	public boolean crossCertify(String idFile) throws NotesException
	{
		CheckObject();
		boolean flag = false;
		// This overload takes no lock itself; the three-argument overload takes it. certifierID
		// and certifierPassword default to null.
		flag = crossCertify(idFile, null, null);
		return flag;
	}

	//##TYPE Ignored
	public boolean crossCertify(String idFile, String certifierID, 
								String certifierPassword) throws NotesException
	{
		CheckObject();
		boolean flag=false;
		synchronized(this)
		{
			// certifierID and certifierPassword travel in the native slots declared password and
			// comment.
			flag = NcrossCertify(idFile, certifierID, certifierPassword);
		}
		return flag;
	}

	//##TYPE Ignored
	public boolean recertify(String certType) throws NotesException
	{
		CheckObject();
		boolean flag = false;
		// The lock is taken inside the three-argument overload, and both certifier arguments
		// default to null.
		flag = recertify(certType, null, null);
		return flag;
	}

	//##TYPE Ignored
	public boolean recertify(String certType, String certifierID, 
							String certifierPassword) throws NotesException
	{
		CheckObject();
		boolean flag=false;
		synchronized(this)
		{
		// certType is passed in the slot declared idfilepath, followed by the certifier ID and
		// password.
		flag = Nrecertify(certType, certifierID, certifierPassword);
		}
		return flag;
	}

	//##TYPE Ignored
	public boolean registerNewCertifier(String orgname, String password, 
		String idFile) throws NotesException
	{
		CheckObject();
		boolean flag = false;
		// country defaults to null and ends up in the native's path argument.
		flag = registerNewCertifier(orgname, password, idFile, null);
		return flag;
	}

	//##TYPE Ignored
	public boolean registerNewCertifier(String orgname, String password, 
		String idFile, String country) throws NotesException
	{
		CheckObject();
		boolean flag=false;
		synchronized(this)
		{
		flag = NregisterNewCertifier(orgname, password, idFile, country);
		}
		return flag;
	}

	//##TYPE Ignored
	public String switchToID(String path, String password) throws NotesException
	{
		String id;
		CheckObject();
		synchronized(this)
		{
			// Returns whatever string the native call yields, with no conversion or null check
			// here.
			id = NswitchToID(path, password);
		}
		return id;
	}

	//##TYPE Ignored
	public boolean addUserToAddressBook(String Name, String MailServer, 
							String MailFile) throws NotesException
	{
		CheckObject();
		boolean flag=false;
		synchronized(this)
		{
			// The eight nulls fill AltOrgUnits through AltName.
			flag = addUserToAddressBook(Name, MailServer, MailFile, null, 
							null, null, null, null, null, null, null);
		}
		return flag;
	}

	//##TYPE Ignored
	public boolean addUserToAddressBook(String Name, String MailServer, 
						String MailFile, String AltOrgUnits, String OrgUnit, 
						String MailForwardDomain, String NewPassword, 
						String GroupName, String Comment, String AltLang, 
						String AltName) throws NotesException
	{
		CheckObject();
		boolean flag=false;
		synchronized(this)
		{
		flag = NaddUserToAddressBook(Name, MailServer, MailFile, AltOrgUnits, 
						OrgUnit, MailForwardDomain, NewPassword, GroupName, 
						Comment, AltLang, AltName);
		}
		return flag;
	}

	//##TYPE Ignored
	public boolean addServerToAddressBook(String servername, String domainname, 
											String path_to_id_file) 
										throws NotesException
	{
		CheckObject();
		boolean flag = false;
		// The six nulls cover path_to_server through password. Unlike the user variant, no outer
		// lock is held while delegating.
		flag = addServerToAddressBook(servername, domainname, path_to_id_file, 
										null, null, null, null, null, null);
		return flag;
	}

	//##TYPE Ignored
	public boolean addServerToAddressBook(String servername, String domainname, 
											String path_to_id_file,
											String path_to_server, 
											String mailfile_path,
											String comment,
											String cert_id_password,
											String path_cert_id_file,
											String password) throws NotesException
	{
		CheckObject();
		boolean flag = false;
		synchronized(this)
		{
			flag = NaddServerToAddressBook(servername, domainname, 
										path_to_id_file, path_to_server, 
										mailfile_path, comment, 
										cert_id_password, path_cert_id_file, 
										password);
		}
		return flag;
	}

	//##TYPE Ignored
	public boolean addCertifierToAddressBook(String orgname) throws NotesException
	{
		CheckObject();
		boolean flag = false;
		// The three nulls cover certifier_password, certifier_id_filepath and path.
		flag = addCertifierToAddressBook(orgname, null, null, null);
		return flag;
	}

	//##TYPE Ignored
	public boolean addCertifierToAddressBook(String orgname, 
											String certifier_password, 
											String certifier_id_filepath,
											String path) throws NotesException
	{
		CheckObject();
		boolean flag = false;
		synchronized(this)
		{
			flag = NaddCertifierToAddressBook(orgname, certifier_password,
											certifier_id_filepath, path);
		}
		return flag;
	}

	//##TYPE Ignored
	public void getIDFromServer(String username, String idfilepath,
								boolean AddEntryToAddressBook) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			// The boolean is passed unchanged as the native's createAddrBookEntry argument;
			// nothing is returned.
			NgetIDFromServer(username, idfilepath, AddEntryToAddressBook);
		}
	}

	//##TYPE Ignored
	public void deleteIDOnServer(String username, boolean delIDFileInMailDB)
									throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			NdeleteIDOnServer(username, delIDFileInMailDB);
		}
	}

	//##TYPE Ignored
	public void addUserProfile(String user, String profile) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			NaddUserProfile(user, profile);
		}
	}

	//##TYPE Ignored
	public void getUserInfo(String username, StringBuffer mailfile_path,
							StringBuffer mailserver, StringBuffer IDFilePath,
							StringBuffer IDFileServer, Vector altOrgUnits)
								throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			// The native call returns nothing, so any results must come back through the caller's
			// StringBuffer and Vector objects. altOrgUnits occupies the slot declared Profiles.
			NgetUserInfo(username, mailfile_path, mailserver, IDFilePath,
					IDFileServer, altOrgUnits);
		}
	}

	//+++Property Methods
	//##TYPE Ignored
	public String getRegistrationLog() throws NotesException
	{
		String log = null;
		CheckObject();
		synchronized(this)
		{
			// Property 1470 is also written by setRegistrationLog. Every getter and setter pair
			// below shares its id in the same way: 1471 through 1480, 2141 and 2142.
			log = PropGetString(1470);
		}
		return log;
	}

	//##TYPE Ignored
	public void setRegistrationLog(String path) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			PropSetString(1470, path);
		}
	}

	//##TYPE Ignored
	public lotus.domino.DateTime getExpiration() throws NotesException
	{
		CheckObject();
		DateTime expdate = null;
		synchronized(this)
		{
			// PropGetDate(1471) returns the raw date value, which the session wraps as a DateTime.
			expdate = session.FindOrCreateDateTime(
									PropGetDate(1471));
		}
		return expdate;
	}

	//##TYPE Ignored
	public void setExpiration(lotus.domino.DateTime expdate) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			// The cast needs this package's DateTime implementation; any other implementation
			// throws ClassCastException.
			PropSetDate(1471, (DateTime)expdate);
		}
	}

	//##TYPE Ignored
	public int getMinPasswordLength() throws NotesException
	{
		int length=0;
		CheckObject();
		synchronized(this)
		{
			length = PropGetInt(1472);
		}
		return length;
	}

	//##TYPE Ignored
	public void setMinPasswordLength(int length) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			// Stored as a plain int; neither this setter nor getMinPasswordLength checks its
			// range.
			PropSetInt(1472, length);
		}
	}

	//##TYPE Ignored
	public boolean isNorthAmerican() throws NotesException
	{
		boolean flag=false;
		CheckObject();
		synchronized(this)
		{
			flag = PropGetBool(1473);
		}
		return flag;
	}

	//##TYPE Ignored
	public void setNorthAmerican(boolean flag) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			PropSetBool(1473, flag);
		}
	}

	//##TYPE Ignored
	public String getCertifierIDFile() throws NotesException
	{
		String certidfile = null;
		CheckObject();
		synchronized(this)
		{
			certidfile = PropGetString(1474);
		}
		return certidfile;
	}

	//##TYPE Ignored
	public void setCertifierIDFile(String certidfile) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			PropSetString(1474, certidfile);
		}
	}

	//##TYPE Ignored
	public String getRegistrationServer() throws NotesException
	{
		String regserver = null;
		CheckObject();
		synchronized(this)
		{
			regserver = PropGetString(1475);
		}
		return regserver;
	}

	//##TYPE Ignored
	public void setRegistrationServer(String server) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			PropSetString(1475, server);
		}
	}

	//##TYPE Ignored
	public String getOrgUnit() throws NotesException
	{
		String orgunit = null;
		CheckObject();
		synchronized(this)
		{
			orgunit = PropGetString(1476);
		}
		return orgunit;
	}

	//##TYPE Ignored
	public void setOrgUnit(String orgunit) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			PropSetString(1476, orgunit);
		}
	}

	//##TYPE Ignored
	public int getIDType() throws NotesException
	{
		int result=0;
		CheckObject();
		synchronized(this)
		{
			result = PropGetInt(1477);
		}
		return result;
	}

	//##TYPE Ignored
	public void setIDType(int id) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			// The ID type is passed through unchanged; nothing here checks it against allowed
			// values.
			PropSetInt(1477, id);
		}
	}

	//##TYPE Ignored
	public boolean getCreateMailDb() throws NotesException
	{
		boolean flag=false;
		CheckObject();
		synchronized(this)
		{
			flag = PropGetBool(1478);
		}
		return flag;
	}

	//##TYPE Ignored
	public void setCreateMailDb(boolean flag) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			PropSetBool(1478, flag);
		}
	}

	//##TYPE Ignored
	public boolean getUpdateAddressBook() throws NotesException
	{
		boolean flag=false;
		CheckObject();
		synchronized(this)
		{
			flag = PropGetBool(1479);
		}
		return flag;
	}

	//##TYPE Ignored
	public void setUpdateAddressBook(boolean flag) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			PropSetBool(1479, flag);
		}
	}

	//##TYPE Ignored
	public boolean getStoreIDInAddressBook() throws NotesException
	{
		boolean flag=false;
		CheckObject();
		synchronized(this)
		{
			flag = PropGetBool(1480);
		}
		return flag;
	}

	//##TYPE Ignored
	public void setStoreIDInAddressBook(boolean flag) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			PropSetBool(1480, flag);
		}
	}

	public void setAltOrgUnit(Vector altOrgUnit) throws NotesException {
		CheckObject();
		synchronized (this) {
			// The Vector goes straight to PropSetVector; getAltOrgUnit reads id 2141 back as a
			// string array.
			PropSetVector(2141, altOrgUnit);
		}
	}

	public Vector getAltOrgUnit() throws NotesException {
		CheckObject();
		Vector v = null;
		synchronized (this) {
			String sa[] = PropGetStringArray(2141);
			// A null array and an empty array both produce an empty Vector, so callers never get
			// null. For example, {"A","B"} becomes a Vector of size 2 in the same order, with
			// capacity 2 and growth increment 1.
			if(sa != null && sa.length > 0)
			{
				v = new Vector(sa.length, 1);
				for(int z = 0; z < sa.length; z++)
					v.addElement(sa[z]);
			}
			else
			{
				v = new Vector(1);
			}
		}
		return v;
	}

	public void setAltOrgUnitLang(Vector altOrgUnitLang) throws NotesException {
		CheckObject();
		synchronized (this) {
			// Written under id 2142, which getAltOrgUnitLang reads back.
			PropSetVector(2142, altOrgUnitLang);
		}
	}

	public Vector getAltOrgUnitLang() throws NotesException {
		CheckObject();
		Vector v = null;
		synchronized (this) {
			// Same array-to-Vector conversion as getAltOrgUnit, over id 2142; an empty or missing
			// value again gives an empty Vector.
			String sa[] = PropGetStringArray(2142);
			if(sa != null && sa.length > 0)
			{
				v = new Vector(sa.length, 1);
				for(int z = 0; z < sa.length; z++)
					v.addElement(sa[z]);
			}
			else
			{
				v = new Vector(1);
			}
		}
		return v;
	}
}
