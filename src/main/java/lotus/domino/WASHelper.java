/*
 * Bridges the application-server security layer and Domino session tokens. getSessionToken takes
 * the given credentials or the current invocation credentials, maps basic-auth credentials,
 * extracts the LTPA token bytes and returns them Base64-encoded. loginWithToken goes the other
 * way: it decodes a token, logs in with it and installs the resulting credentials as the
 * invocation credentials. Both methods reach the security service through the ORB's
 * SecurityCurrent reference, and every failure surfaces as NotesException 4494 with the
 * invalid_credentials text.
 */
package lotus.domino;

import com.ibm.CORBA.iiop.ORB;
import com.ibm.ISecurityLocalObjectBaseL13Impl.CurrentImpl;
import com.ibm.ISecurityLocalObjectBaseL13Impl.LoginHelperImpl;
import com.ibm.ISecurityLocalObjectBasicAuthImpl.CredentialsImpl;
import com.ibm.ejs.oa.EJSORB;

import org.omg.CORBA.StringHolder;
import org.omg.Security.CredentialType;
import org.omg.Security.OpaqueHolder;
import org.omg.SecurityLevel2.Credentials;

class WASHelper {

	/**
	 * This flag is static and shared by all callers; while it is false, trace prints nothing.
	 */
	static boolean debug = false; //enables debug tracing of WAS helper code


	private static void trace(String str) {
		if (debug)
			System.out.println("WASHelper: "+str);
	}

	/**
	 * Any failure here, including a null ORB, ends in an exception that both callers catch and
	 * turn into NotesException 4494.
	 */
	private static CurrentImpl getCurrentObject() throws Exception {
		ORB orb = EJSORB.getORBInstance();
		trace("orb is null = "+(orb==null));
		CurrentImpl current = (CurrentImpl) orb.resolve_initial_references("SecurityCurrent");
		trace("current is null = "+(current==null));
		return current;
	}


	static String getSessionToken(Object credentials) throws NotesException {
		byte ltpatoken[] = null;
		Object currentCredentials = null;

		// When no credentials are passed, the invocation credentials from the security current are
		// used.
		if (credentials == null) {
			try {
				CurrentImpl current = getCurrentObject();
				currentCredentials = current.get_credentials(CredentialType.SecInvocationCredentials);
				trace("currentCredendials = "+currentCredentials);
			}
			catch (Exception e) {
				e.printStackTrace();
				throw new NotesException(4494, JavaString.getString("invalid_credentials"));
			}
		}
		else {
			trace("creds is not null");
			currentCredentials = credentials;
		}

		// Basic-auth credentials are first mapped to other credentials, and the result then goes
		// through the LTPA check below like any other credentials.
		if (currentCredentials instanceof CredentialsImpl) {
			try {
			currentCredentials = ((CredentialsImpl)currentCredentials).get_mapped_credentials(null, "", null);
			}
			catch (Exception e) {
				e.printStackTrace();
				throw new NotesException(4494, JavaString.getString("invalid_credentials"));
			}
		}
		else {
			trace("creds not an instance of basicauth");
		}

		if (currentCredentials instanceof com.ibm.ISecurityLocalObjectLTPAImpl.CredentialsImpl) {
			try {
			StringHolder sh = new StringHolder();
			OpaqueHolder oh = new OpaqueHolder();
			((com.ibm.ISecurityLocalObjectLTPAImpl.CredentialsImpl)currentCredentials).get_credential_token(sh, oh);
			ltpatoken = oh.value;
			}
			catch (Exception e) {
				e.printStackTrace();
				throw new NotesException(4494, JavaString.getString("invalid_credentials"));
			}
		}
		else {
			trace("creds not an instance of ltpa");
		}

		// The token is still null here when the credentials were not LTPA credentials, or when the
		// holder came back empty.
		if (ltpatoken == null)
			throw new NotesException(4494, JavaString.getString("invalid_credentials"));

		String ret = Helper.base64encode(ltpatoken);
		// the token itself is a credential and is not traced
		trace("getToken from WAS, length = "+(ret == null ? 0 : ret.length()));
		return ret;
	}

	static Credentials loginWithToken(String stoken) throws NotesException {
		Credentials credentials = null;
		byte btoken[] = Helper.base64decode(stoken);
		// the token itself is a credential and is not traced
		trace("getToken from Domino, length = "+(stoken == null ? 0 : stoken.length()));

		try {
			CurrentImpl current = getCurrentObject();
			LoginHelperImpl login_helper = (LoginHelperImpl)current.login_helper();
			// The decoded token bytes and the 0x40000 flag go to the login helper. The result is
			// installed as invocation credentials before the null check, so that check only
			// decides between returning and throwing.
			credentials = login_helper.request_login(0x40000, btoken);
			current.set_credentials(CredentialType.SecInvocationCredentials, credentials);
			trace("getCredendials = "+credentials);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new NotesException(4494, JavaString.getString("invalid_credentials"));
		}

		if (credentials == null)
			throw new NotesException(4494, JavaString.getString("invalid_credentials"));

		return credentials;
	}

}
