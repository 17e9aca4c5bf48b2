package lotus.notes.addins.ispy.net.portcheck;

/**
* PortCheckListener receives the result of a PortCheck, on the check's own thread. The event may
* be null.
*/
public interface PortCheckListener {
   void checkResult(PortCheckEvent event);
}
