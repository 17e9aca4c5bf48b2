package lotus.notes;

import java.io.FileDescriptor;
import java.lang.reflect.Member;
import java.net.InetAddress;
import java.security.AccessController;
import java.security.Permission;
import java.util.Arrays;
import java.util.Hashtable;

public class AgentSecurityManager extends SecurityManager {

	public AgentSecurityManager() {
		fillPropKeys();

		utg = Thread.currentThread().getThreadGroup(); // This is the user thread group
		System.setSecurityManager(this); // Tell Java to use me as the security manager
		new AgentSecurityContext(utg, false); // Create a security context for me
		new AgentSecurityContext(utg.getParent(), false); // Another for our parent TG
	}

	private Hashtable ctx = new Hashtable(); // Used to store AgentSecurityContext
												// objects, stored under the ThreadGroup
												// as the key, and the AgentSecurityContext as the value

	private Hashtable propkeys; // used to store java properties acceptable to access

	private ThreadGroup utg; // User Thread Group;

	public void checkAccept(String host, int port) {
		if (inClassLoader()) {
			AgentSecurityContext asc = (AgentSecurityContext) getSecurityContext();
			if (asc == null) throw new SecurityException(host + "," + port);
			else if (asc.netAllowed() == false) throw new SecurityException(host + "," + port);
		}
	}

	public void checkAccess(Thread t) {

		if (classLoaderDepth() == 3) {
			if (t != null) {
				checkRelatedThreadGroup(t.getThreadGroup());
			}
			else throw new NullPointerException();
		}
	}

	public void checkAccess(ThreadGroup g) {
		if (classLoaderDepth() == 3) {
			checkRelatedThreadGroup(g);
		}
	}

	public void checkAwtEventQueueAccess() {

	}

	public void checkConnect(String host, int port) {
		if (inClassLoader()) {
			AgentSecurityContext asc = (AgentSecurityContext) getSecurityContext();
			if (asc == null) throw new SecurityException(host + "," + port);
			else if (asc.netAllowed() == false) throw new SecurityException(host + "," + port);
		}
	}

	public void checkConnect(String host, int port, Object context) {
		AgentSecurityContext asc = null;

		if (inClassLoader()) {
			try {
				asc = (AgentSecurityContext) context;
			}
			catch (ClassCastException e) {
			}

			if (asc == null) throw new SecurityException(host + "," + port + "," + context.toString());
			else if (asc.netAllowed() == false) throw new SecurityException(host + "," + port + "," + context.toString());
		}
	}

	/**
	 * Code loaded by a class loader two frames down may only create a ClassLoader
	 * if its security context allows it.
	 */
	public void checkCreateClassLoader() {

		int depth = classLoaderDepth();
		if (depth == 2 || depth == 3) { // 2 means either from extension or user agent, 3 through a helper
			AgentSecurityContext asc = (AgentSecurityContext) getSecurityContext();
		if (asc == null) throw new SecurityException();
		else if (asc.classLoaderAllowed() == false) throw new SecurityException();
	}
}

public void checkDelete(String file) {
	int depth = classLoaderDepth();
	if (depth == 2 || depth == 3) { // 3: the newer file API asks through a helper
		AgentSecurityContext asc = (AgentSecurityContext) getSecurityContext();
		if (asc == null) throw new SecurityException(file);
		else if (asc.writeAllowed() == false) throw new SecurityException(file);
	}
}

/**
 * Agent may only execute processes if its security context allows it.
 * <p>
 * If the user or the extension writer uses Runtime.getRuntime().exec() then a
 * checkExec() is done.
 */
public void checkExec(String cmd) {
	switch (classLoaderDepth()) {
	case 2: // is user or extension writer
	case 3: {
		AgentSecurityContext asc = (AgentSecurityContext) getSecurityContext();
		if (asc == null) throw new SecurityException(cmd);
		else if (asc.execAllowed() == false) throw new SecurityException(cmd);
	}
	default: {
		break;
	}
	}
}

public void checkExit(int status) {
	throw new SecurityException();
}

/**
 * Checked when the user or extension writer loads a native library.
 */
public void checkLink(String lib) {

	switch (classLoaderDepth()) {
	case 2:
	case 3: {
		AgentSecurityContext asc = (AgentSecurityContext) getSecurityContext();
		if (asc != null) {
			if (asc.linkAllowed() == false) throw new SecurityException(lib);
		} else throw new SecurityException(lib);
	}

	default: {
		break;
	}
	}
}

public void checkListen(int port) {
	if (inClassLoader()) {
		AgentSecurityContext asc = (AgentSecurityContext) getSecurityContext();
		if (asc == null) throw new SecurityException(String.valueOf(port));
		else if (asc.netAllowed() == false) throw new SecurityException(String.valueOf(port));
	}
}

public void checkMemberAccess(Class clazz, int which) {
	// Access to public members is always allowed.
	if (which == Member.PUBLIC) return;

	ClassLoader clc = currentClassLoader();

	// Code from a class loader may only reflect on declared members
	// of classes loaded by that same class loader.
	if (clc != null && classLoaderDepth() <= 3)
		{
		if (clc != clazz.getClassLoader())
			throw new SecurityException(clazz.toString());
	}
}

public void checkMulticast(InetAddress maddr) {
	if (inClassLoader()) {
		AgentSecurityContext asc = (AgentSecurityContext) getSecurityContext();
		if (asc == null) throw new SecurityException(maddr.toString());
		else if (asc.netAllowed() == false) throw new SecurityException(maddr.toString());
	}
}

public void checkMulticast(InetAddress maddr, byte ttl) {
	if (inClassLoader()) {
		AgentSecurityContext asc = (AgentSecurityContext) getSecurityContext();
		if (asc == null) throw new SecurityException();
		else if (asc.netAllowed() == false) throw new SecurityException();
	}
}

public void checkPackageAccess(String pkg) {
}

public void checkPackageDefinition(String pkg) {
	if (pkg.startsWith("lotus.notes"))
		throw new SecurityException();
}

public void checkPrintJobAccess() {
}

public void checkPropertiesAccess() {
	if (classLoaderDepth() == 2) {
		throw new SecurityException();
	}
}

public void checkPropertyAccess(String key) {

	if (classLoaderDepth() == 2) {
		AgentSecurityContext asc = (AgentSecurityContext) getSecurityContext();
		if (asc == null) {
			throw new SecurityException(key);
		} else if (asc.propAllowed() == false) {
			if (propkeys.get(key) == null)
				throw new SecurityException(key);
		}
	}
}

public void checkRead(FileDescriptor fd) {
	if (inClassLoader()) {
		AgentSecurityContext asc = (AgentSecurityContext) getSecurityContext();
		if (asc != null) {
			if (asc.readAllowed() == false) {
				// Sockets use the filedescriptor, we have to redundantly allow these here
				if (!inClass("java.net.SocketInputStream"))
					throw new SecurityException(fd.toString());
			}
		} else throw new SecurityException();
	}
}

public void checkRead(String file) {
	if (inClassLoader()) {
		AgentSecurityContext asc = (AgentSecurityContext) getSecurityContext();
		if (asc == null) throw new SecurityException(file);
		else if (asc.readAllowed() == false) throw new SecurityException(file);
	}
}

public void checkRead(String file, Object context) {
	if (inClassLoader()) {
		AgentSecurityContext asc = (AgentSecurityContext) getSecurityContext();
		if (asc == null) throw new SecurityException(file);
		else if (asc.readAllowed() == false) throw new SecurityException(file);
	}
}

public void checkSecurityAccess(String target) {
}

public void checkSetFactory() {
	AgentSecurityContext asc = (AgentSecurityContext) getSecurityContext();
	if (asc != null) {
		if (asc.netAllowed() == false) {
			throw new SecurityException();
		}
	} else
		throw new SecurityException();
}

public void checkSystemClipboardAccess() {
}

public boolean checkTopLevelWindow(Object window) {
	return (false);
}

public void checkWrite(FileDescriptor fd) {
	if (inClassLoader()) {
		AgentSecurityContext asc = (AgentSecurityContext) getSecurityContext();
		if (asc != null) {
			if (asc.writeAllowed() == false) {
				// Sockets use the filedescriptor, we have to redundantly allow these here
				if (!inClass("java.net.SocketOutputStream"))
					throw new SecurityException(fd.toString());
			}
		} else throw new SecurityException(fd.toString());
	}
}

public void checkWrite(String file) {
	if (inClassLoader()) {
		AgentSecurityContext asc = (AgentSecurityContext) getSecurityContext();
		if (asc == null) throw new SecurityException(file);
		else if (asc.writeAllowed() == false) throw new SecurityException(file);
	}
}

// The checks of the old JDK only: the host's own code goes through.
public void checkPermission(Permission perm) {
}

public void checkPermission(Permission perm, Object context) {
}

// What the old JDK's SecurityManager gave, on the classes of the calling frames: a class of a
// class loader is one of a loader other than the system class loader and its parents.
private static boolean ofClassLoader(Class c) {
	ClassLoader l = c.getClassLoader();
	for (ClassLoader s = ClassLoader.getSystemClassLoader(); s != null; s = s.getParent())
		if (l == s) return false;
	return l != null;
}

private static boolean ofJdk(Class c) {
	return c.getClassLoader() == null || c.getClassLoader() == ClassLoader.getPlatformClassLoader();
}

// The classes of the calling frames that the old JDK looked at: those up to the first privileged
// caller (one that called AccessController.doPrivileged, as the JDK does to load a class); the
// first is the caller of this method.
private Class[] callers() {
	Class[] cc = getClassContext();
	for (int i = 2; i < cc.length; i++)
		if (cc[i] == AccessController.class)
			return Arrays.copyOfRange(cc, 1, Math.min(i + 2, cc.length));
	return Arrays.copyOfRange(cc, 1, cc.length);
}

// The depth of the first frame of a class loader's class (the calling check method is 0), or -1.
// The JDK's frames between a call and the check count as two at most, the method called and the
// one that asks the manager, as on the old JDK, whose API asked it directly or through one helper.
private int classLoaderDepth() {
	int depth = -1, jdk = 0;
	for (Class c : callers()) {
		if (ofClassLoader(c)) return depth;
		jdk = ofJdk(c) ? jdk + 1 : 0;
		if (jdk <= 2) depth++;
	}
	return -1;
}

private ClassLoader currentClassLoader() {
	for (Class c : callers())
		if (ofClassLoader(c)) return c.getClassLoader();
	return null;
}

private boolean inClassLoader() {
	return currentClassLoader() != null;
}

private boolean inClass(String name) {
	for (Class c : getClassContext())
		if (c.getName().equals(name)) return true;
	return false;
}

public ThreadGroup getThreadGroup() {
	ThreadGroup tg = Thread.currentThread().getThreadGroup();
	return tg;
}

public Object getSecurityContext() {
	AgentSecurityContext asc = null;
	ThreadGroup tg = getAgentThreadGroup();

	asc = (AgentSecurityContext) ctx.get(tg);
	if (asc == null) throw new SecurityContextException(tg);
	return asc;
}

private ThreadGroup getAgentThreadGroup() {
	return getAgentThreadGroup(Thread.currentThread().getThreadGroup());
}

private ThreadGroup getAgentThreadGroup(ThreadGroup tg) {
	if (tg == null) throw new NullPointerException();
	while (tg.getParent() != null && (tg instanceof AgentThreadGroup) == false)
		tg = tg.getParent();
	if (ctx.get(tg) == null)
		throw new SecurityContextException(tg);
	return tg;
}

// Called by the checkAccess methods
private void checkRelatedThreadGroup(ThreadGroup target_tg) {
	if (target_tg == null) throw new NullPointerException();

	ThreadGroup tg = getAgentThreadGroup();
	ThreadGroup etg = getAgentThreadGroup(target_tg);

	if ((tg.getName()).equals("system"))
		return;

	// The target must belong to the caller's agent and must not be the agent group itself
	if (etg != tg || etg == target_tg)
		throw new SecurityException();

	return;
}

protected void newSecurityContext(AgentSecurityContext ot, ThreadGroup tg) {

	if ((AgentSecurityContext) ctx.get(tg) == null)
		ctx.put(tg, ot);
	else throw new SecurityException(JavaString.getString("security_exists"));
}

public void removeSecurityContext(ThreadGroup tg) {
	Class[] cc = getClassContext();

	if (cc.length >= 2 && cc[1].getName().equals("lotus.domino.AgentLoader")) ctx.remove(tg);
	else throw new SecurityException(JavaString.getString("remove_security_context"));
}

/**
 * fillpropkeys
 *
 * This method fills in the list of keys
 * which we will allow someone to get at.
 */
private void fillPropKeys() {

	propkeys = new Hashtable();
	String dummy = "dummy";

	propkeys.put("awt.toolkit", dummy);
	propkeys.put("file.encoding", dummy);
	propkeys.put("file.encoding.pkg", dummy);
	propkeys.put("java.class.version", dummy);
	propkeys.put("java.vendor", dummy);
	propkeys.put("java.vendor.url", dummy);
	propkeys.put("java.version", dummy);
	propkeys.put("os.arch", dummy);
	propkeys.put("os.name", dummy);
	propkeys.put("os.version", dummy);
	propkeys.put("user.language", dummy);
	propkeys.put("user.timezone", dummy);
	propkeys.put("user.region", dummy);
	propkeys.put("lotus.notes.nativecreated", dummy);
}

}
