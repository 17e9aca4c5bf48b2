/*
 * Runs a scripted line exchange with a service and records the result in a PortCheckEvent.
 * converse scans the "S:"/"C:" script to choose the connection mode and opens the connection. It
 * then walks the script in order, sending "C:" lines and matching received lines against "S:"
 * prefixes, and sets a status bit for each stage reached.
 */
package lotus.notes.addins.ispy.net.portcheck;

import java.io.IOException;
import java.net.InetAddress;

import lotus.notes.addins.ispy.net.Connection;
import lotus.notes.addins.ispy.net.TextConnection;

public abstract
class TextPortCheck extends PortCheck {
   /**
    * When no script is given, any first line from the server passes, because the recorded line
    * always starts with "S:".
    */
   protected static final String[] RECEIVE_ONLY_TRANSACTION = {"S:"};

   protected
   TextPortCheck(String name, String abbreviation, int port) {
      super(name, abbreviation, port, true);
   }

   public
   void
   start(PortCheckListener listener, InetAddress host, int timely) {
      super.start(listener, host, timely, RECEIVE_ONLY_TRANSACTION);
   }

   protected
   void
   start(PortCheckListener listener, InetAddress host, int timely, String[] expected) {
      super.start(listener, host, timely, expected);
   }

   protected
   void
   converse(Connection connection, PortCheckEvent event) {
      event.status.bitset.set(1);
      int mode = 0;
      boolean transactionsOK = true;
      try {
         // mode bit 1: server sends lines, bit 2: client sends lines
         for (int i=0; i<m_expected.length; ++i) {
            if (m_expected[i].startsWith("S:")) mode |= 1;
            else if (m_expected[i].startsWith("C:")) mode |= 2;
         }
         event.openMillis = System.currentTimeMillis();
         connection.open(getHost(), getPort(), getTimely(), mode);
         event.status.bitset.set(2);
         if (shouldTerminate()) return;
         TextConnection textConnection = (TextConnection) connection;
         for (int i=0; (i<m_expected.length) && !shouldTerminate(); ++i) {
            if (m_expected[i].startsWith("C:")) {
               event.transactions[i] = m_expected[i];
               textConnection.println(m_expected[i].substring("C:".length()));
               textConnection.flush();
            } else if (m_expected[i].startsWith("S:")) {
               // A reply such as "220 ready" is recorded as "S:220 ready", which starts with
               // "S:220". On a mismatch the recorded line becomes the message and the loop stops
               // with bit 3 unset.
               event.transactions[i]  = "S:" + ((TextConnection) connection).readLine();
               if (event.transactions[i].startsWith(m_expected[i])) continue;
               transactionsOK = false;
               event.message = event.transactions[i];
               break;
            }
         }
         if (transactionsOK) event.status.bitset.set(3);
         connection.close();
         event.closeMillis = System.currentTimeMillis();
      } catch(IOException e) {
         event.closeMillis = System.currentTimeMillis();
         event.message = e.getMessage();
      }
      if (event.closeMillis-event.openMillis <= getTimely()) {
         event.status.bitset.set(4);
      }
   }
}
