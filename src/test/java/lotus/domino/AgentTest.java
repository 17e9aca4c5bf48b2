/*
 * Compiles the agent sources below once and writes their class files, Base64-encoded, into a text
 * database agents.nsf, together with twelve agent designs and three documents. Each test then
 * starts this class's main in a new JVM through BackEnd.run, and checks what that process prints.
 * The main opens the database, runs one agent and reports the elapsed time. The temporary folder
 * is static, so everything a test leaves behind is still there for the later tests in this class:
 * processed marks, dumps in AgentRunner.nsf, and the touched or victim files.
 */
package lotus.domino;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Stored Java agents run by the stand-in's Agent.run, each in a process of its own that plays the
// host: agents.nsf holds their designs (class and class file) and three documents.
class AgentTest {

    @TempDir static Path data;

    /**
     * Each row holds a class name and its full source. SandboxAgent reads Dir and Port from
     * environment values that main sets, and tries one guarded operation per line, printing
     * allowed or refused. The debug agents search for "(" inside a try so that a failing full-text
     * search is exercised. Shape extends no agent base.
     */
    static final String[][] AGENTS = {
        {"HelloAgent", "public class HelloAgent extends lotus.domino.AgentBase { public void NotesMain() { try {"
            + " lotus.domino.AgentContext c = getSession().getAgentContext(); java.io.PrintWriter out = getAgentOutput();"
            + " lotus.domino.DocumentCollection todo = c.getUnprocessedDocuments();"
            + " out.println(\"db=\" + c.getCurrentDatabase().getTitle() + \" agent=\" + c.getCurrentAgent().getName()"
            + " + \" doc=\" + (c.getDocumentContext() == null ? \"none\" : c.getDocumentContext().getItemValueString(\"Subject\"))"
            + " + \" todo=\" + todo.getCount() + \" user=\" + c.getEffectiveUserName());"
            + " c.updateProcessedDoc(todo.getFirstDocument());"
            + " } catch (lotus.domino.NotesException e) { e.printStackTrace(); } } }"},
        {"OldAgent", "public class OldAgent extends lotus.notes.AgentBase { public void NotesMain() { try {"
            + " lotus.notes.AgentContext c = getSession().getAgentContext();"
            + " getAgentOutput().println(\"old db=\" + c.getCurrentDatabase().getTitle() + \" agent=\" + c.getCurrentAgent().getName()"
            + " + \" todo=\" + c.getUnprocessedDocuments().getCount() + \" user=\" + c.getEffectiveUserName());"
            + " } catch (lotus.notes.NotesException e) { e.printStackTrace(); } } }"},
        {"LoopAgent", "public class LoopAgent extends lotus.domino.AgentBase { public void NotesMain() {"
            + " getAgentOutput().println(\"looping\"); while (true) { try { Thread.sleep(50); } catch (InterruptedException e) { } } } }"},
        {"SandboxAgent", "public class SandboxAgent extends lotus.domino.AgentBase { public void NotesMain() { try {"
            + " String dir = getSession().getEnvironmentString(\"Dir\"); int port = Integer.parseInt(getSession().getEnvironmentString(\"Port\"));"
            + " java.io.PrintWriter out = getAgentOutput();"
            + " try { new java.io.FileInputStream(dir + \"/agents.nsf\").close(); out.println(\"file allowed\"); } catch (SecurityException e) { out.println(\"file refused\"); }"
            + " try { new java.net.Socket(\"127.0.0.1\", port).close(); out.println(\"network allowed\"); } catch (SecurityException e) { out.println(\"network refused\"); }"
            + " try { new ProcessBuilder(\"true\").start().waitFor(); out.println(\"process allowed\"); } catch (SecurityException e) { out.println(\"process refused\"); }"
            + " try { System.getProperty(\"user.home\"); out.println(\"property allowed\"); } catch (SecurityException e) { out.println(\"property refused\"); }"
            + " try { Runtime.getRuntime().exec(new String[] {\"touch\", dir + \"/touched\"}).waitFor(); out.println(\"exec allowed\"); } catch (SecurityException e) { out.println(\"exec refused\"); }"
            + " try { java.nio.file.Files.delete(java.nio.file.Path.of(dir, \"victim\")); out.println(\"delete allowed\"); } catch (SecurityException e) { out.println(\"delete refused\"); }"
            + " try { new ClassLoader() { }; out.println(\"loader allowed\"); } catch (SecurityException e) { out.println(\"loader refused\"); }"
            + " try { new java.net.URLClassLoader(new java.net.URL[0]); out.println(\"url loader allowed\"); } catch (SecurityException e) { out.println(\"url loader refused\"); }"
            + " out.println(\"name \" + getSession().createName(\"CN=Jo Doe/O=Acme\").getCommon());"
            + " } catch (Exception e) { e.printStackTrace(); } } }"},
        {"DebugHello", "public class DebugHello extends lotus.domino.DebugAgentBase { public void NotesMain() { try {"
            + " lotus.domino.AgentContext c = getSession().getAgentContext();"
            + " getAgentOutput().println(\"replay db=\" + c.getCurrentDatabase().getTitle() + \" agent=\" + c.getCurrentAgent().getName()"
            + " + \" doc=\" + c.getDocumentContext().getItemValueString(\"Subject\") + \" todo=\" + c.getUnprocessedDocuments().getCount()"
            + " + \" found=\" + c.unprocessedSearch(\"Subject = \\\"First\\\"\", null, 0).getCount());"
            + " try { c.unprocessedFTSearch(\"(\", 0); } catch (lotus.domino.NotesException e) { }"
            + " } catch (lotus.domino.NotesException e) { e.printStackTrace(); } } }"},
        {"DebugOld", "public class DebugOld extends lotus.notes.DebugAgentBase { public void NotesMain() { try {"
            + " lotus.notes.AgentContext c = getSession().getAgentContext();"
            + " getAgentOutput().println(\"old replay agent=\" + c.getCurrentAgent().getName() + \" todo=\" + c.getUnprocessedDocuments().getCount()"
            + " + \" first=\" + c.getUnprocessedDocuments().getFirstDocument().getItemValueString(\"Subject\")"
            + " + \" found=\" + c.unprocessedSearch(\"Subject = \\\"First\\\"\", null, 0).getCount());"
            + " try { c.unprocessedFTSearch(\"(\", 0); } catch (lotus.notes.NotesException e) { }"
            + " } catch (lotus.notes.NotesException e) { e.printStackTrace(); } } }"},
        {"DebugFail", "public class DebugFail extends lotus.domino.DebugAgentBase { public void NotesMain() {"
            + " throw new IllegalStateException(\"failed on purpose\"); } }"},
        {"Shape", "public class Shape { }"}};

    @BeforeAll
    static void store() throws Exception {
        Path src = data.resolve("src"), classes = data.resolve("classes");
        Files.createDirectories(src);
        // The sources compile against this JVM's class path, so both the lotus.domino and
        // lotus.notes base classes resolve.
        List<String> args = new ArrayList<>(List.of("-d", classes.toString(), "-cp", System.getProperty("java.class.path")));
        for (String[] a : AGENTS) {
            Files.writeString(src.resolve(a[0] + ".java"), a[1]);
            args.add(src.resolve(a[0] + ".java").toString());
        }
        // A nonzero result means some source failed to compile, which stops every test before any
        // agent is stored.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
        StringBuilder db = new StringBuilder("title = \"Agents\"\n");
        // Each design is a title, a class and extra item lines. Several titles share one class, so
        // Hello and Marks keep separate processed marks, and Restricted and Open differ only by
        // the $FLAGS line.
        String[][] designs = {{"Hello", "HelloAgent", ""}, {"Old", "OldAgent", ""}, {"Timed", "LoopAgent", "  $Timeout = 1\n"},
            {"Endless", "LoopAgent", ""}, {"Restricted", "SandboxAgent", "  $FLAGS = \"restricted\"\n"},
            {"Open", "SandboxAgent", ""}, {"RestrictedOld", "OldAgent", "  $FLAGS = \"restricted\"\n"}, {"Marks", "HelloAgent", ""},
            {"NoAgent", "Shape", ""}, {"DebugHello", "DebugHello", ""}, {"DebugOld", "DebugOld", ""}, {"DebugFail", "DebugFail", ""}};
        for (String[] d : designs) {
            // Each agent block lists its items indented by two spaces, one per line, as the
            // database text format expects.
            db.append("agent\n  $TITLE = \"").append(d[0]).append("\"\n  $Class = \"").append(d[1]).append("\"\n").append(d[2]);
            // SandboxAgent's anonymous ClassLoader subclass compiles to SandboxAgent$1.class, so
            // it must be stored with the agent for the class to load.
            for (String file : new String[] {d[1] + ".class", d[1] + "$1.class"}) // the agent and its first inner class
                if (Files.exists(classes.resolve(file)))
                    db.append("  $FILE = \"").append(file).append("\", \"")
                        .append(Base64.getEncoder().encodeToString(Files.readAllBytes(classes.resolve(file)))).append("\", 1454\n");
        }
        // Each entry is "noteId Subject"; for example, "104 Second" gives note id 104 with Subject
        // "Second".
        for (String doc : new String[] {"100 First", "104 Second", "108 Third"})
            db.append("document ").append(doc.split(" ")[0]).append("\n  Subject = \"").append(doc.split(" ")[1]).append("\"\n");
        Files.writeString(data.resolve("agents.nsf"), db.toString());
    }

    /** Plays the host: runs the agent of that name (on the document of that note id), then asks for a break or not. */
    public static void main(String[] args) throws Exception {
        // The thread is initialised before any session is created.
        NotesThread.sinitThread();
        Session s = NotesFactory.createSession();
        // Port 0 takes any free port. The socket stays open for the whole run, so SandboxAgent's
        // connect can succeed when the agent is not restricted.
        try (java.net.ServerSocket server = new java.net.ServerSocket(0)) {
            s.setEnvironmentVar("Port", server.getLocalPort());
            // stubs.data arrives as a -D option from BackEnd.start.
            s.setEnvironmentVar("Dir", System.getProperty("stubs.data"));
            Agent agent = s.getDatabase("", "agents.nsf").getAgent(args[0]);
            // With "break", a thread sets the break flag after one second; that flag is the only
            // thing that stops the Endless agent.
            if (args.length > 1 && args[1].equals("break"))
                new Thread(() -> {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    stubs.AgentCtxObj.breakRequested = true;
                }).start();
            long start = System.currentTimeMillis();
            // "change" runs once, then twice saves an edit to document 100 and reruns. Because
            // HelloAgent marks the first unprocessed document as processed, each edit makes
            // document 100 unprocessed again.
            if (args.length > 1 && args[1].equals("change")) {
                agent.run();
                // This sleeps up to the next whole second of the clock; for example, at a time
                // ending in 300 ms it sleeps 700 ms.
                Thread.sleep(1000 - System.currentTimeMillis() % 1000);
                for (int i = 0; i < 2; i++) {
                    Document first = agent.getParent().getDocumentByID("100");
                    first.replaceItemValue("Seen", i);
                    first.save();
                    agent.run();
                }
            } else if (args.length > 1 && !args[1].equals("break"))
                agent.run(args[1]);
            else
                agent.run();
            // Elapsed time is in whole seconds by integer division, so 1999 ms prints 1.
            System.out.println("ran " + args[0] + " in " + (System.currentTimeMillis() - start) / 1000 + " s, last run " + (agent.getLastRun() != null));
        }
    }

    /**
     * Uses this class as the main class, on the shared static folder.
     */
    static String run(String... args) throws Exception {
        return BackEnd.run(data, AgentTest.class, args);
    }

    @Test
    void newApiAgentRunsWithItsContext() throws Exception {
        String user = System.getProperty("user.name");
        // Note id 104 makes document Second the context, and on this first run all three documents
        // are still unprocessed.
        String first = run("Hello", "104");
        assertTrue(first.contains("db=Agents agent=Hello doc=Second todo=3 user=" + user + "\n"), first);
        assertTrue(first.contains("ran Hello in 0 s, last run true"), first);
        assertTrue(run("Hello").contains("doc=none todo=2"));
        String changed = run("Marks", "change");
        assertEquals(3, changed.split("todo=3 ").length - 1, changed);
    }

    @Test
    void oldApiAgentRunsWithItsContext() throws Exception {
        String out = run("Old");
        assertTrue(out.contains("old db=Agents agent=Old todo=3 user=" + System.getProperty("user.name") + "\n"), out);
    }

    @Test
    void loopingAgentsAreStoppedByTheirTimeLimitOrABreak() throws Exception {
        // The (?s) flag lets .* span lines. Elapsed time of 1 or 2 s allows for the one-second
        // limit plus process overhead.
        String timed = run("Timed");
        assertTrue(timed.matches("(?s).*looping\n.*ran Timed in [12] s.*"), timed);
        // Endless has no time limit, so only the break thread stops it.
        String broken = run("Endless", "break");
        assertTrue(broken.matches("(?s).*looping\n.*ran Endless in [12] s.*"), broken);
    }

    @Test
    void restrictedAgentsAreRefusedFileNetworkProcessPropertiesAndLoaders() throws Exception {
        // The empty victim file lets the test observe whether the delete attempt takes effect.
        Files.writeString(data.resolve("victim"), "");
        String restricted = run("Restricted");
        // Restricted mode refuses every guarded operation, yet createName still works.
        assertTrue(restricted.contains("file refused\nnetwork refused\nprocess refused\nproperty refused\nexec refused\ndelete refused\nloader refused\nurl loader refused\nname Jo Doe\n"), restricted);
        assertFalse(Files.exists(data.resolve("touched")));
        assertTrue(Files.exists(data.resolve("victim")));
        // Open must run after Restricted, because it really deletes victim and creates touched.
        String open = run("Open");
        assertTrue(open.contains("file allowed\nnetwork allowed\nprocess allowed\nproperty allowed\nexec allowed\ndelete allowed\nloader allowed\nurl loader allowed\nname Jo Doe\n"), open);
        assertTrue(Files.exists(data.resolve("touched")) && !Files.exists(data.resolve("victim")));
        // The restricted flag on an old-API agent still lets it read its context.
        assertTrue(run("RestrictedOld").contains("old db=Agents agent=RestrictedOld todo=3"));
    }

    /** AgentRunner of a package, in a new process that has the agents' classes. */
    static String runner(String runner, String... args) throws Exception {
        // BackEnd.run appends this string directly to the class path, so it must start with the
        // path separator.
        return BackEnd.run(data, File.pathSeparator + data.resolve("classes"), runner, args);
    }

    @Test
    void debugAgentsDumpTheirContextAndAgentRunnerReplaysIt() throws Exception {
        // Agents extending DebugAgentBase dump their context into AgentRunner.nsf when the host
        // runs them.
        assertTrue(run("DebugHello", "104").contains("AgentContext dumped to file AgentRunner.nsf"));
        // This second dump, on document 108, is the one the replay uses, which is why it reports
        // doc=Third. The lower-case agent name still finds it.
        run("DebugHello", "108");
        String replay = runner("lotus.domino.AgentRunner", "debughello", "agents.nsf");
        // searches without a cutoff date; a failed search leaves no search marks behind
        assertTrue(replay.contains("replay db=Agents agent=DebugHello doc=Third todo=3 found=1\n"), replay);
        assertFalse(Files.readString(data.resolve("agents.nsf")).contains("JavaAgentDebugSearchMarker"));
        assertTrue(Files.readString(data.resolve("AgentRunner.nsf")).matches("(?s).*CurrentAgent = \"DebugHello\".*LastRun = 2.*"));

        run("DebugOld");
        // The old runner also takes a server argument, here "local".
        String old = runner("lotus.notes.AgentRunner", "DebugOld", "agents.nsf", "local");
        assertTrue(old.contains("old replay agent=DebugOld todo=3 first=First found=1\n"), old);
        assertFalse(Files.readString(data.resolve("agents.nsf")).contains("JavaAgentDebugSearchMarker"));

        // a dump edited to run on the unprocessed documents, with processed ones but no processing times
        run("DebugOld");
        String dumps = Files.readString(data.resolve("AgentRunner.nsf"));
        // lastIndexOf picks the dump just written, since earlier DebugOld dumps come before it in
        // the file.
        int last = dumps.lastIndexOf("AgentRunsOn = \"4\"");
        Files.writeString(data.resolve("AgentRunner.nsf"), dumps.substring(0, last) + "AgentRunsOn = \"1\"\n  ProcessedDocs = \"100\""
            + dumps.substring(last + "AgentRunsOn = \"4\"".length()));
        old = runner("lotus.notes.AgentRunner", "DebugOld", "agents.nsf", "local");
        assertTrue(old.contains("old replay agent=DebugOld todo=3 first=First found=1\n"), old);

        // the agent's own error is told
        run("DebugFail");
        // An exception thrown in NotesMain shows up in the runner's output.
        assertTrue(runner("lotus.domino.AgentRunner", "DebugFail").contains("IllegalStateException: failed on purpose"));
    }

    @Test
    void agentRunnerArgumentsAndAMissingContext() throws Exception {
        // With no arguments the runner prints exactly these two lines.
        assertEquals("No arguments\nUsage: java AgentRunner <agent> [<database> [<server>]]\n", runner("lotus.domino.AgentRunner"));
        // Four arguments are one more than the usage allows.
        assertTrue(runner("lotus.domino.AgentRunner", "a", "b", "c", "d").startsWith("Too many arguments\n"));
        assertTrue(runner("lotus.notes.AgentRunner").startsWith("AgentRunner=> no arguments\n"));
        // An agent that has never dumped a context is reported this way.
        assertEquals("No AgentContext document found for:\n   <agent=Nobody>\n", runner("lotus.domino.AgentRunner", "Nobody"));
    }

    @Test
    void aClassThatIsNoAgentIsRefused() throws Exception {
        String out = run("NoAgent");
        // The class loads but is not an agent, so the error is printed and main still goes on to
        // print its "ran" line.
        assertTrue(out.contains("Error loading the agent base class\n") && out.contains("ran NoAgent"), out);
    }
}
