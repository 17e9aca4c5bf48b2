/*
 * What the host tells about the agent that it runs: its name and class, its time limit and its
 * security mode (0 unrestricted, anything else restricted), and the session it gets. The host gives
 * no run context, nor an output document: the session is a new one, the output goes to the host.
 */
package lotus.notes;

public class AgentInfo
{
	private String agentName;
	private Class agentClass;
	private long timeoutSeconds;
	private int securityMode;
	private Session session;

	public AgentInfo(String agentName, Class agentClass, long timeoutSeconds, int securityMode, boolean readUserIDTable,
			long threadTableSize, boolean useCallerSecurityContext)
	{
		this.agentName = agentName;
		this.agentClass = agentClass;
		this.timeoutSeconds = timeoutSeconds;
		this.securityMode = securityMode;
	}

	public boolean isRestricted()
	{
		return securityMode != 0;
	}

	public long getTimeout()
	{
		return timeoutSeconds;
	}

	public int getRunContext()
	{
		return 0;
	}

	public Session getSession()
	{
		return session;
	}

	public void setSession(Session session)
	{
		this.session = session;
	}

	public boolean redirectAgentOutput()
	{
		return false;
	}

	public long getDocID()
	{
		return 0;
	}

	public Class getAgentClass()
	{
		return agentClass;
	}

	public Object newInstance() throws InstantiationException, IllegalAccessException
	{
		return agentClass.newInstance();
	}

	/**
	 * The agent's threads get the rights of its security mode.
	 */
	public void newSecurityContext(AgentThreadGroup atg)
	{
		new AgentSecurityContext(atg, isRestricted());
	}
}
