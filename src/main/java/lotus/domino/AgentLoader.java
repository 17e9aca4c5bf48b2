package lotus.domino;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import lotus.notes.AgentSecurityManager;
import lotus.notes.AgentThreadGroup;

public class AgentLoader extends ClassLoader {

  private Hashtable files = new Hashtable();
  private AgentThreadGroup m_atg;
  private Thread m_thread;

  public synchronized Class loadClass(String name, boolean resolve)
      throws ClassNotFoundException {
    Class c = findLoadedClass(name);
    if (c == null) {
      SecurityManager security = System.getSecurityManager();
      if (security != null) {
        int j = name.lastIndexOf('.');
        if (j >= 0) {
          security.checkPackageAccess(name.substring(0, j));
        }
      }
      try {
        return findSystemClass(name);
      }
      catch (ClassNotFoundException e) {
        if (security != null) {
          int j = name.lastIndexOf('.');
          if (j >= 0) {
            security.checkPackageDefinition(name.substring(0, j));
          }
        }
        String filename = name.replace('.', '/') + ".class";
        byte[] buf = (byte[])files.get(filename);
        if (buf != null) {
          c = defineClass(null, buf, 0, buf.length);
          files.remove(filename);
        }
        else {
          throw new ClassNotFoundException(name);
        }
      }
    }
    if (resolve) {
      resolveClass(c);
    }

    return c;
  }

  public void addAttachment(String attachment, byte[] e) {
    if ((attachment.endsWith(".zip")) || (attachment.endsWith(".jar"))) {
      explodeArchive(attachment, e);
    }
    else {
      if (!files.containsKey(attachment)) {
        files.put(attachment, e);
      }
    }
  }


  private native boolean getBreakStatus();


  public void runAgent(String className, long timeoutSeconds, int securityMode, boolean readUserIDTable,
      long threadTableSize, boolean useCallerSecurityContext) {

    String classfileSuffix = ".class";
    long timeLimitMillis;

    try {
      //Make sure both agent base classes can be loaded
      try {
        findSystemClass("lotus.notes.AgentBase");
        findSystemClass("lotus.domino.AgentBase");
      }
      catch (ClassNotFoundException e) {
        System.err.println(JavaString.getString("error_loading_base_class"));
        return;
      }

      if (className.endsWith(classfileSuffix)) {
        className = className.substring(0, className.length() - classfileSuffix.length());
      }

      className = className.replace('/', '.');

      //Load the agent class. Its hierarchy is walked below to find out
      //which agent base class it derives from, which decides the launcher.
      Class c;
      try {
        c = loadClass(className); //use my load not Class.forName
      }
      catch (ClassNotFoundException e) {
        System.err.println(JavaString.getFormattedString("error_loading_base_class2", className));
        e.printStackTrace(System.err);
        return;
      }

      //Climb the superclasses to find the agent base class. As a safeguard
      //we stop climbing after 500 levels.
      Class base = c;
      for (int i = 0; i < 500; i++) {
        c = c.getSuperclass();
        if (c == null) { //we've passed the root without finding a base class
          System.err.println(JavaString.getString("error_loading_base_class"));
          return;
        }
        if (c.getName().equals("lotus.domino.AgentBase")) {
          //this is a java agent. lotus.domino package
          m_thread = setupAgent(className, base, timeoutSeconds, securityMode, readUserIDTable, threadTableSize,
              useCallerSecurityContext);
          break;
        }
        else if (c.getName().equals("lotus.notes.AgentBase")) {
          //this is a java agent. using lotus.notes package
          lotus.notes.AgentLoader loader = new lotus.notes.AgentLoader();
          m_thread = loader.setupAgent(className, base, timeoutSeconds, securityMode, readUserIDTable, threadTableSize,
              useCallerSecurityContext);
          break;
        }
        else if (c.getName().equals("java.lang.Object")) {
          //dont bother looking any more. we've hit Object so it isnt an agent
          System.err.println(JavaString.getString("error_loading_base_class"));
          return;
        }
      }

      if (m_thread == null) {
        return; //setup failed and has already reported the error
      }

      m_atg = (AgentThreadGroup) m_thread.getThreadGroup();

      //The agent is loaded but not running yet
      timeLimitMillis = System.currentTimeMillis() + (timeoutSeconds * 1000L);

      m_thread.start();

      //Wait until the agent ends, a break is requested or the time limit passes
      while (true) {
        if (!m_thread.isAlive() || getBreakStatus()) {
          break;
        }

        //A timeout of zero means no time limit
        if (timeoutSeconds != 0L) {
          if (System.currentTimeMillis() >= timeLimitMillis) {
            break;
          }
        }
        m_thread.join(1000); //wait up to one second at a time
      }

      //Stop whatever is still running in the agent's thread group
      m_atg.stop();

      while (m_atg.getActiveNotesThreadCount() > 0 && m_atg.activeCount() > 0) { // a thread stopped in its clean-up may not have counted itself out
        try {
          Thread.sleep(250L);
        }
        catch (InterruptedException e) {
        }
        m_atg.stop();
      }

      //Give any remaining threads a moment to finish
      if (m_atg.activeCount() > 0) {
        try {
          Thread.sleep(250L);
        }
        catch (InterruptedException e) {
        }
      }

      //Remove the security context registered for the agent's thread group
      try {
        AgentSecurityManager m = (AgentSecurityManager) System.getSecurityManager();
        if (m != null) {
          m.removeSecurityContext(m_atg);
        }
      }
      catch (ClassCastException e) {
      }

      try {
        m_atg.destroy();
      }
      catch (IllegalThreadStateException e) {
      }
    }
    catch (Throwable e) {
      System.err.println(JavaString.getFormattedString("error_executing_agent", className));
      System.err.println("-->" + e);
      e.printStackTrace(System.err);
    }
  }

  private void explodeArchive(String attachment, byte[] attach) {

    try {
      ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(attach));
      ZipEntry entry = in.getNextEntry();
      while (entry != null) {
        String memberName = entry.getName();
        // dont allow adding directories
        if (!entry.isDirectory() && !memberName.startsWith("META-INF/")) {
          int count = (int) entry.getSize();
          byte[] bytesin;
          if (count == -1) {
            // size unknown: read the data in chunks of 1k
            // and collect them in a temp buffer.
            byte[] tempin = new byte[1024];
            ByteArrayOutputStream tempbin = new ByteArrayOutputStream();
            while ((count = in.read(tempin, 0, tempin.length)) != -1) {
              tempbin.write(tempin, 0, count);
            }
            bytesin = tempbin.toByteArray();
          }
          else {
            bytesin = new byte[count];
            // a single read may return fewer bytes than requested
            int offset = 0;
            while (offset < count) {
              int read = in.read(bytesin, offset, count - offset);
              if (read == -1) {
                break;
              }
              offset += read;
            }
          }
          if (!files.containsKey(memberName)) {
            files.put(memberName, bytesin);
          }
        }
        in.closeEntry();
        entry = in.getNextEntry();
      }
    }
    catch (ZipException ze) {
      System.err.println(JavaString.getFormattedString("ZipException_reading_attachment", attachment));
      System.err.println("--> " + ze);
      ze.printStackTrace(System.err);
    }
    catch (IOException e) {
      System.err.println(JavaString.getFormattedString("IOException_reading_attachment", attachment));
      System.err.println("--> " + e);
      e.printStackTrace(System.err);
    }
  }

  public InputStream getResourceAsStream(String name) {
    InputStream is = ClassLoader.getSystemResourceAsStream(name);
    if (is != null) {
      return is;
    }

    if (files.containsKey(name)) {
      byte[] buf = (byte[])files.get(name);
      return new ByteArrayInputStream(buf);
    }
    else {
      return null;
    }
  }

  public Thread setupAgent(String className,
                           Class base,
                           long timeoutSeconds,
                           int securityMode,
                           boolean readUserIDTable,
                           long threadTableSize,
                           boolean useCallerSecurityContext) {
    try {
      //This agent belongs to the lotus.domino package,
      //so we'll instance and set up the agentinfo
      AgentInfo agentinfo = new AgentInfo(className,
                                          base,
                                          timeoutSeconds,
                                          securityMode,
                                          readUserIDTable,
                                          threadTableSize,
                                          useCallerSecurityContext);

      //The agent is run by an AgentLauncher holding the AgentInfo
      AgentLauncher agent = new AgentLauncher(agentinfo);

      AgentThreadGroup atg = new AgentThreadGroup(className,
          agentinfo);

      //Derive an agent context object
      agentinfo.newSecurityContext(atg);

      //Make a thread
      NotesThread agentThread = new NotesThread(atg, agent, "Launcher: " + className);
      return agentThread;
    }
    catch (Throwable e) {
      System.err.println(JavaString.getFormattedString("error_executing_agent", className));
      System.err.println("-->" + e);
      e.printStackTrace(System.err);
    }
    return null;
  }
}
