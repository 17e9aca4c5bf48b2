package lotus.notes.addins.ispy.net.portcheck;

import java.net.InetAddress;

/**
* HTTPCheck asks for a page and expects an HTTP reply, directly or through a proxy.
*/
public class HTTPCheck extends TextPortCheck {
   public static final int PORT = 80;

   private String m_path = "/";
   private InetAddress m_proxy;
   private int m_destPort = PORT;

   public HTTPCheck() {
      super("Hypertext Transfer Protocol", "HTTP", PORT);
   }

   public void setPath(String path) {
      m_path = path == null ? "/" : path;
   }

   /** Asks through the proxy at that address and port. */
   public void setProxy(InetAddress proxy, int port) {
      m_proxy = proxy;
      setPort(port);
   }

   public InetAddress getProxy() {
      return m_proxy;
   }

   /** The port of the service that the proxy is asked for. */
   public void setDestPort(int port) {
      m_destPort = port;
   }

   public void start(PortCheckListener listener, InetAddress host, int timely) {
      String url = m_proxy == null ? m_path : "http://" + host.getHostName() + ":" + m_destPort + m_path;
      super.start(listener, m_proxy == null ? host : m_proxy, timely,
         new String[] {"C:GET " + url + " HTTP/1.0", "C:Host: " + host.getHostName(), "C:", "S:HTTP/"});
   }
}
