package lotus.notes;

public class AgentLoader {

	public AgentLoader() {
	}

	public Thread setupAgent(String agentName, Class agentClass, long timeoutSeconds, int securityMode, boolean readUserIDTable,
			long threadTableSize, boolean useCallerSecurityContext) {
		AgentInfo agentInfo; // This is the "info" bundle passed to the agent

		try {
			// The AgentInfo stores info passed in from Notes about the agent.
			agentInfo = new AgentInfo(agentName, agentClass, timeoutSeconds, securityMode, readUserIDTable, threadTableSize, useCallerSecurityContext);
			// The AgentLauncher puts the agent in motion by taking execution
			// in a new Java thread. User code will run in this Java thread.
			AgentLauncher agentLauncher = new AgentLauncher(agentInfo);

			AgentThreadGroup threadGroup = new AgentThreadGroup(agentName, agentInfo);
			agentInfo.newSecurityContext(threadGroup);
			return new NotesThread(threadGroup, agentLauncher, "Launcher: " + agentName);
		}
		catch (Throwable e)
		{
			System.err.println(JavaString.getFormattedString("error_executing_agent", agentName));
			System.err.println("-->" + e);
			e.printStackTrace(System.err);
			return null;
		}
	}
}
