/*
 * Checks an SMTP service on port 25 as a text conversation: start passes TRANSACTIONS to the
 * four-argument start, so TextPortCheck.converse expects a first server line beginning "220", then
 * sends "QUIT".
 */
package lotus.notes.addins.ispy.net.portcheck;

import java.net.InetAddress;

public
class SMTPCheck extends TextPortCheck {
   public static final int          PORT = 25;
   public static final String[]     TRANSACTIONS = {
                                                    "S:220",
                                                    "C:QUIT",
                                                   };
   public
   SMTPCheck() {
      super("Simple Mail Transfer Protocol", "SMTP", PORT);
   }

   public
   void start(PortCheckListener listener, InetAddress host, int timely) {
      super.start(listener, host, timely, TRANSACTIONS);
   }

}
