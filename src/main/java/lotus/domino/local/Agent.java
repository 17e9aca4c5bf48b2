package lotus.domino.local;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

/**
  * The <code>Agent</code> class represents an agent.
  *
  */

public class Agent extends NotesBase implements lotus.domino.Agent {

   private transient Database database;

   private native int Nrun(boolean onServer, String strParams);

   private native void Nremove();

   private native void Nsave();

   private native String NGetNotesUrl();

    Agent() throws NotesException
    {

    }


    Agent(Database parent, int id) throws NotesException
    {
        super(id, 9);
        if(parent == null)
           throw new NotesException(4405, 
                 JavaString.getString("missing_db_object"));
        database = parent;
        database.AddObject(this);
    }

    void InternalFinalize() throws NotesException
    {
        super.finalize();
    }

    public void finalize() throws NotesException 
    {
        database.RemoveObject(this);
        InternalFinalize();
    }

    void InternalRecycle() throws NotesException
    {
       super.Recycle();
    }

/**
 * Recycles the <code>Agent</code> object.
 * <p>
 * Errors raised while recycling are ignored.
 *
 */
    public void recycle() throws NotesException 
    {
      try
      {
         database.RemoveObject(this);
         InternalRecycle();
      } 
      catch (NotesException e)
      {
      }
    }


/**
  * Runs this agent on the local machine.
  * 
  */
   public void run() throws NotesException 
   {
      CheckObject();
      synchronized (this)
      {
         Nrun(false, null);
      }
   }

/**
  * Runs this agent, passing <i>strParams</i> to it as
  * input parameters.
  *
  * @param strParams Parameter string
  */
   public void run(String strParams) throws NotesException 
   {
      CheckObject();
      synchronized (this)
      {
         Nrun(false,strParams);
      }
   }

/**
  * Runs this agent on the server.
  * 
  * @return the value returned by the server run.
  */
   public int runOnServer() throws NotesException 
   {
      CheckObject();
      synchronized (this)
      {
         return Nrun(true,null);
      }
   }

/**
  * Runs this agent on the server and passes <i>strParams</i>
  * to the agent as input parameters.
  *
  * @param strParams Parameter string
  * @return the value returned by the server run.
  */
   public int runOnServer(String strParams) throws NotesException 
   {
      CheckObject();
      synchronized (this)
      {
         return Nrun(true, strParams);
      }
   }

/**
  * Removes an agent.
  *
  * @exception NotesException If unable to remove an agent.
  */
   public void remove() throws NotesException 
   {
      CheckObject();
      synchronized (this)
      {
         Nremove();
         database.RemoveObject(this);
         finalize();
      }
   }

/**
  * Saves changes to the agent.
  *
  * @exception            NotesException If unable to save to the <code>Agent</code>.
  */
   public void save() throws NotesException 
   {
      CheckObject();
      synchronized (this)
      {
         Nsave();
      }
   }

/**
  * Gets the name of this agent.
  *
  * @return The name of this agent.
  */
   public String getName() throws NotesException 
   {
      CheckObject();
      synchronized (this)
      {
         return PropGetString(1110);
      }
   }

   public String toString(){
       String name;
       try {
           name = getName();
       } catch (Exception e) {
           name = null;
       }
       return name;
   }
/**
  * Gets the owner of this agent.
  *
  * @return The owner of this agent
  */
   public String getOwner() throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         return PropGetString(1111);
      }
   }

/**
  * Gets the DateTime when this agent was last run.
  *
  * @return The DateTime when this agent was last run, or <code>null</code>
  */
   public lotus.domino.DateTime getLastRun() throws NotesException {
      CheckObject();
      synchronized (this)
      {
         int datehandle = PropGetDate(1112);
         if (datehandle != 0)
         {
            Session _session = (Session)database.getParent();
            return _session.FindOrCreateDateTime(datehandle);
         } 
         else 
           return null;
      }
   }

/**
  *  Return enabled/disabled state of this agent.
  * @return The enabled/disabled state of this agent.
  */
   public boolean isEnabled() throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         return PropGetBool(1113);
      }
   }


/**
  * Sets the enabled/disabled state of this agent.
  *
  * @param enabled The enabled/disabled state of this agent.
  */
   public void setEnabled(boolean enabled) throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         PropSetBool(1113, enabled);
      }
   }

/**
  * Gets the name of the server that this agent runs on.
  *
  * @return The name of the server that this agent runs on
  */
   public String getServerName() throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         return PropGetString(1114);
      }
   }

/**
  * Sets the name of the server that this agent runs on.
  *
  * @param serverName The name of the server that this agent runs on
  */
   public void setServerName(String serverName) throws 
                                                      NotesException
   { 
      CheckObject();
      synchronized (this)
      {
         PropSetString(1114, serverName);
      }
   }

/**
 * Returns the text of the query associated with this agent.
 *
 * @return The text of the query associated with this agent
 */
   public String getQuery() throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         return PropGetString(1115);
      }
   }

/**
  * Returns the text of the comment associated with this agent.
  *
  * @return The text of the comment associated with this agent
  */
   public String getComment() throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         return PropGetString(1116);
      }
   }

/**
  * Gets the <code>Database</code> that contains this agent.
  *
  * @return          The <code>Database</code> that contains this agent
  *
  */
   public lotus.domino.Database getParent() throws NotesException
   {
      CheckObject();
      
      return database;
   }

/**
  * Return if this agent is available to the public.
  *
  * @return Return if this agent is available to the public.
  */
   public boolean isPublic() throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         return PropGetBool(1118);
      }
   }

/**
  * Gets the name of the <i>common owner</i> of this agent.
  *
  * @return The name of the <i>common owner</i> of this agent
  */
   public String getCommonOwner() throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         return PropGetString(1119);
      }
   }

/**
  * Returns the agent trigger, which specifies how the agent is invoked.
  *
  * @return The agent trigger.
  */
 public int getTrigger() throws NotesException
   {
      CheckObject();
      return PropGetInt(1124);
   }

 /**
  * Returns the agent target, which specifies what the agent runs on.
  *
  * @return The agent target.
  */
 public int getTarget() throws NotesException
   {
      CheckObject();
      return PropGetInt(1125);
   }

/**
  * Checks whether this is a Notes agent.
  *
  * @return <code>true</code> if this is a Notes agent.
  */

 public boolean isNotesAgent() throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         return PropGetBool(1126);
      }
   }
   
/**
  * Checks whether this is a Web agent.
  *
  * @return <code>true</code> if this is a Web agent.
  */
    public boolean isWebAgent() throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         return PropGetBool(1127);
      }
   }
   
/**
  * Gets the Notes URL of this agent.
  *
  * @return The Notes URL of this agent
  */
   public String getURL() throws NotesException
   {
	  CheckObject();
	  synchronized (this)
	  {
	     return NGetNotesUrl();
	  }
   }
   
/**
  * Gets the UniversalID carried to the agent as its parameter.
  *
  * @return The UniversalID carried to the agent as its parameter
  */
   public String getParameterDocID() throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         return PropGetString(1129);
      }
   }

}
