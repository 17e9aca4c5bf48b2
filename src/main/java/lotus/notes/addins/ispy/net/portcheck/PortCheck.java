package lotus.notes.addins.ispy.net.portcheck;

import java.net.InetAddress;

import lotus.notes.addins.ispy.net.BinaryConnection;
import lotus.notes.addins.ispy.net.Connection;
import lotus.notes.addins.ispy.net.TextConnection;

/**
* PortCheck defines a high level interface for testing network services.  To implement a new service
* check, it is only necessary to extend PortCheck and override the converse method.  The converse
* method must populate the PortCheckEvent event passed to the method.
*
* The most basic service check, might implement converse something like the following:
<BLOCKQUOTE><PRE>
   protected void converse(Connection connection, PortCheckEvent event) {
      int mode = 0;
      try {
         connection.open(getHost(), getPort(), getTimely(), mode);
         event.status.bitset.set(PortCheckStatus.AVAILABLE_INDEX);
         connection.close();
         event.closeMillis = System.currentTimeMillis();
      } catch (IOException e) {
         event.closeMillis = System.currentTimeMillis();
         event.message = e.getMessage();
      }
      if (event.closeMillis-event.openMillis <= getTimely()) {
         event.status.bitset.set(PortCheckStatus.TIMELY_INDEX);
      }
   }
</BLOCKQUOTE></PRE>
* Because each network services details all have service specific transactions or messages, the
* extessions of the base PortCheck class recomend placing all such details in static variables within
* the extension class.  This is a single place that the details of the monitored service are
* described.
*
* The following is an example of such static detail from SMTPCheck:
<BLOCKQUOTE><PRE>
   public static final int PORT = 25;
   public static final String[] TRANSACTIONS = {"S:220",
                                                "C:QUIT",
                                                };
   public SMTPCheck() {
      super("Simple Mail Transfer Protocol", "SMTP", PORT);
   }
</BLOCKQUOTE></PRE>
*
*/
public class PortCheck implements Runnable {
   /**
   * PortCheck() contructor.
   * @param       name                  the name of the service to be monitored.
   * @param       abbreviation          the abbreviation of the name of the service to be monitored.
   * @param       port                  the port number for communication with the service.
   */
   protected
   PortCheck(String name, String abbreviation, int port, boolean text) {
      m_name       = name;
      m_abbreviation  = abbreviation;
      m_port      = port;
      m_text      = text;
   }

   /**
   * Used to change the port number being used for communication with the service.
   * @param       port                  the port number for communication with the service.
   */
   public
   void
   setPort(int port) {
      m_port = port;
   }

   /**
   * getServiceName() returns the name of the service monitored by the PortCheck object.
   * @return
   */
   public
   String
   getServiceName() {
      return m_name;
   }

   /**
   * getServiceAbbreviation() returns the abbreviation of the name of the service monitored
   * by the PortCheck object.
   * @return
   */
   public
   String
   getServiceAbbreviation() {
      return m_abbreviation;
   }

   /**
   * getPort() returns the port number used for communication with the service.
   * @return
   */
   public
   int
   getPort() {
      return m_port;
   }

   /**
   * getHost() returns the host address for the service.
   * @return      an InetAddress which is the host address for the service.
   */
   public
   InetAddress
   getHost() {
      return m_host;
   }

   /**
   * getTimely() returns the longest connection time which will be accepted as normal.
   * @return
   */
   public
   int
   getTimely() {
      return m_timely;
   }

   /**
   * start() connnects, converses with the service, and provides the converse results back to the
   * monitoring application via the PortCheckListener the monitoring application provides registered
   * for result callbacks from the PortCheck object. This variant of start() assumes no special
   * transactions. Any returned data back from the service is logged and considered available.
   * @param       listener             an instance of a monitoring application that implements the
   *                                   for receiving callback results from the PortCheck thread.
   * @param       host                 the network address of the service being monitored.
   * @param       timely
   */
   public
   void
   start(PortCheckListener listener, InetAddress host, int timely) {
      start(listener, host, timely, null);
   }

   /**
   * start() connnects, converses with the service, and provides the converse results back to the
   * monitoring application via the PortCheckListener the monitoring application provides registered
   * for result callbacks from the PortCheck object.
   * @param       listener             an instance of a monitoring application that implements the
   *                                   for receiving callback results from the PortCheck thread.
   * @param       host                 the network address of the service being monitored.
   * @param       timely
   * @param       expected null, or an array of strings representing expected transactions with the
   *                                   service.
   */
   protected
   void
   start(PortCheckListener listener, InetAddress host, int timely, String[] expected) {
      m_listener   = listener;
      m_host      = host;
      m_timely    = timely;
      m_expected  = expected;
      m_thread    = new Thread(this);
      setTerminate(false);
      m_thread.start();
   }

   /**
   * converse() by default does nothing.  Extesnsion objects will likely want to open the Connection
   * and interact with the network service.  Transactions performed or lack there of with the service
   * must be encoded into the PortCheckEvent. <P>
   *
   * By providing the same PortCheckEvent to all PortCheck implementations, monitorting applications
   * can be writted in a very generic, maintainable, extensible manner.
   *
   * @param       connection           the Connection on which to communicate with the service.<P>
   * @param       event                a PortCheckEvent whose mission it is to thoroughly describe
   *                                   all aspects of this test of the service.
   */
   protected
   void
   converse(Connection connection, PortCheckEvent event) {
   }

   /**
   * run() implements the Runnable interface.  Through start() and run() the PortCheck interface
   * provides a thread based, callback driven model for asynchronous, concurrent operation.
   */
   public
   void
   run() {
      PortCheckEvent event = null;

      try {
         event = new PortCheckEvent(this, m_expected);

         if (m_text) m_connection = new TextConnection();
         else        m_connection = new BinaryConnection();

         // let open throw exceptions when event.status has already been updated.
         event.openMillis = System.currentTimeMillis();
         if (shouldTerminate()) return;
         converse(m_connection, event);
         event.closeMillis = System.currentTimeMillis();
      } finally {
         // listener should gracefully handle null for event or event.status.
         m_listener.checkResult(event);

         if (m_connection != null) {
            try {
               m_connection.close();
            } catch(Exception ignored) {
            }
            m_connection = null;
         }
      }
   }

   /**
   * abort() asks a running PortCheck to stop.  The check tests this request between its steps
   * and stops at the next one.
   */
   public
   void
   abort() {
      setTerminate(true);
   }

   /**
   * join() waits for thread to operate to complete.
   * @throws InterruptedException
   */
   public
   void
   join()
   throws InterruptedException {
      if (m_thread != null) m_thread.join();
   }

   public
   Object
   clone() {
      try {
         return getClass().newInstance();
      } catch(InstantiationException x) {
      } catch(IllegalAccessException e) {
      }
      return null;
   }

   protected
   synchronized
   boolean
   shouldTerminate() {
      return m_terminate;
   }

   private
   synchronized
   void
   setTerminate(boolean terminate) {
      m_terminate = terminate;
   }

   private String            m_name;
   private String            m_abbreviation;
   private int               m_port         = -1;
   private boolean           m_text         = true;
   private Thread            m_thread;
   private PortCheckListener m_listener;

   protected InetAddress     m_host;
   protected int             m_timely       = -1;
   protected String[]        m_expected;
   private   Connection      m_connection;
   private   boolean          m_terminate;

}
