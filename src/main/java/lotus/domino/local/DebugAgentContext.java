package lotus.domino.local;

import java.io.IOException;
import java.util.Vector;

import lotus.domino.NotesException;

public class DebugAgentContext extends AgentContext
{ 
    private lotus.domino.Session session;

 	private static String srchItem = "JavaAgentDebugSearchMarker";
 	private static String srchValue = "JavaAgentDebugSearchMark";
 	private static String srchFormula = "@IsAvailable(" + srchItem + ")";
 	private static String srchQuery = "FIELD " + srchItem + " contains " + srchValue;
    
 	private lotus.domino.Database CurrentDatabase;
    private lotus.domino.Agent CurrentAgent;
    private lotus.domino.Document DocumentContext;
  	private String EffectiveUserName;
  	private int LastExitStatus;
  	private lotus.domino.DateTime LastRun;
  	private lotus.domino.Document SavedData;
 	private DebugDocumentCollection UnprocessedDocuments;

	protected DebugAgentContext(lotus.domino.Session session, lotus.domino.AgentContext agentContext, lotus.domino.Document docAgentContext) throws NotesException, IOException, ClassNotFoundException  
	{
		super((lotus.domino.local.Session)session, 1);

		CurrentDatabase = agentContext.getCurrentDatabase();
		docAgentContext.appendItemValue("CurrentDatabase_FilePath", CurrentDatabase.getFilePath()); 
		docAgentContext.appendItemValue("CurrentDatabase_Server", session.createName(CurrentDatabase.getServer()).getAbbreviated()); 
		CurrentAgent = agentContext.getCurrentAgent();
		docAgentContext.appendItemValue("CurrentAgent", CurrentAgent.getName()); 

		DocumentContext = agentContext.getDocumentContext();
		docAgentContext.appendItemValue("DocumentContext", DocumentContext == null ? null : DocumentContext.getUniversalID()); 

		docAgentContext.appendItemValue("EffectiveUserName", session.createName(agentContext.getEffectiveUserName()).getAbbreviated()); 
		docAgentContext.appendItemValue("LastExitStatus", agentContext.getLastExitStatus()); 

		lotus.domino.DateTime dtLastRun = agentContext.getLastRun();
		if ( dtLastRun != null)
			docAgentContext.appendItemValue("LastRun", dtLastRun); 

		SavedData = agentContext.getSavedData();
		docAgentContext.appendItemValue("SavedData", SavedData == null ? null : SavedData.getUniversalID()); 
		lotus.domino.DocumentCollection dc = agentContext.getUnprocessedDocuments();
		Vector vNoteIDs = new Vector(20, 10);
		for (int i = 1; i <= dc.getCount(); i++)
		{ 
			lotus.domino.Document doc = dc.getNthDocument(i);
			vNoteIDs.addElement(doc.getNoteID()); 
		}
		docAgentContext.appendItemValue("SelectedDocs", vNoteIDs); 
	}

	protected DebugAgentContext(lotus.domino.Session session, lotus.domino.Document docAgentContext) throws NotesException, IOException, ClassNotFoundException 
	{
		super((lotus.domino.local.Session)session, 1); 

		this.session = session;
		lotus.domino.Database db = session.getDatabase(docAgentContext.getItemValueString("CurrentDatabase_Server"), docAgentContext.getItemValueString("CurrentDatabase_FilePath"));
		if ( db.isOpen())
			CurrentDatabase = db;
		else
		{ 
			System.out.println("Error: AgentContext - CurrentDatabase is invalid");
			throw new NotesException(0, "AgentContext - CurrentDatabase is invalid");
		}

		CurrentAgent = null;
		String sCurrentAgent = docAgentContext.getItemValueString("CurrentAgent");
		try
		{ 
			Vector vAgents = CurrentDatabase.getAgents();
			for (int i = 0; i < vAgents.size(); i++)
			{
				Agent a = (Agent)vAgents.elementAt(i);
				if ( sCurrentAgent.equals(a.getName()) )
				{
					CurrentAgent = a;
					break;
				}
			}
		}
		catch(NotesException e)
		{
			System.out.println("Error: AgentContext - CurrentAgent not found in CurrentDatabase");
			throw new NotesException(0, "AgentContext - CurrentAgent not found in CurrentDatabase");
		}

		if (CurrentAgent == null)
		{
			System.out.println("Error: AgentContext - CurrentAgent is invalid");
			throw new NotesException(0, "AgentContext - CurrentAgent is invalid");
		}

		String sDocumentContext = docAgentContext.getItemValueString("DocumentContext");
		if (sDocumentContext == null || sDocumentContext.isEmpty())
			DocumentContext = null;
		else
		{
			try
			{ 
				DocumentContext = CurrentDatabase.getDocumentByUNID(sDocumentContext);
			}
			catch(NotesException e)
			{ 
				System.out.println("Error: AgentContext - DocumentContext is invalid");
				throw e;
			}
		} 

		String sEffectiveUserName = docAgentContext.getItemValueString("EffectiveUserName"); 
		if (sEffectiveUserName == null)
		{ 
			System.out.println("Error: AgentContext - EffectiveUserName is invalid");
			throw new NotesException(0, "AgentContext - EffectiveUserName is invalid");
		}
		EffectiveUserName = session.createName(sEffectiveUserName).getCanonical(); 
		LastExitStatus = docAgentContext.getItemValueInteger("LastExitStatus"); 

		// if "LastRun" does not exist, or it exists but is empty, return null instead
		Vector vLastRun = docAgentContext.getItemValue("LastRun"); 
		LastRun = vLastRun.isEmpty() ? null : (DateTime) vLastRun.firstElement(); 

		String sSavedData = docAgentContext.getItemValueString("SavedData");
		if (sSavedData == null || sSavedData.isEmpty())
			SavedData = null;
		else
		{
			try
			{ 
				SavedData = CurrentDatabase.getDocumentByUNID(sSavedData);
			}
			catch(NotesException e)
			{ 
				System.out.println("Error: AgentContext - SavedData is invalid");
				throw e;
			}
		} 

		// start from an empty collection; the unprocessed documents are added by DebugDocumentCollection
		DocumentCollection dc = (DocumentCollection)CurrentDatabase.getAllDocuments();
		for (lotus.domino.Document doc = dc.getFirstDocument(); doc != null; doc = dc.getFirstDocument())
			dc.deleteDocument(doc);

		UnprocessedDocuments = new DebugDocumentCollection(dc, dc.GetCppObj(), CurrentDatabase, docAgentContext); 
		if (UnprocessedDocuments == null)
		{ 
			System.out.println("Error restoring AgentContext - UnprocessedDocuments");
			throw new NotesException(0, "Error restoring AgentContext - UnprocessedDocuments");
		}
	} 

	public lotus.domino.Agent getCurrentAgent() throws NotesException { return CurrentAgent; } 
	public lotus.domino.Database getCurrentDatabase() throws NotesException { return CurrentDatabase; } 
	public lotus.domino.Document getDocumentContext() throws NotesException { return DocumentContext; }
	public String getEffectiveUserName() throws NotesException { return EffectiveUserName; } 
	public int getLastExitStatus() throws NotesException { return LastExitStatus; } 
	public lotus.domino.DateTime getLastRun() throws NotesException { return LastRun; } 
	public lotus.domino.Document getSavedData() throws NotesException { return SavedData; } 
	public lotus.domino.DocumentCollection getUnprocessedDocuments() throws NotesException { return UnprocessedDocuments; }

  	public String toString()
	{ 
		try
		{ 
			return getEffectiveUserName();
		}
		catch(Exception e)
		{
			return null;
		}
	} 
	/**
	Unprocessed documents that match the specified query, up to the specified
	limit, are selected and returned. See the Domino online help for the
	Database:FTSearch(String,int) method for details on the return value. <p>
	Before the search, each unprocessed document is stamped with
	"JavaAgentDebugSearchMarker":"JavaAgentDebugSearchMark" so the query can be
	restricted to them; the stamp is removed again after the search.
	@param query The query string used to select documents. See the Domino
	online help for the Database:FTSearch(String,int) method for
	details.
	@param maxDocs The maximum number of documents returned by the full-text search.
	@return the documents found by the search, or null if the query is null or
	there is no collection of unprocessed documents.
	@exception NotesException if an error occurs.
	 */
	public lotus.domino.DocumentCollection unprocessedFTSearch(String query, int maxDocs) throws NotesException
	{ 
		if (query == null || UnprocessedDocuments == null)
			return null;
		UnprocessedDocuments.stampAll(srchItem, srchValue);  // first, add the items we search for
		StringBuffer buf = new StringBuffer("(").append(srchQuery).append(") AND (").append(query).append(")"); 
		try {
			return CurrentDatabase.FTSearch(buf.toString(), maxDocs);
		} finally {
			UnprocessedDocuments.unstampAll(srchItem); 
		}
	}

	/**
	Unprocessed documents that match the specified query, up to the specified
	limit, are selected and returned. See the Domino online help for the
	Database:FTSearch(String,int,int,int) method for details on the return value. <p>
	Before the search, each unprocessed document is stamped with
	"JavaAgentDebugSearchMarker":"JavaAgentDebugSearchMark" so the query can be
	restricted to them; the stamp is removed again after the search.
	@param query The query string used to select documents. See the Domino
	online help for the Database:FTSearch(String,int) method for
	details.
	@param maxDocs The maximum number of documents returned by the full-text search.
	@param sortOptions Sort options passed on to Database:FTSearch.
	@param otherOptions Further search options passed on to Database:FTSearch.
	@return the documents found by the search, or null if the query is null or
	there is no collection of unprocessed documents.
	@exception NotesException if an error occurs.
	 */
	public lotus.domino.DocumentCollection unprocessedFTSearch(String query, 
											  int maxDocs, 
											  int sortOptions, 
											  int otherOptions) throws NotesException
	{ 
		if (query == null || UnprocessedDocuments == null)
			return null;
		UnprocessedDocuments.stampAll(srchItem, srchValue);  // first, add the items we search for  
		StringBuffer buf = new StringBuffer("(").append(srchQuery).append(") AND (").append(query).append(")"); 
		try {
			return CurrentDatabase.FTSearch(buf.toString(), maxDocs, sortOptions, otherOptions);
		} finally {
			UnprocessedDocuments.unstampAll(srchItem); 
		}
	}

	/**
	Unprocessed documents that match the specified formula, up to the specified
	limit, are selected and returned. See the Domino online help for the
	Database.search(String, DateTime, int) method for details on the return value. <p>
	Before the search, each unprocessed document is stamped with
	"JavaAgentDebugSearchMarker":"JavaAgentDebugSearchMark" so the formula can be
	restricted to them; the stamp is removed again after the search.
	@param formula Selection criteria for documents, specified using standard @function formulas.
	@param dt Cutoff date passed on to Database.search; null for none.
	@param maxDocs The maximum number of documents returned by the search.
	@return the documents found by the search, or null if the formula
	is null or there is no collection of unprocessed documents.
	@exception NotesException if an error occurs.
	 */
	public lotus.domino.DocumentCollection unprocessedSearch(String formula, lotus.domino.DateTime dt, int maxDocs) throws NotesException
	{ 
		if (formula == null || UnprocessedDocuments == null)
			return null;
		UnprocessedDocuments.stampAll(srchItem, srchValue);  // first, add the items we search for  
		StringBuffer buf = new StringBuffer("(").append(srchFormula).append(") & (").append(formula).append(")"); 
		try {
			return CurrentDatabase.search(buf.toString(), dt, maxDocs);
		} finally {
			UnprocessedDocuments.unstampAll(srchItem); 
		}
	}	

	/**
	Marks a document as processed. For agents that run on new or modified
	documents, the document's note ID and the current time are recorded in the
	agent context document.
	@param doc The document that has been processed.
	@exception NotesException if an error occurs.
	 */
	public void updateProcessedDoc(lotus.domino.Document doc) throws NotesException
	{ 
		UnprocessedDocuments.updateProcessedDoc(doc); 
	}
}
