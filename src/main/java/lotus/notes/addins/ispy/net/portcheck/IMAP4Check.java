/*
 * Checks an IMAP service on port 143: the script given to TextPortCheck waits for a server line
 * matching "*", then sends "A1 LOGOUT".
 */
package lotus.notes.addins.ispy.net.portcheck;

import java.net.InetAddress;

public class IMAP4Check extends TextPortCheck {
   public static final int PORT = 143;
   public static final String[] TRANSACTIONS = {"S:*", "C:A1 LOGOUT"};

   public IMAP4Check() {
      super("Internet Message Access Protocol", "IMAP", PORT);
   }

   /**
    * Uses the fixed TRANSACTIONS script, so every run sends the same two steps.
    */
   public void start(PortCheckListener listener, InetAddress host, int timely) {
      super.start(listener, host, timely, TRANSACTIONS);
   }
}
