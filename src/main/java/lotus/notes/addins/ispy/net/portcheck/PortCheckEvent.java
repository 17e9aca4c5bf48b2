package lotus.notes.addins.ispy.net.portcheck;

import java.util.EventObject;

/**
* PortCheckEvent provides the details about a event on a port.  When constructed, the message is
* set to the empty string, and both opend and closed times are set to the constructor time.
*/
public
class PortCheckEvent extends EventObject {

   public
   PortCheckEvent(PortCheck portCheck, String[] expected) {
      super(portCheck);
      if (expected != null) transactions = new String[expected.length];
   }

   /**
   * static convenience method for constructing a PortCheckEvent object representing a timeout.
   */
   public
   static
   PortCheckEvent
   getTimeout(PortCheck portCheck, long millis, int timeout) {
      PortCheckEvent event = new PortCheckEvent(portCheck, null);
      event.status.bitset.set(1);
      event.message  = "MailSpy timeout of " + timeout + "ms exceeded.";
      event.openMillis  = millis;
      event.closeMillis = millis+timeout;
      return event;
   }

   /**
   * turns a PortCheckEvent into a tab seperated string representation.
   * @return a String representing the PortCheckEvent
   */
   public
   String
   toString() {
      StringBuffer buffer = new StringBuffer(80);
      PortCheck    source = (PortCheck) getSource();

      buffer.append(source.getServiceName());
      buffer.append('\t');
      buffer.append(source.getServiceAbbreviation());
      buffer.append('\t');
      buffer.append(Integer.toString(source.getPort()));
      buffer.append('\t');
      buffer.append(status.toString());
      buffer.append('\t');
      buffer.append(message);
      buffer.append('\t');
      buffer.append(Long.toString(openMillis));
      buffer.append('\t');
      buffer.append(Long.toString(closeMillis));
      return buffer.toString();
   }

   public PortCheckStatus  status   = new PortCheckStatus();
   public String           message  = "";
   // open must be set, even if open failed to execute to make time line diagnostics consistent.
   public long             openMillis = System.currentTimeMillis();
   public long             closeMillis = openMillis;
   public String[]         transactions;
}
