// Plays the host for an agent stored in a database of the data folder (see README.md): runs it
// through the back-end API, as the host's scheduler or web server would:
//   java -javaagent:stubs/agent/target/stubs-agent.jar -cp <class path> RunAgent reports.nsf "Scheduled reports"
// (a third argument: the note id of the document that the agent runs on, as a web agent does)
// (compiled first, like AgentExample)

import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;

public class RunAgent {
    public static void main(String[] args) throws Exception {
        NotesThread.sinitThread();
        lotus.domino.Agent agent = NotesFactory.createSession().getDatabase("", args[0]).getAgent(args[1]);
        if (args.length > 2)
            agent.run(args[2]);
        else
            agent.run();
    }
}
