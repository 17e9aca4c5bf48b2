/*
 * Checks a TELNET service on port 23 through TextPortCheck: start hands over TRANSACTIONS, so
 * converse first sends the IAC and AYT characters as one line, then reads a reply and requires it
 * to begin with IAC, DO and TERMINAL_TYPE.
 */
package lotus.notes.addins.ispy.net.portcheck;

import java.net.InetAddress;

public
class   TELNETCheck extends TextPortCheck {
   public final static int    PORT     = 23;
   /**
    * Each constant is a one-character string made from a byte value, so it can be concatenated
    * into the transaction strings below.
    */
   public final static String SE          = (char) 0xF0 + "";
   public final static String NOP         = (char) 0xF1 + "";
   public final static String DATAMARK    = (char) 0xF2 + "";
   public final static String BRK         = (char) 0xF3 + "";
   public final static String IP          = (char) 0xF4 + "";
   public final static String AO          = (char) 0xF5 + "";
   public final static String AYT         = (char) 0xF6 + "";
   public final static String EC          = (char) 0xF7 + "";
   public final static String EL          = (char) 0xF8 + "";
   public final static String GA          = (char) 0xF9 + "";
   public final static String SB          = (char) 0xFA + "";
   public final static String WILL        = (char) 0xFB + "";
   public final static String WONT        = (char) 0xFC + "";
   public final static String DO          = (char) 0xFD + "";
   public final static String DONT        = (char) 0xFE + "";
   public final static String IAC         = (char) 0xFF + "";
   public final static String TERMINAL_TYPE  = (char) 0x18 + "";

   /**
    * The script has both a "C:" and an "S:" entry, so it sets mode bits 1 and 2 and the connection
    * opens with mode 3.
    */
   public static final String[]  TRANSACTIONS = {"C:"+IAC+AYT,
                                                 "S:"+IAC+DO+TERMINAL_TYPE,
                                                };
   public
   TELNETCheck() {
      super("TELNET", "TELNET", PORT);
   }

   public
   void
   start(PortCheckListener listener, InetAddress host, int timely) {
      super.start(listener, host, timely, TELNETCheck.TRANSACTIONS);
   }
}
