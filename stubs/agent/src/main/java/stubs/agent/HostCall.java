// Part of the stand-in for the host back-end: makes the calls of the bound natives. The back-end
// that the stand-in replaces isn't Java: once a security manager is installed, the host's calls run
// on threads of their own, so that the checks meant for an agent's code don't see the host's own
// file and network work on the agent's stack.
package stubs.agent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.objectweb.asm.Type;

public final class HostCall {

    private static final Map<String, Method> methods = new ConcurrentHashMap<>();
    private static final ThreadLocal<Boolean> onHost = new ThreadLocal<>();
    private static ExecutorService host;

    private HostCall() {
    }

    /** Makes the host's threads, in the group of the thread that starts the program. */
    static void start() {
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        host = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(group, () -> {
                onHost.set(true);
                r.run();
            }, "host stand-in");
            t.setDaemon(true);
            return t;
        });
    }

    /** Calls stubs.a.b.CHost.name(self, args) with that descriptor for an instance native of a.b.C. */
    public static Object call(Object[] args, Class<?> wrapper, String name, String desc) throws Throwable {
        if (System.getSecurityManager() == null || onHost.get() != null)
            return invoke(find(wrapper, name, desc), args);
        Future<Object[]> call = host.submit(() -> {
            try {
                return new Object[] {invoke(find(wrapper, name, desc), args), null};
            } catch (Throwable t) {
                return new Object[] {null, t};
            }
        });
        Object[] outcome = null;
        boolean interrupted = false;
        while (outcome == null) // a native call isn't interrupted
            try {
                outcome = call.get();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        if (interrupted)
            Thread.currentThread().interrupt();
        if (outcome[1] != null)
            throw (Throwable) outcome[1];
        return outcome[0];
    }

    private static Object invoke(Method m, Object[] args) throws Throwable {
        try {
            return m.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static Method find(Class<?> wrapper, String name, String desc) {
        return methods.computeIfAbsent(wrapper.getName() + "." + name + desc, k -> lookUp(wrapper, name, desc));
    }

    private static Method lookUp(Class<?> wrapper, String name, String desc) {
        try {
            for (Method m : Class.forName("stubs." + wrapper.getName() + "Host", true, wrapper.getClassLoader()).getMethods())
                if (m.getName().equals(name) && Type.getMethodDescriptor(m).equals(desc))
                    return m;
        } catch (ClassNotFoundException e) {
            // as below
        }
        throw new NoSuchMethodError("stubs." + wrapper.getName() + "Host." + name + desc);
    }
}
