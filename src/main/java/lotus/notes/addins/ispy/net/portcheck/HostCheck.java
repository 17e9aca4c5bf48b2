package lotus.notes.addins.ispy.net.portcheck;

import java.net.InetAddress;
import java.util.Hashtable;
import java.util.Vector;

/**
* HostCheck runs its PortChecks of one host together: start them, then join, which waits at most
* the timeout and counts the checks still running as timed out.
*/
public class HostCheck implements PortCheckListener {
   /** A check of each service that can be probed, by its abbreviation: callers clone them. */
   public static Hashtable PORTCHECKHASHTABLE = new Hashtable();

   static {
      PortCheck[] checks = {new HTTPCheck(), new IMAP4Check(), new LDAPCheck(), new NNTPCheck(), new POP3Check(), new SMTPCheck()};
      for (int i = 0; i < checks.length; i++)
         PORTCHECKHASHTABLE.put(checks[i].getServiceAbbreviation(), checks[i]);
   }

   private Vector checks = new Vector();
   private Vector pending = new Vector();
   private Vector results;
   private int timeout;
   private long startMillis;

   public HostCheck() {
   }

   public void add(PortCheck check) {
      checks.addElement(check);
   }

   public Vector getChecks() {
      return checks;
   }

   public synchronized HostCheckEvent getResult() {
      return results == null ? null : new HostCheckEvent(this, new Vector(results));
   }

   public void start(int timeout, InetAddress host, int timely) {
      synchronized (this) {
         this.timeout = timeout;
         startMillis = System.currentTimeMillis();
         results = new Vector();
         pending = new Vector(checks);
      }
      for (int i = 0; i < checks.size(); i++)
         ((PortCheck) checks.elementAt(i)).start(this, host, timely);
   }

   public synchronized void checkResult(PortCheckEvent event) {
      if (event != null && pending.removeElement(event.getSource()))
         results.addElement(event);
      notifyAll();
   }

   /**
   * Waits for the checks, at most the timeout; those still running are aborted and reported as timed out.
   */
   public synchronized void join() throws InterruptedException {
      long end = startMillis + timeout;
      while (!pending.isEmpty() && System.currentTimeMillis() < end)
         wait(Math.max(1, end - System.currentTimeMillis()));
      for (int i = 0; i < pending.size(); i++) {
         PortCheck check = (PortCheck) pending.elementAt(i);
         check.abort();
         results.addElement(PortCheckEvent.getTimeout(check, startMillis, timeout));
      }
      pending.removeAllElements();
   }

   public void abort() {
      for (int i = 0; i < checks.size(); i++)
         ((PortCheck) checks.elementAt(i)).abort();
   }
}
