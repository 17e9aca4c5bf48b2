/*
 * Finds a saved agent context that matches the agent, optional database and optional server given
 * on the command line, then runs that agent's class as a debug agent. main checks the arguments,
 * stores them in static fields and starts the thread. runNotes calls getAgent, which scans the
 * ($AgentContexts) view of AgentRunner.nsf and fills the key fields and class name. runAgent
 * relies on those fields, so it must run only after getAgent returns true.
 */
package lotus.domino;

public class AgentRunner extends NotesThread {

  private static final String ARVersion = "Agent Runner Release 2.0";

  /**
   * The argument fields are static because main fills them before the instance thread reads them.
   */
  private static String dumpAgentContextFile = "AgentRunner.nsf";
  private static String argServer;
  private static String argDatabase;
  private static String argAgent;

  private String keyServer;
  private String keyDatabase;
  private String keyAgent;
  private String agentClassName;

  public static void main(String args[]) throws Exception {

    AgentRunner myAR = new AgentRunner();

    // One to three arguments are accepted: agent, then database, then server.
    if (args.length > 3) {
      System.out.println(JavaString.getString("too_many_arguments"));
      System.out.println(JavaString.getFormattedString("usage", " java AgentRunner <agent> [<database> [<server>]]"));
      return;
    }

    if (args.length == 0) {
      System.out.println(JavaString.getString("no_arguments"));
      System.out.println(JavaString.getFormattedString("usage", " java AgentRunner <agent> [<database> [<server>]]"));
      return;
    }

    if (args.length > 0) {
      argAgent = args[0];
    }
    if (args.length > 1) {
      argDatabase = args[1];
    }
    if (args.length > 2) {
      argServer = args[2];
    }

    myAR.start();

    return;
  }

  public void runNotes() {
    try {
      if (getAgent()) {
        runAgent();
      }
      else {
        System.out.println(JavaString.getString("no_agentcontext_doc_found"));
        System.out.println("   <agent=" + argAgent + ">");
        if (argDatabase != null) {
          System.out.println("   <database=" + argDatabase + ">");
        }
        if (argServer != null) {
          System.out.println("   <server=" + argServer + ">");
        }

      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public boolean getAgent() throws NotesException {
    Session s = null;
    Database db = null;
    View view = null;
    Document doc = null;
    boolean found = false;
    try {
      s = NotesFactory.createSession();
      db = s.getDatabase("", dumpAgentContextFile);

      if (!db.isOpen()) {
        throw new NotesException(0, JavaString.getString("agentcontext_db_not_found"));
      }

      view = db.getView("($AgentContexts)");

      if (view == null) {
        throw new NotesException(0, JavaString.getString("agentcontexts_view_not_found"));
      }

      doc = view.getFirstDocument();
      while (doc != null) {
        keyAgent = doc.getItemValueString("CurrentAgent");
        keyDatabase = doc.getItemValueString("CurrentDatabase_FilePath");
        keyServer = doc.getItemValueString("CurrentDatabase_Server");
        // A blank server is stored as "local", so a server argument of "local" matches contexts
        // saved without one.
        if (keyServer == null || keyServer.equals(""))
          keyServer = "local";

        // The agent name must always match, ignoring case. An omitted database or server matches
        // any value, so "java AgentRunner myagent" takes the first context whose CurrentAgent is
        // "MyAgent".
        if (argAgent.equalsIgnoreCase(keyAgent) && (argDatabase == null || argDatabase.equalsIgnoreCase(keyDatabase))
            && (argServer == null || argServer.equalsIgnoreCase(keyServer))) {
          agentClassName = doc.getItemValueString("ClassName");
          found = true;
          break;
        }
        doc = view.getNextDocument(doc);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Cleanup sits outside the try so it also runs after an exception. doc is non-null only when
    // the loop stopped early, on a match or an error.
    if (doc != null)
      doc.recycle();
    if (view != null)
      view.recycle();
    if (db != null)
      db.recycle();
    if (s != null)
      s.recycle();

    return found;
  }

  public void runAgent() {
    try {

      Class cls = Class.forName(agentClassName);

      // The cast fails unless the class extends DebugAgentBase, and the catch below reports it.
      DebugAgentBase base = (DebugAgentBase) cls.newInstance();
      base.initAgentRunner(keyServer, keyDatabase, keyAgent);
      base.NotesMain();
      // termAgentRunner is skipped if NotesMain throws.
      base.termAgentRunner();

    }
    catch (ClassNotFoundException e) {
      System.out.println(JavaString.getFormattedString("agent_class_not_found", agentClassName));
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
