package lotus.domino.local;

import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

/**
 * The <code>ACLEntry</code> class represents an access control list
 * entry.
 * <p>
 * Users who have appropriate access to a database can manipulate its
 * ACL to control access to the database or replicas of the database.
 * 
 */
public class ACLEntry extends NotesBase implements lotus.domino.ACLEntry {

   private transient ACL parent;

   private native void NenableRole(String role);

   private native void NdisableRole(String role);

   private native boolean NisRoleEnabled(String role);

   private native void Nremove();

   ACLEntry() throws NotesException 
   {
   }

    ACLEntry(ACL parent, int id) throws NotesException
    {
        super(id, 14);
        if(parent == null)
           throw new NotesException(4403, 
                                    JavaString.getString("missing_acl_object"));
        this.parent = parent;
        parent.AddEntry(this);
    } 

   void InternalFinalize() throws NotesException
   {
     super.finalize();

   }

   public void finalize() throws NotesException 
   {
     parent.RemoveEntry(this);
     InternalFinalize();
   }

   void InternalRecycle() throws NotesException
   {
     super.Recycle();
   }

/**
  * Recycles the <code>ACLEntry</code> object.
  * <p>
  * Errors raised while recycling are ignored.
  * 
  */
   public void recycle() throws NotesException 
   {
            try
            {
                    parent.RemoveEntry(this);
                InternalRecycle();
            }
            catch (NotesException e)
            {
            }
   }



/**
  * Enables a user role.
  *
  * @param role    The name of the role.
  * @exception   NotesException If unable to enable a user role.
  * @see         #disableRole 
  * @see         #isRoleEnabled 
  */
   public void enableRole(String role) throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         NenableRole(role);
      }
   }

/**
  * Disables a user role.
  *
  * @param role        The name of the role.
  * @exception             NotesException If unable to disable a user role.
  * @see         #enableRole 
  */
   public void disableRole(String role) throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         NdisableRole(role);
      }
   }

/**
  * Checks whether or not a user role is enabled.
  *
  * @return      <code>true</code> if the specified user role is enabled.
  * @param role  The role to be checked.
  * @exception        NotesException If unable to check whether or not a user
  *                            role is enabled.
  * @see         #enableRole 
  */
   public boolean isRoleEnabled(String role) throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         return NisRoleEnabled(role);
      }
   }

/**
  * Removes this ACL entry.
  *
  * @exception   NotesException If unable to remove an ACL entry.
  * @see         lotus.domino.ACL#createACLEntry 
  * @see         lotus.domino.ACL#getEntry(String) 
  */  
   public void remove() throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         Nremove();
         parent.RemoveEntry(this);
         finalize();
      }
   }

/**
  * Gets the list of user roles of this ACL entry.
  *
  * @return      List of roles for this entry.
  * @exception   NotesException If unable to get the roles for this entry.
  * @see         #enableRole 
  * @see         #disableRole 
  * @see         #isRoleEnabled 
  */
   public Vector getRoles() throws NotesException
   {
      Vector vectorRoles;
      CheckObject();
      synchronized (this)
      {
         String roles[] = PropGetStringArray(1410);
         if ((roles != null) && (roles.length>0))
         {
           vectorRoles = new Vector(roles.length, 1);
           for (int i = 0; i < roles.length; i ++)
                  vectorRoles.addElement(roles[i]);
         }
         else
           vectorRoles = new Vector(1);
      }

      return vectorRoles;

   }

/**
  * Gets the name of an ACL entry.
  *
  * @return      The name of the ACL entry.
  * @exception   NotesException If unable to get the name of an ACL entry.
  * @see         #setName 
  */  
   public String getName() throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         return PropGetString(1411);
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
  * Sets the name of an ACL entry.
  *
  * @param name   The name of the entry.
  * @exception   NotesException If unable to set the name of an ACL entry.
  * @see         #getName 
  */
   public void setName(String name) 
                            throws NotesException
   { 
      CheckObject();
      synchronized (this)
      {
         PropSetString(1411, name);
      }
   }

/**
  * Gets the <code>Name</code> object of an ACL entry.
  *
  * @return      The <code>Name</code> object of the ACL entry.
  * @exception   NotesException If unable to get the <code>Name</code> object
  *                             of an ACL entry.
  * @see         #setName(lotus.domino.Name) 
  */
   public lotus.domino.Name getNameObject() throws NotesException  
   {
      CheckObject();
      synchronized (this)
      {
         String name = PropGetString(1411);
         Session session = 
            (Session)((Database)parent.getParent()).getParent();

         return ((Name)session.createName(name));
      }
   }

/**
  *  Sets the name of an ACL entry.
  *
  * @param name   The name of an ACL entry.
  * @exception   NotesException If unable to set the name of an ACL entry.
  * @see         #getNameObject 
  */
   public void setName(lotus.domino.Name name)  
                            throws NotesException { 
       CheckObject();
       if(name == null)
         throw new NotesException(4443, 
                 JavaString.getString("missing_name_object"));
       String cname = ((Name)name).getCanonical();
       synchronized (this)
       {
          PropSetString(1411, cname);
       }
   }

/** 
  * Gets the access level for an ACL entry.
  *
  * @return      The access level for the ACL entry.
  * @exception   NotesException If unable to get the access level for an ACL entry.
  * @see         #setLevel 
  */
   public int getLevel() throws NotesException {
      CheckObject();
      synchronized (this)
      {
         return PropGetInt(1412);
      }
   }

/**
  * Sets the access level for this ACL entry.
  *
  * @param level The access level for the ACL entry.
  * @exception   NotesException If unable to set the access level.
  * @see         #getLevel 
  */
   public void setLevel(int level) throws NotesException { 
      CheckObject();
      synchronized (this)
      {
         PropSetInt(1412, level);
      }
   }

/**
  * Determines whether users or servers can create personal agents.
  *
  * @return      <code>true</code> if users or servers can create
  *              personal agents.
  * @exception   NotesException If unable to determine whether users or 
  *                             servers can create personal agents.
  * @see         #setCanCreatePersonalAgent 
  */
   public boolean isCanCreatePersonalAgent() throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         return PropGetBool(1413);
      }

   }
   
/**
  * Sets whether users or servers can create personal agents.
  *
  * @param val   <code>true</code> to allow users or servers to create
  *              personal agents.
  * @exception   NotesException If unable to set whether users or servers
  *                             can create personal agents.
  * @see         #isCanCreatePersonalAgent 
  * @see         lotus.domino.local.ACLEntry#isCanCreatePersonalFolder
  */
   public void setCanCreatePersonalAgent(boolean val) throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         PropSetBool(1413, val);
      }

   }

/**
  * Determines whether users or servers can create personal folders.
  *
  * @return      <code>true</code> if users or servers can create
  *              personal folders.
  * @exception             NotesException If unable to determine whether users
  *                                       or servers can create personal folders.
  * @see           #setCanCreatePersonalFolder
  */
   public boolean isCanCreatePersonalFolder() throws NotesException
   {
	  CheckObject();
	  synchronized (this)
	  {
	     return PropGetBool(1414);
	  }
   }

/**
  * Sets whether users or servers can create personal folders.
  *
  * @param val   <code>true</code> to allow users or servers to create
  *              a personal folder.
  * @exception             NotesException If unable to set whether users or
  *                                       servers can create personal folders.
  * @see           #isCanCreatePersonalFolder
  */
   public void setCanCreatePersonalFolder(boolean val) throws NotesException
	{
	   CheckObject();
	   synchronized (this)
	   {
	      PropSetBool(1414, val);
	   }
	}

/**
  * Determines whether users or servers with this ACL entry can create
  * Java agents or LotusScript agents.
  *
  * @return      <code>true</code> if users or servers with this ACL entry
  *              can create Java or LotusScript agents.
  * @exception             NotesException If unable to determine whether users
  *                                       or servers can create Java or 
  *                                       LotusScript agents.
  * @see           #setCanCreateLSOrJavaAgent
  */
   public boolean isCanCreateLSOrJavaAgent() throws NotesException
  {
  	
		CheckObject();
		synchronized (this)
		{
			return PropGetBool(1426);
		}
  }

/**
  * Sets whether users or servers with this ACL entry can create
  * Java agents or LotusScript agents.
  *
  * @param val   <code>true</code> to allow users or servers to create
  *              Java or LotusScript agents.
  * @exception             NotesException If unable to set whether users or 
  *                                       servers can create Java or
  *                                       LotusScript agents.
  * @see           #isCanCreateLSOrJavaAgent
  */
   public void setCanCreateLSOrJavaAgent(boolean val) throws NotesException
	{
	   CheckObject();
	   synchronized (this)
	   {
	      PropSetBool(1426, val);
	   }
	}

/**
  * Determines whether users or servers with this ACL entry
  * can create documents in this database.
  *
  * @return      <code>true</code> if users or servers with this ACL entry
  *              can create documents.
  * @exception             NotesException If unable to determine whether users
  *                                       or servers can create documents.
  * @see           #setCanCreateDocuments
  */
    public boolean isCanCreateDocuments() throws NotesException
    {
		CheckObject();
		synchronized (this)
		{
			return PropGetBool(1415);
		}
    }

/**
  * Sets whether users or servers with this ACL entry
  * can create documents in this database.
  *
  * @param val   <code>true</code> to allow users or servers to create
  *              documents.
  * @exception             NotesException If unable to set whether users or 
  *                                       servers can create documents.
  * @see           #isCanCreateDocuments
  */
 	public void setCanCreateDocuments(boolean val) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			PropSetBool(1415, val);
		}
	}
	
/**
  * Determines whether users or servers can delete
  * documents in this database. 
  *
  * @return      <code>true</code> if users or servers can delete
  *              documents.
  * @exception             NotesException If unable to determine whether users
  *                                       or servers can delete documents.
  * @see           #setCanDeleteDocuments
  */  	
	public boolean isCanDeleteDocuments() throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			return PropGetBool(1416);
		}
		
	}

/**
  * Sets whether users or servers can delete
  * documents in this database. 
  *
  * @param val   <code>true</code> to allow users or servers to delete
  *              documents.
  * @exception             NotesException If unable to  set whether users or 
  *                                       servers can delete documents.
  * @see           #isCanDeleteDocuments
  */ 	
	public void setCanDeleteDocuments(boolean val) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			PropSetBool(1416, val);
		}
	}

/**
  * Gets the parent <code>ACL</code> that contains this
  * <code>ACLEntry</code>.
  *
  * @return      The parent <code>ACL</code> that contains this
  *              <code>ACLEntry</code>.
  * @exception   NotesException If unable to get the parent <code>ACL</code> 
  *                             that contains this <code>ACLEntry</code>.
  */
   public lotus.domino.ACL getParent() throws NotesException {
      CheckObject();
      return parent;
   }

/**
  * Determines whether or not the ACL entry is the public reader.
  *
  * @return      <code>true</code> if the ACL entry is the public reader.
  * @exception   NotesException If unable to determine whether the ACL entry
  *                             is the public reader.
  * @see         #setPublicReader 
  */
   public boolean isPublicReader() throws NotesException {
      CheckObject();
      synchronized (this)
      {
         return PropGetBool(1424);
      }
   }

/**
  * Sets whether or not the ACL entry is the public reader.
  *
  * @param val    <code>true</code> if the ACL entry is a public reader.
  * @exception   NotesException If unable to set whether the ACL entry is a
  *                             public reader.
  * @see         #isPublicReader 
  * @see         lotus.domino.local.ACLEntry#isPublicWriter
  */
   public void setPublicReader(boolean val) throws NotesException {
      
      CheckObject();
      synchronized (this)
      {
         PropSetBool(1424, val);
      }
   }

/**
  * Determines whether or not the ACL entry is the public writer.
  *
  * @return <code>true</code> if the ACL entry is the public writer.
  * @exception   NotesException If unable to determine whether the ACL entry
  *                             is the public writer.
  * @see         #setPublicWriter
  */
   public boolean isPublicWriter() throws NotesException 
   {
      CheckObject();
      synchronized (this)
      {
         return PropGetBool(1425);
      }
   }

/**
  * Sets whether or not the ACL entry is the public writer.
  *
  * @param val   <code>true</code> if the ACL entry is a public writer.
  * @exception   NotesException If unable to set whether the ACL entry is a
  *              public writer.
  * @see         #isPublicWriter 
  * @see         #setPublicReader
   */
   public void setPublicWriter(boolean val) throws NotesException 
   {
      CheckObject();
      synchronized (this)
      {
         PropSetBool(1425, val);
      }

   }
   
/**
  * Determines whether the ACL entry is a server.
  * 
  * @return <code>true</code> if the ACL entry is a server.
  * @exception   NotesException If unable to determine whether or not the 
  *                             ACL entry is a server.
  * @see         #setServer
  * @see         #setPerson
  * @see         #setGroup
  */
   public boolean isServer() throws NotesException {      
      CheckObject();
      synchronized (this)
      {
         return PropGetBool(1427);
      }
   }

/**
  * Sets whether the ACL entry is a server.
  *
  * @param val  <code>true</code> if the ACL entry is a server.
  * @exception   NotesException If unable to set whether the ACL entry is a 
  *                             server.
  * @see         #isServer 
  * @see         #setPerson
  * @see         #setGroup
  */
   public void setServer(boolean val) throws NotesException {
       CheckObject();
       synchronized (this)
       {
          PropSetBool(1427, val);
       }
   }

/**
  * Determines whether or not the ACL entry is a person.
  *
  * @return      <code>true</code> if the ACL entry is a person.
  * @exception   NotesException If unable to determine whether or not the 
  *                             ACL entry is a person.
  * @see         #setPerson
  */
   public boolean isPerson() throws NotesException {
      CheckObject();
      synchronized (this)
      {
         return PropGetBool(1428);
      }
   }

/**
  * Sets whether the ACL entry is a person.
  *
  * @param val   <code>true</code> if the ACL entry is a person.
  * @exception   NotesException If unable to set whether the ACL entry is a 
  *                             person.
  * @see         #isPerson 
  * @see         #setServer 
  * @see         #setGroup 
  *
  */
   public void setPerson(boolean val) throws NotesException {
        CheckObject();
        synchronized (this)
        {
           PropSetBool(1428, val);  
        }
   }

/**
  * Determines whether the ACL entry is a group.
  *
  * @return      <code>true</code> if the ACL entry is a group.
  * @exception   NotesException If unable to determine whether the ACL entry is a group.
  * @see         #setGroup
  */
   public boolean isGroup() throws NotesException {
      CheckObject();
      synchronized (this)
      {
         return PropGetBool(1429);
      }
   }

/**
  * Sets whether the ACL entry is a group.
  *
  * @param val   <code>true</code> if the ACL entry is a group.
  * @exception   NotesException If unable to set whether the ACL entry is a group.
  * @see         #isGroup 
  * @see         #setServer 
  * @see         #setPerson 
  *
  */
    public void setGroup(boolean val) throws NotesException {
          CheckObject();
          synchronized (this)
          {
             PropSetBool(1429, val);
          }
    }

/**
  * Gets the user type of this ACL entry.
  *
  * @return          The user type of this ACL entry.
  * @exception   NotesException If unable to determine the type of user this is.
  * @see         #getLevel 
  * @see         #getName 
  *
  */
   public int getUserType() throws NotesException
   {
      CheckObject();
      return PropGetInt(1464);  
   }

 /**
  * Sets the user type of this ACL entry.
  *
  * @param val     The user type.
  * @exception   NotesException If unable to set the user type.
  * @see         #isPerson 
  * @see         #setGroup
  *
  */
   public void setUserType(int val) throws NotesException
   {
      CheckObject();
      PropSetInt(1464, val);
   }
   
   /**
    * Determines whether the user can create shared folders/views.
    *
    * @return <code>true</code> if the user can create shared folders and views.
    * @exception   NotesException If unable to determine whether the user 
    *                             can create shared views and folders.
    * @see         #setCanCreateSharedFolder
    */
	 public boolean isCanCreateSharedFolder() throws NotesException
	  {
			CheckObject();
			synchronized (this)
			{
				return PropGetBool(1460);
			}
	  }

	  /**
  * Sets whether the user can create shared folders/views.
  *
  * @param val     <code>true</code> to allow the user to create
  *                shared folders and shared views.
  * @exception   NotesException If unable to set whether the user can create
  *              shared folders/views.
  * @see         #isCanCreateSharedFolder 
  * @see         #setCanCreatePersonalFolder
  *
  */
   public void setCanCreateSharedFolder(boolean val) throws NotesException
		{
		   CheckObject();
		   synchronized (this)
		   {
		      PropSetBool(1460, val);
		   }
		}
 /**
  * Determines whether the user can read and write administration documents.
  *
  * @return      <code>true</code> if the user can read and write administration
  *              documents.
  * @exception   NotesException If unable to determine whether the user can read
  *                             and write administration documents.
  * @see         #setAdminReaderAuthor 
  */
   public boolean isAdminReaderAuthor() throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         return PropGetBool(1461);
      }
   }
  /**
  * Sets whether the user can read and write administration documents.
  *
  * @param val   <code>true</code> to allow the user to read and write
  *              administration documents.
  * @exception   NotesException If unable to set whether the user can read and
  *                             write administration documents.
  * @see         #isAdminReaderAuthor 
  *
  */
   public void setAdminReaderAuthor(boolean val) throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         PropSetBool(1461, val);
      }
   }


 /**
  * Determines whether the user can modify other server documents.
  *
  * @return      <code>true</code> if the user can modify other server
  *              documents.
  * @exception   NotesException If unable to determine whether the user 
  *                             can modify other server documents.
  * @see         #setAdminServer
  */
    public boolean isAdminServer() throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         return PropGetBool(1462);
      }
   }
  /**
  * Sets whether the user can modify other server documents.
  *
  * @param val   <code>true</code> to allow the user to modify
  *              other server documents.
  * @exception   NotesException If unable to set whether the user can modify
  *                             other server documents.
  * @see         #isAdminServer 
  */
   public void setAdminServer(boolean val) throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         PropSetBool(1462, val);
      }
   }  
        
}
