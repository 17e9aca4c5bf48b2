/*
 * The base class of a server add-in: a thread of the host server, which tells it whether to go on
 * running and keeps its log lines, statistics and mail traces.
 */
package lotus.notes.addins;

import lotus.notes.NotesThread;

public class JavaServerAddin extends NotesThread
{
	public JavaServerAddin()
	{
	}

	/** False once the host tells the add-in to stop. */
	public native boolean addInRunning();
	/** Asks the host to stop the add-in. */
	public native void stopAddin();
	public native void AddInLogErrorText(String text, int flags);
	public native void AddInLogMessageText(String text, int flags);
	/** Sets the host statistic facility.name. */
	public native void StatUpdate(String facility, String name, short type, short flags, Object value);
	public native void StatDelete(String facility, String name);
	public native void OSPreemptOccasionally();
	/** Hands a mail trace to the host's router; 0 when it is sent. */
	public native int CreateAndSendMailTrace(String recipient, String from, String body, String subject);

	public boolean shouldTerminate()
	{
		return !addInRunning();
	}
}
