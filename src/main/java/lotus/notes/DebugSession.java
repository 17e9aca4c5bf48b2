/*
 * Wraps a real session obtained from Session.newInstance and forwards most calls to it. It adds
 * two agent context paths through a local debug database file. The first constructor writes the
 * given agent context into a new document there right away. The second stores a server, database
 * and agent key, and getAgentContext later finds the saved context document by that key and builds
 * a DebugAgentContext from it. The document created or found is kept in doc, which
 * stampAgentContextDoc reads, so that method depends on one of those two steps having run.
 */
package lotus.notes;

import java.util.Vector;

/**
 * Session that delegates to a real session and loads or dumps agent contexts in a debug database.
 */
public class DebugSession extends Session {

/**
 * Target of all forwarded calls.
 */
private Session session;
private String keySrv;
private String keyDb;
private String keyAgent;
/**
 * Agent context document created by dumpAgentContext or found by getAgentContext.
 */
private Document doc;
/**
 * Opened on the local machine (empty server name) for both dumping and loading.
 */
private static String dumpAgentContextFile = "AgentRunner.nsf";

/**
 * Dumps the given agent context to the debug database.
 * @param agentContext The AgentContext object.
 * @param agentClassName The agent's class name.
 */
public DebugSession(AgentContext agentContext, String agentClassName) throws NotesException { 
  super(1);
  session = Session.newInstance();
  // dumpAgentContext prints its errors instead of throwing, so the constructor can complete even
  // when nothing was written.
  dumpAgentContext(session, agentContext, agentClassName);
	}

public DebugSession(String keySrv, String keyDb, String keyAgent) throws NotesException {  
  super(1);
  session = Session.newInstance();
  this.keySrv = keySrv;
  this.keyDb = keyDb;
  this.keyAgent = keyAgent;
}

public Vector getAddressBooks() throws NotesException {
  return session.getAddressBooks();
}

public AgentContext getAgentContext() throws NotesException {
  DebugAgentContext agentContext = null;
  try  {
	View view;
	String key;
	Vector keys;
	Database database = session.getDatabase("", dumpAgentContextFile);
	if ( database.isOpen() ) {
	  view = database.getView("($AgentContexts)");
	  if ( view != null ) {
		keys = new Vector(2,0);
		// An empty or "\0" server becomes "Local". For example, server "", database "app.nsf" and
		// agent "Run" give the keys ["Local!!app.nsf", "Run"].
		key = ("".equals(keySrv) || "\0".equals(keySrv)) ? "Local" : keySrv;
		keys.addElement(key + "!!" + keyDb);
		keys.addElement(keyAgent);
		// The two keys match the view's first two sorted columns, and true requests exact matches.
		doc = view.getDocumentByKey(keys,true);
		if (doc != null)
		  agentContext = new DebugAgentContext(session,doc);
		else
		  throw new NotesException("AgentContext document not found");
	  }
	  else
		throw new NotesException("AgentContext view not found");
	}
	else
	  throw new NotesException("AgentContext database not found");
	}
  catch (Exception e) {
	agentContext = null;
	System.out.println(e.getMessage());
  }
  return agentContext;
}

public String getCommonUserName() throws NotesException {
  return session.getCommonUserName();
}

public International getInternational() throws NotesException {
  return session.getInternational();
}

public boolean isOnServer() throws NotesException {
  return session.isOnServer();
}

public String getNotesVersion() throws NotesException {
  return session.getNotesVersion();
}

public String getPlatform() throws NotesException {
  return session.getPlatform();
}

public String getUserName() throws NotesException {
  return session.getUserName();
}

public Name getUserNameObject() throws NotesException {
  return session.getUserNameObject();
}

public String toString() {
  return session.toString();
}

public DateRange createDateRange() throws NotesException  {
  return session.createDateRange();
}

public DateRange createDateRange(DateTime start, DateTime end) throws NotesException {
  return session.createDateRange(start, end);
}

public DateTime createDateTime(String dateString) throws NotesException {
  return session.createDateTime(dateString);
}

public Log createLog(String logName) throws NotesException {
  return session.createLog(logName);
}

public Name createName(String name) throws NotesException {
  return session.createName(name);
}

public Newsletter createNewsletter(DocumentCollection collection) throws NotesException {
  return session.createNewsletter(collection);
}

public Registration createRegistration() throws NotesException {
  return session.createRegistration();
}

public RichTextStyle createRichTextStyle() throws NotesException {
  return session.createRichTextStyle();
}

public Vector evaluate(String formula) throws NotesException {
  return session.evaluate(formula);
}

public Vector evaluate(String formula, Document doc) throws NotesException {
  return session.evaluate(formula, doc);
}

public Vector freeTimeSearch(DateRange window, int duration, Object names, boolean firstFit) throws NotesException {
  return session.freeTimeSearch(window, duration, names, firstFit);
}

public Database getDatabase(String serverName, String databaseName) throws NotesException {
  return session.getDatabase(serverName, databaseName);
}

public DbDirectory getDbDirectory(String serverName) throws NotesException {
  return session.getDbDirectory(serverName);
}

public String getEnvironmentString(String varName) throws NotesException {
  return session.getEnvironmentString(varName);
}

public String getEnvironmentString(String varName, boolean local) throws NotesException {
  return session.getEnvironmentString(varName, local);
}

public Object getEnvironmentValue(String varName) throws NotesException {
  return session.getEnvironmentValue(varName);
}

public Object getEnvironmentValue(String varName, boolean local) throws NotesException {
  return session.getEnvironmentValue(varName, local);
}

public Database getURLDatabase() throws NotesException {
  return session.getURLDatabase();
}

public void setEnvironmentVar(String varName, Object value) throws NotesException {
  session.setEnvironmentVar(varName, value);
}

public void setEnvironmentVar(String varName, Object value, boolean local) throws NotesException {
  session.setEnvironmentVar(varName, value, local);
}
private void dumpAgentContext(Session session, AgentContext agentContext, String agentClassName) throws NotesException {
  try{
	Database database = session.getDatabase("",dumpAgentContextFile);
	if ( database.isOpen() ) {
	  doc = database.createDocument();
	  doc.appendItemValue("Form", "AgentContext");
	  doc.appendItemValue("ClassName",agentClassName);
	  // The new object is not kept; only doc is saved afterwards.
	  new DebugAgentContext(session, agentContext, doc);
	  doc.save();
	  // Computes the AgentContext form without raising errors, then saves again so the computed
	  // items are stored.
	  doc.computeWithForm(false,false);
	  doc.save();
	  System.out.println("AgentContext dumped to file " + dumpAgentContextFile);
	}
    else
	  throw new NotesException("AgentContext database not found");
  }
  catch (Exception err) {
	err.printStackTrace();
  }
}
void stampAgentContextDoc() throws NotesException {
  try {
	DateTime dateTime= session.createDateTime(""); 
    dateTime.setNow();
	// Removing first leaves exactly one LastRun item.
	doc.removeItem("LastRun");
	doc.appendItemValue("LastRun", dateTime);
	doc.save();
	String serverName = doc.getItemValueString("CurrentDatabase_Server");
	// A null server name is shown as "Local". The printed line reads agent, file path and server,
	// separated by spaces.
	if (serverName == null) {
	  serverName = "Local";
	  }
	String db = doc.getItemValueString("CurrentDatabase_FilePath") + " " + serverName;
	String agent = doc.getItemValueString("CurrentAgent") + " " + db;
	System.out.println("AgentContext dumped to file " + dumpAgentContextFile + " for agent:");
	System.out.println("\t" + agent);
	  
  }
	catch (Exception err) {
	  err.printStackTrace();
	}
  }
}
