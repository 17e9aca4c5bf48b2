package lotus.domino;

import java.applet.Applet;

public class AppletBase extends Applet implements
		DominoAppletBase {

	AppletHelper myImpl;

	/**
	 * Returns a session object for the applet.
	 * 
	 * @return Session - The session object.
	 * 
	 * @exception NotesException
	 *                If the session cannot be created.
	 */
	public Session getSession() throws NotesException {
		return myImpl.getSession("", "");
	}

	/**
	 * Returns a session object for the given user name and password.
	 * 
	 * @param user
	 *            - The user name.
	 * @param password
	 *            - The password.
	 * 
	 * @return Session - The session object.
	 * 
	 * @exception NotesException
	 *                If the session cannot be created.
	 */
	public Session getSession(String user, String password) throws NotesException {
		return myImpl.getSession(user, password);
	}

	/**
	 * Opens a session for the applet.
	 * 
	 * @return Session - The session object.
	 * 
	 * @exception NotesException
	 *                If the session cannot be created.
	 */
	public Session openSession() throws NotesException {
		return myImpl.openSession("", "");
	}

	/**
	 * Opens a session for the given user name and password.
	 * 
	 * @param user
	 *            - The user name.
	 * @param password
	 *            - The password.
	 * 
	 * @return Session - The session object.
	 * 
	 * @exception NotesException
	 *                If the session cannot be created.
	 */
	public Session openSession(String user, String password) throws NotesException {
		return myImpl.openSession(user, password);
	}

	/**
	 * Closes a session opened with openSession.
	 * 
	 * @param gSessionBaseObj
	 *            - The session to close.
	 * 
	 * @exception NotesException
	 *                If an error occurs recycling the session.
	 */
	public void closeSession(Session gSessionBaseObj) throws NotesException {
		myImpl.closeSession(gSessionBaseObj);
	}

	/**
	 * Sets up the helper and calls the hook for derived applets.
	 */
	public final void init() {
		myImpl = new AppletHelper(this);
		notesAppletInit();
		return;
	}

	/**
	 * Hook for derived applets to override
	 */
	public void notesAppletInit() {
		return;
	}

	/**
	 * Calls the hook for derived applets.
	 */
	public final void start() {
		notesAppletStart();
		return;
	}

	/**
	 * Hook for derived applets to override
	 */
	public void notesAppletStart() {
		return;
	}

	/**
	 * Calls the hook for derived applets.
	 */
	public final void stop() {
		notesAppletStop();
		return;
	}

	/**
	 * Hook for derived applets to override
	 */
	public void notesAppletStop() {
		return;
	}

	/**
	 * Calls the hook for derived applets, then releases the helper.
	 */
	public final void destroy() {
		try {
			notesAppletDestroy();
		} finally {
			// make sure we get done
			myImpl.destroy();
		}
		return;
	}

	/**
	 * Hook for derived applets to override
	 */
	public void notesAppletDestroy() {
		return;
	}

	/**
	 * Determine if we are local access.
	 */
	public boolean isNotesLocal() {
		return myImpl.isNotesLocal();
	}

	/**
	 * Get an Notes Applet Context for a Session
	 * 
	 * @param session
	 *            the Session instance to use
	 * @return a NotesAppletContext instance
	 */
	public NotesAppletContext getContext(Session session) throws NotesException {
		return new NotesAppletContext(session, getDocumentBase().toString());
	}

}
