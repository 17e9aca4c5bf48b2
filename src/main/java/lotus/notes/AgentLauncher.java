package lotus.notes;

/**
* The objects of this class are Runnable threads, which are launched from the
* setupAgent routine in AgentLoader. The launcher creates the agent's session,
* runs the agent and cleans up the agent's threads afterwards.
*/
final public class AgentLauncher implements Runnable {

	private AgentBase m_agent; // This is the agent
	private AgentInfo m_ai; // This is "information" about the agent
	private Session m_session;

	/**
	 * Constructor for AgentLauncher.
	 * 
	 * @param ai AgentInfo to launch
	 */
	public AgentLauncher(AgentInfo ai) {
		m_ai = ai;
	}

	/**
	 * This is the code that actually executes
	 */
	public void run() {

		// Set up some local variables for the thread group, to stop the threads.

		AgentThreadGroup ATG = (AgentThreadGroup) Thread.currentThread().getThreadGroup();
		ThreadGroup UTG = ATG.getUserThreadGroup();

		try {
			// Get a session for the agent.

			if (m_ai.getRunContext() == 0) // no run context given
				m_session = Session.newInstance(); // return new regular sess.
			else
				m_session = Session.newInstance(m_ai.getRunContext());

			m_ai.setSession(m_session); // Save it away so the agent can get to the session

			m_agent = (AgentBase) m_ai.newInstance(); // Instantiate the agent

			m_agent.startup(m_ai); // And run its startup method

			m_agent.join(); // Then wait for the agent to finish
		}
		catch (InstantiationException e) {
			System.err.println(JavaString.getFormattedString("error_instantiating", m_ai.getAgentClass().getName()));
			e.printStackTrace(System.err);
		}
		catch (IllegalAccessException e) {
			System.err.println(JavaString.getFormattedString("illegal_access", m_ai.getAgentClass().getName()));
			e.printStackTrace(System.err);
		}
		catch (ClassCastException e) {
			System.err.println(JavaString.getFormattedString("not_derived", m_ai.getAgentClass().getName(), "AgentBase"));
			e.printStackTrace(System.err);
		}
		catch (InterruptedException e) {
		}
		catch (NotesException e) {
			System.err.println(JavaString.getString("session_create_error"));
			e.printStackTrace();
		}
		finally {

			// And finally, perform some housekeeping. Make sure all the user's
			// threads are dead, then destroy the user thread group and end
			// the agent context of the session.

			UTG.stop();
			while (ATG.getActiveNotesThreadCount() > 1) {
				try {
					Thread.sleep(250);
				}
				catch (InterruptedException e) {
				}
				UTG.stop();
			}
			if (UTG.activeCount() > 0) {
				try {
					Thread.sleep(250);
				}
				catch (InterruptedException e) {
				}
			}
			try {
				UTG.destroy();
			}
			catch (IllegalThreadStateException e) {
				System.err.println(JavaString.getString("thread_cleanup_error"));
			}

			if (m_session != null)
				m_session.endAgentContext();

			m_session = null;
			m_ai.setSession(null);
		}
	}

}
