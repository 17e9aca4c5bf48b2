package lotus.notes;

/**
 * The ThreadGroup for Agents.
 *
 * <p>All agents run in their own ThreadGroup. The agent thread group has one
 * child thread group, called the "user" thread group.
 */

final public class AgentThreadGroup extends ThreadGroup {
	private String agentName; // Name of the agent

	private ThreadGroup userThreadGroup; // thread group associated with this agent

	// Number of active Notes threads in this agent.
	private int activeNotesThreadCount;

	private int staticActiveNotesThreadCount;

	private Object m_ai; // AgentInfo

	/**
	 * Creates a new ThreadGroup for an agent, together with its user thread group.
	 *
	 * @param className
	 *            The name of the agent.
	 * @param oAI
	 *            The agent's info object.
	 */
	public AgentThreadGroup(String className, Object oAI) {
		super("ATG: " + className);
		agentName = className;
		userThreadGroup = new ThreadGroup(this, "UTG: " + className);
		m_ai = oAI;
	}

	/**
	 * Gets the user thread group
	 */
	public ThreadGroup getUserThreadGroup() {
		return userThreadGroup;
	}

	/**
	 * Gets the name of this agent.
	 */
	public String getAgentName() {
		return agentName;
	}

	/**
	 * Gets the count of active Notes threads operating out of this agent.
	 */
	public int getActiveNotesThreadCount() {
		return activeNotesThreadCount;
	}

	/**
	 * Manipulates the count of active Notes threads operating out of this agent.
	 */
	public void bumpActiveNotesThreadCount(int bumpValue) {
		synchronized (this) {
			activeNotesThreadCount += bumpValue;
		}
	}

	/**
	 * @return the static active Notes thread count
	 */
	public int getStaticActiveNotesThreadCount() {
		return staticActiveNotesThreadCount;
	}

	public void bumpStaticActiveNotesThreadCount(int bumpValue) {
		synchronized (this) {
			staticActiveNotesThreadCount += bumpValue;
		}
	}

	public Object getAgentInfo() {
		return m_ai;
	}
}
