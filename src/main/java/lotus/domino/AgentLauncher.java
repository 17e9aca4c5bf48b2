/*
 * Runs an agent of this package in its thread group, as lotus.notes.AgentLauncher does for the
 * older API: a session, the agent's thread, then the clean-up of its threads and the session.
 */
package lotus.domino;

import lotus.notes.AgentThreadGroup;

public final class AgentLauncher implements Runnable
{
	private AgentInfo m_ai;

	public AgentLauncher(AgentInfo ai)
	{
		m_ai = ai;
	}

	public void run()
	{
		AgentThreadGroup ATG = (AgentThreadGroup)Thread.currentThread().getThreadGroup();
		ThreadGroup UTG = ATG.getUserThreadGroup();
		Session session = null;
		try {
			session = NotesFactory.createSession();
			m_ai.setAgentSession(session);
			AgentBase agent = (AgentBase)m_ai.newInstance();
			agent.startup(m_ai);
			agent.join();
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
			// Stop the user's threads, then remove their group and the session.
			UTG.stop();
			while (ATG.getActiveNotesThreadCount() > 1) {
				try {
					Thread.sleep(250);
				}
				catch (InterruptedException e) {
				}
				UTG.stop();
			}
			try {
				UTG.destroy();
			}
			catch (IllegalThreadStateException e) {
				System.err.println(JavaString.getString("thread_cleanup_error"));
			}
			try {
				if (session != null)
					session.recycle();
			}
			catch (NotesException e) {
			}
			m_ai.setAgentSession(null);
		}
	}
}
