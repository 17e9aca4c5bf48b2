package lotus.notes.addins.ispy.net.portcheck;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

/**
* HostCheckEvent holds the PortCheckEvents of one round of a HostCheck.
*/
public class HostCheckEvent extends EventObject {
   private Vector events;

   public HostCheckEvent(HostCheck source, Vector events) {
      super(source);
      this.events = events;
   }

   public Enumeration elements() {
      return events.elements();
   }
}
