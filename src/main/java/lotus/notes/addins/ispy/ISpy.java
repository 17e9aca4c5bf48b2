/*
 * The ISpy server add-in: its main class starts the TCP and the mail probes, each a thread of its
 * own, and runs until the host stops the add-in. Start: ISpy [debug level].
 */
package lotus.notes.addins.ispy;

import lotus.domino.Database;
import lotus.domino.NotesException;
import lotus.notes.addins.InternationalResources;
import lotus.notes.addins.JavaServerAddin;

public class ISpy extends JavaServerAddin
{
	private int debug;

	public ISpy()
	{
		this(new String[0]);
	}

	public ISpy(String[] args)
	{
		debug = args.length > 0 ? Integer.parseInt(args[0]) : 0;
	}

	public void runNotes()
	{
		InternationalResources resources = new InternationalResources("lotus.notes.addins.ispy.ISpyResources");
		TCPPoller tcp = new TCPPoller(resources, debug);
		MailPoller mail = new MailPoller(resources, debug);
		tcp.start();
		mail.start();
		try {
			tcp.join();
			mail.join();
		} catch (InterruptedException e) {
		}
	}

	/** The message, followed by the exception's text when it has one. */
	public static String updateErrString(NotesException e, String msg)
	{
		return e.text != null && e.text.length() > 0 ? msg + ": " + e.text : msg;
	}

	public static boolean openDB(Database db) throws NotesException
	{
		return db.isOpen() || db.open();
	}

	public static void main(String[] args)
	{
		new ISpy(args).start();
	}
}
