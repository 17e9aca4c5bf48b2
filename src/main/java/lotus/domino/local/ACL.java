package lotus.domino.local;

import java.util.Enumeration;
import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

/**
  * The <code>ACL</code> class represents an access control list.
  * <P>
  * Users who have appropriate access to a database can manipulate its
  * ACL to control access to the database or replicas of the database.
  * ACL entries, which define access permissions for the database, are
  * stored in an ACL.
  *
  * @see         lotus.domino.ACLEntry
  */

public class ACL extends NotesBase implements lotus.domino.ACL {

   private transient Database database;
   private transient Vector entrylist;
   private transient ACLEntry currEntry;

   private native int NgetFirstEntry();

   private native int NgetNextEntry(lotus.domino.ACLEntry entry);

   private native int NgetEntry(String name);

   private native void Nsave();

   private native void NrenameRole(String oldName, String newName);

   private native void NaddRole(String name);

   private native void NdeleteRole(String name);

   private native int NcreateACLEntry(String name, int level);

   ACL() throws NotesException
   {

   }

   ACL(Database parent, int id) throws NotesException
   {
      super(id, 13);
      if(parent == null)
      {
         throw new NotesException(4405, JavaString.getString(
                                                           "missing_db_object"));
      }
      database = parent;
      entrylist = new Vector(3);
      database.AddObject(this);
   }

    void InternalFinalize() throws NotesException 
    {
        try 
        {
            for (Enumeration en = entrylist.elements(); 
                            en.hasMoreElements() ;) 
            {
                baseDestroyObject((NotesBase) en.nextElement());
            }
        }
        catch (Exception e) {}
        finally
        {
            entrylist.removeAllElements();
            super.finalize(); 
                
        }
    }
 
   synchronized public void finalize() throws NotesException 
   {
      database.RemoveObject(this);
      InternalFinalize();
   }

   void AddEntry(Object obj) throws NotesException
   {
      CheckObject();
      synchronized (entrylist)
      {
         entrylist.addElement(obj);
      }
   }

   void RemoveEntry(Object obj) throws NotesException
   {
      synchronized (entrylist)
      {
         entrylist.removeElement(obj);
      }
   }

    ACLEntry FindOrCreateEntry(int id) throws NotesException
    {
        CheckObject();
        if (id==0) return null;
        synchronized (entrylist) 
        {
            for (Enumeration en = entrylist.elements() ;
                                en.hasMoreElements() ;) 
            {
                ACLEntry aclentry = (ACLEntry) en.nextElement();
                if (aclentry.isEqual(id))
                return aclentry;
            }
        }
        return new ACLEntry(this, id);
    }

   void InternalRecycle() throws NotesException
   {
       try 
       {
            for (Enumeration en = entrylist.elements() ; 
                             en.hasMoreElements() ;) 
            {
                ACLEntry aclentry = (ACLEntry) en.nextElement();
                aclentry.InternalFinalize();
            }
        }
        catch (Exception e) {}
        finally
        {
            entrylist.removeAllElements();
            super.Recycle(); 
        } 
   }

/**
  * Recycles the <code>ACL</code> object.
  * <p>
  * Errors raised while recycling are ignored.
  *
  */
   synchronized public void recycle() throws NotesException 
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
  * Accesses the first entry in the ACL.
  * <p>
  * After <code>getFirstEntry</code> is called,
  * <code>getNextEntry</code> is called repeatedly to access
  * all remaining ACL entries.
  *
  * @return    A <code>ACLEntry</code> object that is the first entry in the ACL,
  *            or <code>null</code> if there is none. 
  * @exception           NotesException If unable to access the first entry in the ACL.
  * @see       #getNextEntry(lotus.domino.ACLEntry) 
  * @see       #getEntry(String) 
  * @see       lotus.domino.ACLEntry 
  *
  */
   public lotus.domino.ACLEntry getFirstEntry() 
                                         throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         currEntry = FindOrCreateEntry(NgetFirstEntry()); 
         return currEntry;
      }
   }

/**
  * Accesses the next ACL entry after the entry specified.
  * <p>
  * <code>getFirstEntry</code> is called to return the first entry.
  * After <code>getNextEntry</code> is
  * called, <code>getNextEntry</code> is called repeatedly to access
  * all remaining ACL entries.
  *
  * @return    A <code>ACLEntry</code> object that is the next entry
  *            in the ACL after the specified ACL entry. 
  * @param entry The ACL entry that is before the entry being asked for. 
  * @exception  NotesException If unable to access the next entry in the ACL.
  * @see       #getFirstEntry()
  * @see       #getNextEntry()
  * @see       #getEntry(String)
  * @see       lotus.domino.ACLEntry
  *
  */

   public lotus.domino.ACLEntry getNextEntry(lotus.domino.ACLEntry entry) 
                       throws NotesException
   {

      CheckObject();
      synchronized (this)
      {
         if(entry == null)
            throw new NotesException(4467, JavaString.getString(
                                                              "missing_aclentry_object"));
         try { 
            ((NotesBase) entry).CheckObject();
         }
         catch(NotesException n)
         {
            if (n.id == 4376)
              throw new NotesException(4466, JavaString.getString(
                                                              "arg_deleted"));
            else
              throw n;
         }

         currEntry = FindOrCreateEntry(NgetNextEntry(entry));
         return currEntry;
      }
   }

/**
  * Accesses the next ACL entry after the current ACL entry.
  * 
  * @return    A <code>ACLEntry</code> object that is the
  *            next entry in the ACL after the current ACL entry. 
  * @exception NotesException If unable to access the next entry in the ACL.
  * @see       #getFirstEntry()
  * @see       #getNextEntry(lotus.domino.ACLEntry) 
  * @see       #getEntry(String) 
  * @see       lotus.domino.ACLEntry 
  */

   public lotus.domino.ACLEntry getNextEntry() throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         currEntry = FindOrCreateEntry(NgetNextEntry(currEntry));
       
         return currEntry;
      }
   }

/**
  * Gets an ACL entry by name.
  *
  * @param name  Name of person or server.
  * @return      The ACL entry specified by <i>name</i>, or <code>null</code>
  *              if there is none. 
  * @exception   NotesException If unable to get the ACL entry.
  * @see       lotus.domino.ACLEntry 
  * @see       #getNextEntry() 
  * @see       #getNextEntry(lotus.domino.ACLEntry) 
  *
  */

   public lotus.domino.ACLEntry getEntry(String name) 
                      throws NotesException
   {

      CheckObject();
      synchronized (this)
      {
         currEntry = FindOrCreateEntry(NgetEntry(name));
         return currEntry;
      }
   }

/**
 * Saves changes to the ACL.
 *
 * @exception  NotesException If unable to save the changes to the ACL.
 *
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
  * Renames a role in the ACL.
  *
  * @param oldName    The old name of the role.
  * @param newName    The new name for the role.
  * @exception   NotesException If unable to rename the role.
  * @see       #deleteRole 
  * @see       #addRole 
  */
   public void renameRole(String oldName, String newName) 
          throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         NrenameRole(oldName, newName);
      }
   }

/**
  * Adds a new role to the ACL.
  *
  * @param role    The new role to be added. 
  * @exception   NotesException If unable to add the role.
  * @see           #deleteRole 
  * @see           #renameRole 
  *
  */

   public void addRole(String role) throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         NaddRole(role);
      }
   }

/**
  * Deletes a role.
  *
  * @param role    The role to be deleted. 
  * @exception   NotesException If unable to delete the role.
  * @see         #addRole 
  * @see         #renameRole 
  *
  */

   public void deleteRole(String role) throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         NdeleteRole(role);
      }
   }

/**
  * Creates a new ACL entry.
  *
  * @param name  Name of the ACL entry.
  * @param level The access level for this ACL entry. 
  * @return      New ACL entry.
  * @exception   NotesException If unable to create a new ACL entry.
  * @see         #removeACLEntry 
  * @see         #getEntry 
  */

   public lotus.domino.ACLEntry createACLEntry(String name,
      int level) throws NotesException
   {
       CheckObject();
       synchronized (this)
       {
          return FindOrCreateEntry(NcreateACLEntry(name,level));
       }
   }

/**
  * Removes an ACL entry.
  *
  * @param name  The ACL entry name.
  * @exception   NotesException If the entry is not in the ACL or
  *                             unable to remove it.
  * @see         #createACLEntry 
  * @see         #getEntry 
  *
  */

   public void removeACLEntry(String name) throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         int handle = NgetEntry(name);
         if (handle == 0)
         {
           throw new NotesException(4429, JavaString.getString(
                                                              "entry_not_in_acl"));
         }
         else 
         {
           FindOrCreateEntry(handle).remove();
         }
      }
   }

/**
  * Gets the list of all roles that exist in the ACL.
  *
  * @return      The list of all roles.
  * @exception   NotesException If unable to get a list of all roles in the ACL.
  */  

   public Vector getRoles() throws NotesException
   {
      Vector vectorRoles;

      CheckObject();
      synchronized (this)
      {
         String roles[] = PropGetStringArray(1400);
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
  * Gets the Database that contains the ACL.
  *
  * @return      The Database that contains the ACL. 
  * @exception             NotesException If unable to get the Database that contains the ACL.
  */

   public lotus.domino.Database getParent() throws NotesException
   {
      CheckObject();

      return database;
   }

/**
  * Checks an ACL for <i>uniform access</i>, that is,
  * whether the ACL has the same settings for all databases that are
  * replicas of this database, or <i>forced consistency</i>.
  *
  * @return      <code>true</code> if it has the same settings for all
  *              replicas of this database. 
  * @exception   NotesException If unable to check for uniform access.
  * @see         #setUniformAccess 
  */

   public boolean isUniformAccess() throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         return  PropGetBool(1423);
      }

    }

/**
 * Sets the ACL for uniform access, that is, forced consistency,
 * with respect to other replicas of this database.
 *
 * @param uniform       <code>true</code> if set the ACL for uniform access.
 * @exception   NotesException If unable to set the ACL for uniform access.
 * @see         #isUniformAccess 
 *
 */
   public void setUniformAccess(boolean uniform)  
                                                  throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         PropSetBool(1423, uniform);
      }
   }


/**
  * Gets the internet access level specified for this ACL.
  *
  * @return      The internet access level specified for this ACL.
  * @exception   NotesException If unable to get the internet access level 
  *                             specified for this ACL.
  * @see         #setInternetLevel 
  */

   public int getInternetLevel() throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         return PropGetInt(1463);
      }
   }


/**
  * Sets the internet access level for this ACL.
  *
  * @param level        The internet access level for this ACL.
  * @exception   NotesException If unable to set the internet access level 
  *              for this ACL.
  * @see         #getInternetLevel 
  *
  */

   public void setInternetLevel(int level) throws NotesException
   {
      CheckObject();
      synchronized (this)
      {
         PropSetInt(1463, level);
      }
   }

}
