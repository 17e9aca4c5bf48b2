// Plays the host for an agent stored in a database of the data folder (see README.md): runs it
// through the back-end API, as the host's scheduler or web server would:
//   java -javaagent:stubs/agent/target/stubs-agent.jar -cp <class path> RunAgent reports.nsf "Scheduled reports"
// (compiled first, like AgentExample)

import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;

public class RunAgent {
    public static void main(String[] args) throws Exception {
        NotesThread.sinitThread();
        NotesFactory.createSession().getDatabase("", args[0]).getAgent(args[1]).run();
    }
}
