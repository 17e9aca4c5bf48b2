/*
 * What the host tells about an agent of this package: that of lotus.notes.AgentInfo, and the
 * session of this package that the agent gets.
 */
package lotus.domino;

public class AgentInfo extends lotus.notes.AgentInfo
{
	private Session agentSession;

	public AgentInfo(String agentName, Class agentClass, long timeoutSeconds, int securityMode, boolean readUserIDTable,
			long threadTableSize, boolean useCallerSecurityContext)
	{
		super(agentName, agentClass, timeoutSeconds, securityMode, readUserIDTable, threadTableSize, useCallerSecurityContext);
	}

	public Session getAgentSession()
	{
		return agentSession;
	}

	public void setAgentSession(Session session)
	{
		agentSession = session;
	}
}
