/*
 * Checks a POP3 service on port 110: the script given to TextPortCheck waits for a server line
 * matching "+OK", then sends QUIT.
 */
package lotus.notes.addins.ispy.net.portcheck;

import java.net.InetAddress;

public class POP3Check extends TextPortCheck {
   public static final int PORT = 110;
   public static final String[] TRANSACTIONS = {"S:+OK", "C:QUIT"};

   public POP3Check() {
      super("Post Office Protocol 3", "POP3", PORT);
   }

   /**
    * Uses the fixed TRANSACTIONS script, so every run sends the same two steps.
    */
   public void start(PortCheckListener listener, InetAddress host, int timely) {
      super.start(listener, host, timely, TRANSACTIONS);
   }
}
