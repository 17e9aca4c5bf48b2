/*
 * The rights of the threads of a thread group: all of them, or none of network, class loader,
 * file, process, native library and property access. It registers with the agent security
 * manager, when one is installed.
 */
package lotus.notes;

public class AgentSecurityContext
{
	private boolean restricted;

	public AgentSecurityContext(ThreadGroup tg, boolean restricted)
	{
		this.restricted = restricted;
		SecurityManager sm = System.getSecurityManager();
		if (sm instanceof AgentSecurityManager)
			((AgentSecurityManager)sm).newSecurityContext(this, tg);
	}

	public boolean netAllowed() {return !restricted;}
	public boolean classLoaderAllowed() {return !restricted;}
	public boolean readAllowed() {return !restricted;}
	public boolean writeAllowed() {return !restricted;}
	public boolean execAllowed() {return !restricted;}
	public boolean linkAllowed() {return !restricted;}
	public boolean propAllowed() {return !restricted;}
}
