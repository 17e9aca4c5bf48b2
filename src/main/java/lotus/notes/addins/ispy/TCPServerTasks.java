/*
 * The services whose tasks this server runs, as the server's ServerTasks setting names them
 * (comma-separated), read once.
 */
package lotus.notes.addins.ispy;

import java.util.Vector;

import lotus.domino.NotesException;
import lotus.domino.Session;

public class TCPServerTasks
{
	private Vector tasks = new Vector();

	public TCPServerTasks(Session s) throws NotesException
	{
		for (String task : s.getEnvironmentString("ServerTasks", true).split(","))
			tasks.addElement(task.trim().toUpperCase());
	}

	public boolean contains(String service)
	{
		return tasks.contains(service.toUpperCase());
	}
}
