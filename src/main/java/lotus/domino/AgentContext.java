package lotus.domino;

/*
 * The AgentContext interface represents the context of the current agent:
 * its database, its documents and the user it runs for.
 */

public interface AgentContext extends Base {

	public Agent getCurrentAgent() throws NotesException;
	public Database getCurrentDatabase() throws NotesException;
	public Document getDocumentContext() throws NotesException;
	public String getEffectiveUserName() throws NotesException;
	public int getLastExitStatus() throws NotesException;
	public DateTime getLastRun() throws NotesException;
	public Document getSavedData() throws NotesException;
	public DocumentCollection getUnprocessedDocuments() throws NotesException;
	public DocumentCollection unprocessedFTSearch(String query, int maxDocs) throws NotesException;
	public DocumentCollection unprocessedFTSearch(String query, int maxDocs, int sortOptions, int otherOptions) throws NotesException;
	public DocumentCollection unprocessedSearch(String formula, DateTime dt, int maxDocs) throws NotesException;
	public void updateProcessedDoc(Document doc) throws NotesException;

}
