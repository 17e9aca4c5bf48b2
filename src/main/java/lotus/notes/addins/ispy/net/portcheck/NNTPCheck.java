package lotus.notes.addins.ispy.net.portcheck;

import java.net.InetAddress;
import java.util.Vector;

/**
* NNTPCheck expects the greeting, then selects a group and sends a command when they are set.
*/
public class NNTPCheck extends TextPortCheck {
   public static final int PORT = 119;

   private String m_command, m_group, m_parameters;

   public NNTPCheck() {
      super("Network News Transfer Protocol", "NNTP", PORT);
   }

   /** The command with its parameters and the group to select first; null when not used. */
   public void setCommand(String command, String group, String parameters) {
      m_command = command;
      m_group = group;
      m_parameters = parameters;
   }

   public void start(PortCheckListener listener, InetAddress host, int timely) {
      Vector script = new Vector();
      script.addElement("S:20");
      if (m_group != null && m_group.length() > 0) {
         script.addElement("C:GROUP " + m_group);
         script.addElement("S:211");
      }
      if (m_command != null && m_command.length() > 0) {
         script.addElement("C:" + m_command + (m_parameters == null || m_parameters.length() == 0 ? "" : " " + m_parameters));
         script.addElement("S:");
      }
      script.addElement("C:QUIT");
      String[] transactions = new String[script.size()];
      script.copyInto(transactions);
      super.start(listener, host, timely, transactions);
   }
}
