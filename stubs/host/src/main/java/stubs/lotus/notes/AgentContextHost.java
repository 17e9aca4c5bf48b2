// Stand-in for the host back-end: the natives of lotus.notes.AgentContext, served as those of
// lotus.domino.local.AgentContext.
package stubs.lotus.notes;

public class AgentContextHost extends stubs.lotus.domino.local.AgentContextHost {
}
