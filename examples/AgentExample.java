// Example of a stored Java agent run by the host stand-in (see README.md): stores the agent class
// whose class file it is given in the design of agents.nsf, in the store's plain format, with one
// document, then runs it through the back-end API as the host would:
//   java -javaagent:stubs/agent/target/stubs-agent.jar -cp <class path> AgentExample /tmp/agent/HelloAgent.class
// (compiled first: the security manager of the agents takes code of other class loaders, such as
// the source launcher's, for an agent's)

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;

public class AgentExample {
    public static void main(String[] args) throws Exception {
        Path classFile = Path.of(args[0]), data = Path.of(System.getProperty("stubs.data", "data"));
        String name = classFile.getFileName().toString().replace(".class", "");
        Files.createDirectories(data);
        Files.writeString(data.resolve("agents.nsf"), "title = \"Agents\"\n\nagent\n  $TITLE = \"" + name + "\"\n  $Class = \"" + name
            + "\"\n  $FILE = \"" + name + ".class\", \"" + Base64.getEncoder().encodeToString(Files.readAllBytes(classFile))
            + "\", 1454\n\ndocument\n  Subject = \"To do\"\n");
        NotesThread.sinitThread();
        NotesFactory.createSession().getDatabase("", "agents.nsf").getAgent(name).run();
    }
}
