package lotus.domino;

/*
 * The NotesFactory class creates sessions of the back-end classes.
 */

public class NotesFactory {

	public static Session createSession() throws NotesException {
		return lotus.domino.local.Session.newInstance();
	}

}
