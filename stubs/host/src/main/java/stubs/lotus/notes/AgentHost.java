// Stand-in for the host back-end: the natives of lotus.notes.Agent, served as those of
// lotus.domino.local.Agent.
package stubs.lotus.notes;

public class AgentHost extends stubs.lotus.domino.local.AgentHost {
}
