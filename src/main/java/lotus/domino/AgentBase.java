/*
 * The base class of the agents of this package: the host makes one in the user thread group of the
 * agent's thread group, starts it, and it runs NotesMain with the session of the agent.
 */
package lotus.domino;

import java.io.PrintStream;
import java.io.PrintWriter;

import lotus.notes.AgentThreadGroup;
import lotus.notes.internal.AgentOutputStream;

public class AgentBase extends NotesThread
{
	private boolean m_debug = false;
	protected Session m_session;
	private AgentInfo m_ai;
	private PrintWriter m_agentOutput;

	private static AgentThreadGroup getAgentThreadGroup()
	{
		ThreadGroup group = currentThread().getThreadGroup();
		while (group != null && !(group instanceof AgentThreadGroup))
			group = group.getParent();
		return (AgentThreadGroup)group;
	}

	public AgentBase()
	{
		super(getAgentThreadGroup() == null ? null : getAgentThreadGroup().getUserThreadGroup(),
			"AgentThread: " + (getAgentThreadGroup() == null ? "???" : getAgentThreadGroup().getAgentName()));
	}

	final public void startup(AgentInfo ai)
	{
		try {
			m_ai = ai;
			dbgMsg("m_restricted = " + m_ai.isRestricted());
			dbgMsg("m_timeout    = " + m_ai.getTimeout());
			start();
		} catch (Exception | Error be) {
			System.err.println(JavaString.getString("agent_base_error") + " " + be);
			be.printStackTrace(System.err);
		}
	}

	final public void runNotes()
	{
		m_session = m_ai.getAgentSession();
		if (this instanceof DebugAgentBase)
			getSession(); // debug agents only dump their context
		else
			NotesMain();
	}

	public void NotesMain()
	{
	}

	public Session getSession()
	{
		return m_session;
	}

	public boolean isRestricted()
	{
		return m_ai.isRestricted();
	}

	public PrintWriter getAgentOutput()
	{
		if (m_agentOutput == null)
			m_agentOutput = AgentOutputStream.getAgentOutput(m_ai.redirectAgentOutput(), m_ai.getDocID());
		return m_agentOutput;
	}

	public void setDebug(boolean debug)
	{
		m_debug = debug;
	}

	public void dbgMsg(String s, PrintStream o)
	{
		if (m_debug) o.println("dbg: " + s);
	}

	public void dbgMsg(String s, PrintWriter o)
	{
		if (m_debug) o.println("dbg: " + s);
	}

	public void dbgMsg(String s)
	{
		if (m_debug) dbgMsg(s, System.out);
	}
}
