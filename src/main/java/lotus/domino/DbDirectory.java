/*
 * Declares a directory of databases that is walked with getFirstDatabase, which takes a type int,
 * and then getNextDatabase. It also creates or opens a Database by path, by replica ID or as the
 * mail database.
 */
package lotus.domino;

/*
 * The DbDirectory interface represents the databases of a server or of the
 * local data directory.
 */

public interface DbDirectory extends Base {

	/**
	 * getNextDatabase takes no type of its own, unlike getFirstDatabase.
	 */
	public Database getFirstDatabase(int type) throws NotesException;
	public Database getNextDatabase() throws NotesException;
	public Database createDatabase(String path) throws NotesException;
	public Database createDatabase(String path, boolean open) throws NotesException;
	public Database openDatabase(String path) throws NotesException;
	/**
	 * This overload adds a failover flag; openDatabaseIfModified instead adds a DateTime since
	 * value.
	 */
	public Database openDatabase(String path, boolean failover) throws NotesException;
	public Database openDatabaseIfModified(String path, DateTime since) throws NotesException;
	public Database openDatabaseByReplicaID(String replicaId) throws NotesException;
	public Database openMailDatabase() throws NotesException;
	public String getName() throws NotesException;
	public Session getParent() throws NotesException;

}
