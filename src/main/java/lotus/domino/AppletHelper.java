package lotus.domino;

import java.applet.Applet;
import java.util.Properties;

import org.omg.CORBA.ORB;

class AppletHelper
{
  protected  transient boolean m_debug = false;
  private transient boolean isLocal = false;
  private transient boolean destroyed = false;
  private transient ORB orb = null;
  private transient String IOR = null;
  private transient Applet myApplet;

	public AppletHelper(Applet applet)
	{
		myApplet = applet;
		
		//
		//Without an IOR parameter the access is local
		//
		IOR = myApplet.getParameter("NOI_IOR");
		if (IOR == null) {
			if (m_debug) {
				System.out.println("In AppletHelper constructor for local access");
			}
			
			NotesThread.sinitThread();
			isLocal = true;
			return;
		}

		if (m_debug) {
			System.out.println("In AppletHelper constructor for IIOP access");
		}
		
		try 
		{
			Properties props = new Properties();
			props.put("org.omg.CORBA.ORBClass", "com.ibm.CORBA.iiop.ORB");
			if (myApplet.getParameter("NOI_SSL") != null) {
				props.put("com.ibm.CORBA.EnableSSLSecurity","true");
			}
			if (myApplet.getParameter("NOI_SSLDEBUG") != null) {
				props.put("com.ibm.CORBA.SSLDebug","true");
			}
		
			orb = ORB.init(myApplet,props);
			isLocal = false;
		}
		catch (Exception e) {
			System.out.println(JavaString.getString("exception_initing_orb"));
			e.printStackTrace();
		}
	}

  /**
   * Returns a session object, local or over IIOP depending on how the
   * applet was set up.
   * 
   * @param user -
   *          The user name, used for IIOP access.
   * @param password -
   *          The password, used for IIOP access.
   * 
   * @return Session - The session object.
   * 
   * @exception NotesException
   *              If the session cannot be created.
   */
  public Session getSession(String user, String password) throws NotesException {
	  
    if ( m_debug ) {
      System.out.println("In AppletHelper.getSession");
    }

    try {
      //if local IOR will be empty so do normal createSession
      Session session = null;
      if (IOR==null) {
        session = NotesFactory.createSession();
      }
      //if IIOP host will send us the IOR as parameters
      else {
        session = NotesFactory.createSession(myApplet, orb, user, password);
      }
      return session;
    } catch (NotesException ne) {
      System.err.println(
          JavaString.getFormattedString("failed_to_get_session", ne.text));
      throw ne;
    }
  }
  
  public Session openSession() throws NotesException {
    if (m_debug) {
      System.out.println("In AppletHelper.openSession");
    }

    return openSession("", "");
  }

  /**
   * Opens a session, initializing the Notes thread first for local access.
   * 
   * @param user -
   *          The user name, used for IIOP access.
   * @param password -
   *          The password, used for IIOP access.
   * 
   * @return Session - The session object.
   * 
   * @exception NotesException
   *              If the session cannot be created.
   */
  public Session openSession(String user, String password)
      throws NotesException {
    if ( m_debug ) {
      System.out.println("In AppletHelper.openSession");
		}

    if (isNotesLocal()==true) {
      NotesThread.sinitThread();
    }
    
    return getSession(user, password);
  }

  /**
   * Recycles the session and, for local access, terminates the Notes thread.
   * 
   * @param gSessionBaseObj -
   *          The session to close.
   * 
   * @exception NotesException
   *              If an error occurs recycling the session.
   */
  public void closeSession(Session gSessionBaseObj)
      throws NotesException {
    if (m_debug) {
      System.out.println("In AppletHelper.closeSession");
    }

    gSessionBaseObj.recycle();
    if (isNotesLocal()==true) {
      NotesThread.stermThread();
    }
  }
  
  /* called when the applet is destroyed; runs only once */
  public void destroy() {
    if (m_debug) {
      System.out.println(
          "In AppletHelper.destroy" + this + " destroyed: " +
              destroyed + " thread " + Thread.currentThread() );
    }
    
    if ( destroyed )  {
      return;
    }
    
    destroyed = true;

    if ( isNotesLocal()==true)
      NotesThread.stermThread();

    if ( m_debug ) {
      System.out.println(
          "Leaving AppletHelper.destroy" + this + " destroyed: " +
              destroyed + " thread " + Thread.currentThread() );
      
    }
  }
  
  public boolean isNotesLocal() {
  	return isLocal;
  }
}
