package lotus.notes;

/*
* The AgentRunner is a special agent, which when passed the name of
* another agent, begins to execute the other agent if an AgentContext
* document is found which corresponds to that agent.
*
* E.g. java AgentRunner <agent>
*      java AgentRunner [agent][db]
*      java AgentRunner [agent][db][server]
*/

public class AgentRunner extends NotesThread {

	private static String dumpAgentContextFile = "AgentRunner.nsf";

	private static String argServer;
	private static String argDatabase;
	private static String argAgent;

	private String keyServer;
	private String keyDatabase;
	private String keyAgent;

	private String agentClassName;

	public static void main(String[] args) throws Exception {
		Thread Runner = new AgentRunner();

		if (args.length > 3) {
			System.out.println("AgentRunner=> too many arguments");
			System.out.println("Usage: java AgentRunner <agent> [<database> [<server>]]");
			return;
		}
		if (args.length == 0) {
			System.out.println("AgentRunner=> no arguments");
			System.out.println("Usage: java AgentRunner <agent> [<database> [<server>]]");
			return;
		}
		if (args.length > 0)
			argAgent = args[0];
		if (args.length > 1)
			argDatabase = args[1];
		if (args.length > 2)
			argServer = args[2];

		Runner.start();
	}

	public void runNotes() {
		try {
			if (getAgent() == true)
				runAgent();
			else {
				System.out.println("AgentRunner=>No AgentContext document found for:");
				System.out.println("   <agent=" + argAgent + ">");
				if (argDatabase != null)
					System.out.println("   <database=" + argDatabase + ">");
				if (argServer != null)
					System.out.println("   <server=" + argServer + ">");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean getAgent() throws NotesException {

		boolean good = false;
		Database db = null;
		View av = null;
		Document doc = null;

		try {
			// open the AgentContext database
			db = Session.newInstance().getDatabase("", dumpAgentContextFile);
			if (db.isOpen() == false)
				throw new NotesException(0, "AgentRunner=>AgentContext database not found");
			// view of all AgentContext documents in the database
			av = db.getView("($AgentContexts)");
			if (av == null)
				throw new NotesException(0, "AgentRunner=>$AgentContexts view not found");
			doc = av.getFirstDocument();
			while (doc != null) {
				keyAgent = doc.getItemValueString("CurrentAgent");
				keyDatabase = doc.getItemValueString("CurrentDatabase_FilePath");
				String tmp = doc.getItemValueString("CurrentDatabase_Server");
				if (tmp == null || tmp.equals(""))
					keyServer = "local";
				else keyServer = tmp;
				/* Does the selected AgentContext document really contain the agent info? */

				if (argAgent.equalsIgnoreCase(keyAgent)
						&& (argDatabase == null || argDatabase.equalsIgnoreCase(keyDatabase))
						&& (argServer == null || argServer.equalsIgnoreCase(keyServer))) {
					agentClassName = doc.getItemValueString("ClassName");
					good = true;
					break;
				}
				doc = av.getNextDocument(doc);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (doc != null)
			doc.recycle();
		if (av != null)
			av.recycle();
		if (db != null)
			db.recycle();
		return good;

	}

	/**
	 * This version of runAgent calls DebugAgentBase.initAgentRunner() after the agent is instantiated
	 * and just before NotesMain().
	 */
	public void runAgent() {
		try {

			DebugAgentBase RunnerAgent =
					(DebugAgentBase) Class.forName(agentClassName).newInstance();

			RunnerAgent.initAgentRunner(keyServer, keyDatabase, keyAgent);

			RunnerAgent.NotesMain();

			RunnerAgent.termAgentRunner();
		}
		catch (ClassNotFoundException e) {
			System.out.println("AgentRunner=>Exception! " + agentClassName + ".class not found");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
