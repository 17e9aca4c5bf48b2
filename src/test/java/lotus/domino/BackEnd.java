package lotus.domino;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Sessions on a data folder of the test's own, and runs in a second process with the stand-in.
public class BackEnd {

    public static Session session(Path data) throws NotesException {
        System.setProperty("stubs.data", data.toString());
        NotesThread.sinitThread();
        return NotesFactory.createSession();
    }

    /** Plays the host: runs an agent of a database (args: database, agent), on a document when its note id follows. */
    public static void main(String[] args) throws Exception {
        NotesThread.sinitThread();
        Agent agent = NotesFactory.createSession().getDatabase("", args[0]).getAgent(args[1]);
        if (args.length > 2)
            agent.run(args[2]);
        else
            agent.run();
    }

    /** Runs a main class in a new JVM with the agent, on the same data folder; returns its output. */
    static String run(Path data, Class<?> main, String... args) throws Exception {
        return run(data, "", main.getName(), args);
    }

    /** The same, with more on the class path. */
    public static String run(Path data, String classPath, String main, String... args) throws Exception {
        Process p = start(data, classPath, main, args);
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0)
            throw new AssertionError(out);
        return out;
    }

    /**
     * Starts a main class in a new JVM with the agent, on the data folder (options: -D... first); the
     * project's classes come from their folder, as on the README's class path.
     */
    public static Process start(Path data, String classPath, String main, String... args) throws Exception {
        String path = System.getProperty("java.class.path");
        File project = new File(Session.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File classes = new File(project.getParentFile(), "classes");
        if (project.isFile() && classes.isDirectory())
            path = path.replace(project.getPath(), classes.getPath());
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments())
            if (arg.startsWith("-javaagent:") || arg.startsWith("-Duser.timezone"))
                cmd.add(arg);
        int options = 0;
        while (options < args.length && args[options].startsWith("-D"))
            cmd.add(args[options++]);
        Collections.addAll(cmd, "-Dstubs.data=" + data, "-cp", path + classPath, main);
        Collections.addAll(cmd, java.util.Arrays.copyOfRange(args, options, args.length));
        return new ProcessBuilder(cmd).redirectErrorStream(true).start();
    }
}
