// An agent (lotus.domino.AgentBase) for examples/AgentExample.java: it tells what its context holds.

import java.io.PrintWriter;

import lotus.domino.AgentBase;
import lotus.domino.AgentContext;
import lotus.domino.NotesException;

public class HelloAgent extends AgentBase {
    /**
     * AgentBase.runNotes calls this override of its empty NotesMain after taking the agent's
     * session from its AgentInfo.
     */
    public void NotesMain() {
        // The writer is made on first use and cached.
        PrintWriter out = getAgentOutput();
        try {
            AgentContext context = getSession().getAgentContext();
            out.println("Hello from " + context.getCurrentAgent().getName() + " in " + context.getCurrentDatabase().getTitle()
                + ": " + context.getUnprocessedDocuments().getCount() + " documents to process");
        } catch (NotesException e) {
            // The stack trace goes to the agent's output, not System.err.
            e.printStackTrace(out);
        }
    }
}
