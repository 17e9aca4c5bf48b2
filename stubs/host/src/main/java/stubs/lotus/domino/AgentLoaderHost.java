// Stand-in for the host back-end: the break of a running agent (the native of
// lotus.domino.AgentLoader), which a caller asks for with AgentCtxObj.breakRequested.
package stubs.lotus.domino;

import stubs.AgentCtxObj;

public class AgentLoaderHost {

    public static boolean getBreakStatus(Object self) {
        return AgentCtxObj.breakRequested;
    }
}
