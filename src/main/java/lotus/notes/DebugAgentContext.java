/*
 * Captures an agent's run context into a Notes document and rebuilds an agent context from such a
 * document. The first constructor reads each value from a live context and appends it as a named
 * item. The second reads those items back, finding the database by server and path, the agent by
 * name and documents by UNID, and throws NotesException when a required piece cannot be found. The
 * search methods limit results to the unprocessed documents by briefly stamping them with a marker
 * item and ANDing a matching clause into the caller's query.
 */
package lotus.notes;

import java.io.IOException;
import java.util.Vector;

public class DebugAgentContext extends AgentContext
{
  /**
   * Session used for lookups while restoring; set only by the restoring constructor.
   */
  private Session s;
  private Database CurrentDatabase;
  private Agent CurrentAgent;
  private Document DocumentContext;
  private String EffectiveUserName;
  private int LastExitStatus;
  private DateTime LastRun;
  private Document SavedData;
  private DebugDocumentCollection UnprocessedDocuments;

  /**
   * Marker item name and value stamped onto unprocessed documents during a search; srchFormula and
   * srchQuery are the formula and full-text clauses that match documents carrying that marker.
   */
  private static String srchItem = "JavaAgentDebugSearchMarker";
  private static String srchValue = "JavaAgentDebugSearchMark";
  private static String srchFormula = "@IsAvailable(" + srchItem + ")";
  private static String srchQuery = "FIELD " + srchItem + " contains " + srchValue;

  // Records the given agent context into the document so it can be restored later
  protected DebugAgentContext(Session session, AgentContext context, Document document) throws NotesException, IOException, ClassNotFoundException
  {
    super(session, 1);
    this.CurrentDatabase = context.getCurrentDatabase();
    // The server is stored as an abbreviated name, and the restoring constructor passes it
    // straight to getDatabase.
    document.appendItemValue("CurrentDatabase_FilePath", this.CurrentDatabase.getFilePath());
    document.appendItemValue("CurrentDatabase_Server", session.createName(this.CurrentDatabase.getServer()).getAbbreviated());
    this.CurrentAgent = context.getCurrentAgent();
    document.appendItemValue("CurrentAgent", this.CurrentAgent.getName());
    this.DocumentContext = context.getDocumentContext();
    // A missing document context or saved-data document is written as null; the restoring
    // constructor treats a null or empty item as no document.
    document.appendItemValue("DocumentContext", this.DocumentContext == null ? null : this.DocumentContext.getUniversalID());
    document.appendItemValue("EffectiveUserName", session.createName(context.getEffectiveUserName()).getAbbreviated());
    document.appendItemValue("LastExitStatus", context.getLastExitStatus());
    DateTime lastRun = context.getLastRun();
    if (lastRun != null)
    {
      // LastRun is left out when absent, which the restoring constructor sees as an empty value
      // vector.
      document.appendItemValue("LastRun", lastRun);
    }
    this.SavedData = context.getSavedData();
    document.appendItemValue("SavedData", this.SavedData == null ? null : this.SavedData.getUniversalID());
    DocumentCollection unprocessedDocuments = context.getUnprocessedDocuments();
    // Gathers note IDs through the 1-based getNthDocument; for a collection of 3, i runs 1, 2, 3,
    // and all IDs go into one multi-value item.
    Vector noteIds = new Vector(20, 10);
    for (int i = 1; i <= unprocessedDocuments.getCount(); i++)
    {
      Document doc = unprocessedDocuments.getNthDocument(i);
      noteIds.addElement(doc.getNoteID());
    }
    document.appendItemValue("SelectedDocs", noteIds);
  }

  // Restores an agent context from a document written by the other constructor
  protected DebugAgentContext(Session session, Document document) throws NotesException, IOException, ClassNotFoundException
  {
    super(session, 1);
    this.s = session;
    // Fails at once if the recorded database cannot be opened, because every later lookup goes
    // through it.
    this.CurrentDatabase = this.s.getDatabase(document.getItemValueString("CurrentDatabase_Server"), document.getItemValueString("CurrentDatabase_FilePath"));
    if (this.CurrentDatabase == null)
    {
      throw new NotesException("Could not restore CurrentDatabase from AgentContext document");
    }
    this.CurrentAgent = null;
    String agentName = document.getItemValueString("CurrentAgent");
    Vector agents = this.CurrentDatabase.getAgents();
    // Linear search by name; the first match wins, so duplicate agent names resolve to the
    // earliest one in getAgents order.
    for (int i = 0; i < agents.size(); i++)
    {
      Agent agent = (Agent)agents.elementAt(i);
      if (agentName.equals(agent.getName()))
      {
        this.CurrentAgent = agent;
        break;
      }
    }
    if (this.CurrentAgent == null)
    {
      throw new NotesException("Could not restore CurrentAgent from AgentContext document");
    }
    String unid = document.getItemValueString("DocumentContext");
    if (unid == null || unid.isEmpty())
    {
      this.DocumentContext = null;
    }
    else
    {
      // Any lookup failure, including a bad UNID, becomes a NotesException whose message names the
      // item, and the original exception is dropped.
      try
      {
        this.DocumentContext = this.CurrentDatabase.getDocumentByUNID(unid);
      }
      catch (Exception e)
      {
        throw new NotesException("Invalid UNID (AgentContext document - DocumentContext)");
      }
    }
    String userName = document.getItemValueString("EffectiveUserName");
    if (userName == null)
    {
      throw new NotesException("Could not restore EffectiveUserName from AgentContext document");
    }
    // Stored abbreviated and restored canonical, so getEffectiveUserName returns the canonical
    // form.
    this.EffectiveUserName = this.s.createName(userName).getCanonical();
    this.LastExitStatus = document.getItemValueInteger("LastExitStatus");
    Vector lastRunValue = document.getItemValue("LastRun");
    // Takes only the first value; an empty vector means no LastRun was recorded.
    this.LastRun = lastRunValue.isEmpty() ? null : (DateTime)lastRunValue.firstElement();
    unid = document.getItemValueString("SavedData");
    if (unid == null || unid.isEmpty())
    {
      this.SavedData = null;
    }
    else
    {
      try
      {
        this.SavedData = this.CurrentDatabase.getDocumentByUNID(unid);
      }
      catch (Exception e)
      {
        throw new NotesException("Invalid UNID (AgentContext document - SavedData)");
      }
    }
    // The collection gets the whole document plus the marker item, value and formula, which the
    // search methods below rely on for stamping.
    this.UnprocessedDocuments = new DebugDocumentCollection(this.CurrentDatabase, document, srchItem, srchValue, srchFormula);
    if (this.UnprocessedDocuments == null)
    {
      throw new NotesException("Could not restore UnprocessedDocuments from AgentContext document");
    }
  }

  public Agent getCurrentAgent() throws NotesException
  {
    return this.CurrentAgent;
  }

  public Database getCurrentDatabase() throws NotesException
  {
    return this.CurrentDatabase;
  }

  public Document getDocumentContext() throws NotesException
  {
    return this.DocumentContext;
  }

  public String getEffectiveUserName() throws NotesException
  {
    return this.EffectiveUserName;
  }

  public int getLastExitStatus() throws NotesException
  {
    return this.LastExitStatus;
  }

  public DateTime getLastRun() throws NotesException
  {
    return this.LastRun;
  }

  public Document getSavedData() throws NotesException
  {
    return this.SavedData;
  }

  public DocumentCollection getUnprocessedDocuments() throws NotesException
  {
    return this.UnprocessedDocuments;
  }

  /**
   * Returns the effective user name, or null if reading it throws.
   */
  public String toString()
  {
    String userName;
    try
    {
      userName = this.getEffectiveUserName();
    }
    catch (Exception e)
    {
      userName = null;
    }
    return userName;
  }

  // Marks the unprocessed documents so the search can be limited to them
  public DocumentCollection unprocessedFTSearch(String query, int max) throws NotesException
  {
    // Returns null without searching when query is null or there are no unprocessed documents.
    DocumentCollection collection = null;
    if (query != null && this.UnprocessedDocuments != null)
    {
      this.UnprocessedDocuments.stampAll(srchItem, srchValue);
      // Example: query budget becomes (FIELD JavaAgentDebugSearchMarker contains
      // JavaAgentDebugSearchMark) AND (budget), so only stamped documents can match.
      query = "(" + srchQuery + ") AND (" + query + ")";
      try
      {
        collection = this.CurrentDatabase.FTSearch(query, max);
      }
      finally
      {
        // Unstamping in finally removes the marker even when the search throws; stamping runs
        // before the try, so a failure while stamping skips both the search and the unstamp.
        this.UnprocessedDocuments.unstampAll(srchItem);
      }
    }
    return collection;
  }

  /**
   * Same stamp, search and unstamp sequence as the two-argument form, with the sort and other
   * option flags passed through.
   */
  public DocumentCollection unprocessedFTSearch(String query, int max, int sortOptions, int otherOptions) throws NotesException
  {
    DocumentCollection collection = null;
    if (query != null && this.UnprocessedDocuments != null)
    {
      this.UnprocessedDocuments.stampAll(srchItem, srchValue);
      query = "(" + srchQuery + ") AND (" + query + ")";
      try
      {
        collection = this.CurrentDatabase.FTSearch(query, max, sortOptions, otherOptions);
      }
      finally
      {
        this.UnprocessedDocuments.unstampAll(srchItem);
      }
    }
    return collection;
  }

  public DocumentCollection unprocessedSearch(String formula, DateTime cutoff, int max) throws NotesException
  {
    DocumentCollection collection = null;
    if (formula != null && this.UnprocessedDocuments != null)
    {
      this.UnprocessedDocuments.stampAll(srchItem, srchValue);
      // Formula version of the same limit: Form = "Memo" becomes
      // (@IsAvailable(JavaAgentDebugSearchMarker)) & (Form = "Memo").
      formula = "(" + srchFormula + ") & (" + formula + ")";
      try
      {
        collection = this.CurrentDatabase.search(formula, cutoff, max);
      }
      finally
      {
        this.UnprocessedDocuments.unstampAll(srchItem);
      }
    }
    return collection;
  }

  /**
   * Hands the document to the unprocessed collection; no null check on that collection is made
   * here.
   */
  public void updateProcessedDoc(Document document) throws NotesException
  {
    this.UnprocessedDocuments.updateProcessedDoc(document);
  }
}
