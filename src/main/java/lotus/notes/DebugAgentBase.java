/*
 * An agent to debug outside the host. Run by the host, it only dumps its agent context into
 * AgentRunner.nsf (its getSession does, once); run by AgentRunner, it runs on the context saved
 * there, and stamps its last run at the end.
 */
package lotus.notes;

import java.io.PrintWriter;

public class DebugAgentBase extends AgentBase
{
	private boolean runner;

	public Session getSession()
	{
		if (!runner && !(m_session instanceof DebugSession)) {
			try {
				m_session = new DebugSession(m_session.getAgentContext(), getClass().getName());
			} catch (NotesException e) {
				e.printStackTrace();
			}
		}
		return m_session;
	}

	public void initAgentRunner(String server, String db, String agent) throws NotesException
	{
		runner = true;
		m_session = new DebugSession(server, db, agent);
	}

	public void termAgentRunner() throws NotesException
	{
		((DebugSession)m_session).stampAgentContextDoc();
	}

	public PrintWriter getAgentOutput()
	{
		return runner ? new PrintWriter(System.out, true) : super.getAgentOutput();
	}

	public boolean isRestricted()
	{
		return !runner && super.isRestricted();
	}
}
