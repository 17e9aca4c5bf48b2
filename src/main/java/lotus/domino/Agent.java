/*
 * Declares a stored agent: running it through run or runOnServer, each with or without a parameter
 * string, saving or removing it, and reading its name, owner, last run, trigger, target and kind.
 * Every method declares NotesException.
 */
package lotus.domino;

/*
 * The Agent interface represents an agent of a database.
 */

public interface Agent extends Base {

	public void run() throws NotesException;
	/**
	 * RunAgent passes a document's note id here as the parameter string.
	 */
	public void run(String strParams) throws NotesException;
	/**
	 * Unlike run, this returns an int, whose meaning the interface leaves open.
	 */
	public int runOnServer() throws NotesException;
	public int runOnServer(String strParams) throws NotesException;
	public void remove() throws NotesException;
	public void save() throws NotesException;
	public String getName() throws NotesException;
	public String getOwner() throws NotesException;
	public DateTime getLastRun() throws NotesException;
	public boolean isEnabled() throws NotesException;
	public void setEnabled(boolean enabled) throws NotesException;
	public String getServerName() throws NotesException;
	public void setServerName(String serverName) throws NotesException;
	public String getQuery() throws NotesException;
	public String getComment() throws NotesException;
	public Database getParent() throws NotesException;
	public boolean isPublic() throws NotesException;
	public String getCommonOwner() throws NotesException;
	public int getTrigger() throws NotesException;
	public int getTarget() throws NotesException;
	public boolean isNotesAgent() throws NotesException;
	public boolean isWebAgent() throws NotesException;
	public String getURL() throws NotesException;
	public String getParameterDocID() throws NotesException;

}
