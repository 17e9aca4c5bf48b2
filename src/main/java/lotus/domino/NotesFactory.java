package lotus.domino;

import java.applet.Applet;

import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;

/*
 * The NotesFactory class creates sessions of the back-end classes.
 */

public class NotesFactory {

	public static Session createSession() throws NotesException {
		return lotus.domino.local.Session.newInstance();
	}

	/*
	 * A session over IIOP for an applet: the ORB resolves the server that the applet's NOI_IOR
	 * parameter names, where the user signs in with the internet password.
	 */
	public static Session createSession(Applet applet, ORB orb, String user, String password) throws NotesException {
		try {
			orb.string_to_object(applet.getParameter("NOI_IOR"));
		} catch (SystemException e) {
			throw new NotesException(4005, e.toString());
		}
		return lotus.domino.local.Session.newInstance(user, password);
	}

	/*
	 * A session that carries the sign-in token of the application server's credentials (null:
	 * its current ones).
	 */
	public static Session createSession(Object credentials) throws NotesException {
		return lotus.domino.local.Session.newInstance(WASHelper.getSessionToken(credentials));
	}

	/*
	 * The application server's credentials of a sign-in token, made its current ones.
	 */
	public static Object getCredentials(String token) throws NotesException {
		return WASHelper.loginWithToken(token);
	}
}
