/*
 * Base thread class for agents. The constructor puts the thread in the user thread group of the
 * current agent thread group and names it after the agent. startup stores the AgentInfo and starts
 * the thread. runNotes takes the session from that AgentInfo and calls NotesMain, which subclasses
 * override; DebugAgentBase instances only fetch the session. startup must come before runNotes,
 * isRestricted and getAgentOutput, because they all dereference m_ai.
 */
package lotus.notes;

import java.io.PrintStream;
import java.io.PrintWriter;

import lotus.notes.internal.AgentOutputStream;

public class AgentBase extends NotesThread {
	private boolean m_debug = false;
	protected Session m_session;
	private AgentInfo m_ai;
	private PrintWriter m_agentOutput;

	static private ThreadGroup getUserThreadGroup(){
		AgentThreadGroup atg = NotesThread.getAgentThreadGroup();
		// With no agent thread group, the constructor passes a null group and the name
		// "AgentThread: ???".
		if ( atg != null )
			return atg.getUserThreadGroup();
		else
			return null;
	}

	static private String getAgentName(){
		AgentThreadGroup atg = NotesThread.getAgentThreadGroup();
		if ( atg != null )
			return atg.getAgentName();
		else
			return "???";
	}

	public AgentBase(){
		super(getUserThreadGroup(),"AgentThread: "+getAgentName());
	}

	/**
	 * Any Exception or Error from setup or start is printed to System.err and not rethrown, so the
	 * caller cannot tell that the thread did not start.
	 */
	final public void startup(AgentInfo ai){
		try {
			m_ai=ai;
			dbgMsg("m_restricted = "+m_ai.isRestricted());
			dbgMsg("m_timeout    = "+m_ai.getTimeout());
			start();
		} catch(Exception be) {
			System.err.println(JavaString.getString("agent_base_error")+" "+be);
			be.printStackTrace(System.err);
            return;
		} catch(Error be) {
			System.err.println(JavaString.getString("agent_base_error")+" "+be);
			be.printStackTrace(System.err);
            return;
		}
	}

	final public void runNotes() throws NotesException {
		dbgMsg("Inside AgentBase.runNotes()...");

		// m_session must be set before NotesMain runs, since getSession only returns this field.
		m_session = m_ai.getSession();

		dbgMsg("m_session = "+m_ai.getSession());

		if(this instanceof DebugAgentBase){
			// Debug agents only fetch the session and do not run NotesMain
			getSession();
		} else {
			NotesMain();
		}
	}

	public void NotesMain(){}

	public Session getSession(){
		return m_session;
	}

	static public Session getAgentSession(){
		AgentInfo ai = (AgentInfo)NotesThread.getAgentThreadGroup().getAgentInfo();
		return ai.getSession();
	}

	public boolean isRestricted(){
		return m_ai.isRestricted();
	}

	public PrintWriter getAgentOutput() {
		// The writer is made on the first call from the AgentInfo's redirect setting and document
		// id, then reused.
		if (m_agentOutput == null) {
			m_agentOutput = AgentOutputStream.getAgentOutput(
				m_ai.redirectAgentOutput(),
				m_ai.getDocID());
		}

		return m_agentOutput;
	}

	public void setDebug(boolean debug){
		m_debug=debug;
	}
	public void setTrace(boolean trace){
	}

	/**
	 * All three overloads print "dbg: " plus the message only while setDebug(true) is in effect;
	 * the one-argument form writes to System.out.
	 */
	public void dbgMsg(String s,PrintStream o){
		if(m_debug) o.println("dbg: "+s);
	}
	public void dbgMsg(String s,PrintWriter o){
		if(m_debug) o.println("dbg: "+s);
	}
	public void dbgMsg(String s){
		if(m_debug) dbgMsg(s,System.out);
	}

}
