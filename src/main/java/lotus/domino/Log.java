/*
 * Declares a log that is opened against a target (a database, a file, a mail message or the
 * agent's own log), written with action, error and event entries, and then closed. Counters report
 * what was logged, and flags control what gets logged.
 */
package lotus.domino;

import java.util.Vector;

/*
 * The Log interface represents a log of actions and errors.
 */

public interface Log extends Base {

	/**
	 * Each open method takes what its target needs: server and database names, a file name, or a
	 * recipient Vector and a subject.
	 */
	public void openNotesLog(String server, String db) throws NotesException;
	public void openFileLog(String fileName) throws NotesException;
	public void openMailLog(Vector recipientvector, String subject) throws NotesException;
	public void openAgentLog() throws NotesException;
	public void logAction(String logaction) throws NotesException;
	public void logError(int code, String msg) throws NotesException;
	public void logEvent(String event, String msg, int type, int severity) throws NotesException;
	public void close() throws NotesException;
	public boolean isLogErrors() throws NotesException;
	public void setLogErrors(boolean value) throws NotesException;
	public boolean isLogActions() throws NotesException;
	public void setLogActions(boolean value) throws NotesException;
	public int getNumActions() throws NotesException;
	public int getNumErrors() throws NotesException;
	public boolean isOverwriteFile() throws NotesException;
	public void setOverwriteFile(boolean value) throws NotesException;
	public String getProgramName() throws NotesException;
	public void setProgramName(String value) throws NotesException;
	public Session getParent() throws NotesException;

}
