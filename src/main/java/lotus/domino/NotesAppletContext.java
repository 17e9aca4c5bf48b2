package lotus.domino;

/*
 * The context of an applet's session: the session and the URL of the page that holds the applet.
 */

public class NotesAppletContext
{
	private Session session;
	private String documentBase;

	public NotesAppletContext(Session session, String documentBase)
	{
		this.session = session;
		this.documentBase = documentBase;
	}
}
