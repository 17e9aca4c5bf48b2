/*
 * Checks an LDAP port by opening a connection, writing a fixed bind request and reading up to 64
 * bytes of reply. The reply counts as a bind response when its first byte is 0x30 and some later
 * byte is 0x61. Status bits mark each step reached, and the event's message holds the reason when
 * a step fails.
 */
package lotus.notes.addins.ispy.net.portcheck;

import java.io.IOException;

import lotus.notes.addins.ispy.net.BinaryConnection;
import lotus.notes.addins.ispy.net.Connection;

/**
* LDAPCheck sends an anonymous bind request and expects a bind response.
*/
public class LDAPCheck extends PortCheck {
   public static final int PORT = 389;
   public static final byte[] BIND_REQUEST = {0x30, 0x0c, 0x02, 0x01, 0x01, 0x60, 0x07, 0x02, 0x01, 0x03, 0x04, 0x00, (byte) 0x80, 0x00};

   public LDAPCheck() {
      super("Lightweight Directory Access Protocol", "LDAP", PORT, false);
   }

   protected void converse(Connection connection, PortCheckEvent event) {
      event.status.bitset.set(1);
      try {
         event.openMillis = System.currentTimeMillis();
         connection.open(getHost(), getPort(), getTimely(), 3);
         event.status.bitset.set(2);
         // The caller must pass a BinaryConnection, or this cast throws ClassCastException.
         BinaryConnection binary = (BinaryConnection) connection;
         binary.write(BIND_REQUEST);
         byte[] reply = new byte[64];
         int n = binary.read(reply);
         boolean bindResponse = false;
         // Any later byte equal to 0x61 counts, wherever it falls; a read of 0 or -1 bytes skips
         // the loop.
         for (int i = 1; i < n; i++)
            bindResponse |= reply[i] == 0x61;
         if (n > 0 && reply[0] == 0x30 && bindResponse)
            event.status.bitset.set(3);
         else
            event.message = "No LDAP bind response";
         connection.close();
         event.closeMillis = System.currentTimeMillis();
      } catch (IOException e) {
         event.closeMillis = System.currentTimeMillis();
         event.message = e.getMessage();
      }
      // Elapsed time runs from open to close or to the failure, and it is compared after either
      // path.
      if (event.closeMillis - event.openMillis <= getTimely())
         event.status.bitset.set(4);
   }
}
