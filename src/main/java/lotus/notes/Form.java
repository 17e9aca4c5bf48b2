package lotus.notes;

import java.util.Vector;

/**
 * <P>A <b>Form</b> represents a Notes form in a Notes database. The access
 * attributes of a <b>Form</b> object are summarized as follows:<UL><li>In Java,
 * a Form object is a child of a Database object.<li>In LotusScript, a
 * <b>Form</b> object is a child of a Session object.<li>Use a form's Name
 * property to identify it in a collection.<li>You can obtain a <b>Form</b>
 * object from the Forms property of a Database object, or you can use the
 * FormAs method of the Document object to create or assign the form for the
 * document and return the <b>Form</b> object.<li>To delete a form, use the
 * remove method of the corresponding Form object.</ul><P>Java programmers: See
 * lotus.notes.Object for more information about behavior of <b>Form</b>
 * objects, particularly with regard to recycle methods.</p>
 */
public class Form extends NotesBase
{
	//------------------------------------------------------------------------------
// Datamembers
//------------------------------------------------------------------------------
    private transient Database database;

//------------------------------------------------------------------------------
// Notes native methods
//------------------------------------------------------------------------------
    private native void Nremove();

//------------------------------------------------------------------------------
// Form JNI Wrapper property/method implementation
//------------------------------------------------------------------------------

    // constructor intended to be called internally to the JNI Wrapper classes
    protected Form() throws NotesException
    {
    }

    // constructor intended to be called internally to the JNI Wrapper classes
    protected Form(Database database, int notesARID) throws NotesException  
    {
        super(notesARID, 20);

        if(database == null)
            throw new NotesException(JavaString.getString("missing_db_object"));

        this.database = database;
        database.AddObject(this);
    }

    protected void InternalFinalize() throws NotesException
    {
        super.finalize();   // Which reminds the user not to use it after recycle()
    }

    public void finalize() throws NotesException
    {
        database.RemoveObject(this);    // Just in case they didn't call recycle()
        InternalFinalize();
    }

    public void recycle() throws NotesException
    {
        try
        {
            database.RemoveObject(this);
        }
        catch(NotesException ne) { }    // Suppress exceptions during recycle()
        finally
        {
            super.Recycle();
        }
    }

	public int GetCppObj()
	{
		return super.GetCppObj();
	}

//---------------------------------------------------------------- Remove

    /**
     * Deletes a form that is not in use and has no documents stored using
     * the form.
     */
    public void remove() throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            Nremove();
            database.RemoveObject(this);
            cpp_object = 0;
            finalize();
        }
    }
//---------------------------------------------------------------- IsSubForm

    /**
    * Determines if the <b>Form</b> is a subform.
    * 
    * @return <b>true</b> if this form is a subform;
    * <b>false</b> if this form is not a subform.
    */
    public boolean isSubForm() throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            return(PropGetBool(1640));
        }
    }
//---------------------------------------------------------------- Name

    /**
    * The name of the form.
    * 
    * @return name
    */
    public String getName() throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            return(PropGetString(1641));
        }
    }
//------------------------------------------------------------------------------
// Stringizers
//------------------------------------------------------------------------------
    public String toString()
    {
        try
        {
            return getName();
        }
        catch (Exception e)
        {
            return null;
        }
    }
//---------------------------------------------------------------- Aliases

    /**
    * The array of alternate names for the form. To specify the alternate
    * name of a form, include a vertical bar (|) and the alternate name in
    * the form name (for example: Standard Form|OldForm).
    * 
    * @return aliases
    */
    public Vector getAliases() throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            Vector newvec = null;
            String[] oldvec = PropGetStringArray(1642);
            if(oldvec != null && oldvec.length > 0)
            {
                newvec = new Vector(oldvec.length, 1);
                for(int i = 0; i < oldvec.length; i++)
                {
                    newvec.addElement(oldvec[i]);
                }
            }
            else
            {
                newvec = new Vector(1);
            }
            return(newvec);
        }
    }
//---------------------------------------------------------------- Readers

    /**
    * The array of users or groups that can read the <b>Form</b> design when
    * the access control list of the database is set to use the Use Access
    * control list of database option for readers.
     * <p>To set this property, you can provide a Vector of values or a single
     * String.
    * 
     * @return readers
    */
    public Vector getReaders() throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            Vector newvec = null;
            String[] oldvec = PropGetStringArray(1643);
            if(oldvec != null && oldvec.length > 0)
            {
                newvec = new Vector(oldvec.length, 1);
                for(int i = 0; i < oldvec.length; i++)
                {
                    newvec.addElement(oldvec[i]);
                }
            }
            else
            {
                newvec = new Vector(1);
            }
            return(newvec);
        }
    }

    /**
     * The array of users or groups that can read the <b>Form</b> design when
     * the access control list of the database is set to use the Use Access
     * control list of database option for readers.
     * <p>To set this property, you can provide a Vector of values or a single
     * String.
     * @param vec The names of the readers for the form.
     */
    public void setReaders( Vector vec ) throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            PropSetVector(1643, vec);
        }
    }
//---------------------------------------------------------------- FormUsers

    /**
     * The array of users and groups that are allowed to use the <b>Form</b>.
     * @return formUsers
     */
    public Vector getFormUsers() throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            Vector newvec = null;
            String[] oldvec = PropGetStringArray(1644);
            if(oldvec != null && oldvec.length > 0)
            {
                newvec = new Vector(oldvec.length, 1);
                for(int i = 0; i < oldvec.length; i++)
                {
                    newvec.addElement(oldvec[i]);
                }
            }
            else
            {
                newvec = new Vector(1);
            }
            return(newvec);
        }
    }

    /**
     * The array of users and groups that are allowed to use the <b>Form</b>.
     * @param vec The names of the form users.
     */
    public void setFormUsers( Vector vec ) throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            PropSetVector(1644, vec);
        }
    }
//---------------------------------------------------------------- Fields

    /**
    * The array of field names on the form.
    * 
    * @return fields
    */
    public Vector getFields() throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            Vector newvec = null;
            String[] oldvec = PropGetStringArray(1646);
            if(oldvec != null && oldvec.length > 0)
            {
                newvec = new Vector(oldvec.length, 1);
                for(int i = 0; i < oldvec.length; i++)
                {
                    newvec.addElement(oldvec[i]);
                }
            }
            else
            {
                newvec = new Vector(1);
            }
            return(newvec);
        }
    }
//---------------------------------------------------------------- ProtectReaders

    /**
    * When set to true, protects the <b>$READERS</b> field from changes when
    * a document composed using the form is replicated or saved.
    * 
    * @return <b>true</b> if protected; <b>false</b> otherwise.
    */
    public boolean isProtectReaders() throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            return(PropGetBool(1647));
        }
    }
    /**
     * When set to true, protects the $READERS field from changes when a
     * document composed using the form is replicated or saved.
     * 
     * @param flag <b>true</b> to protect readers;
     *        <b>false</b> to allow changes.
     */
    public void setProtectReaders(boolean flag) throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            PropSetBool(1647, flag);
        }
    }
//---------------------------------------------------------------- ProtectUsers

    /**
    * When set to true, protects the <b>$UPDATEDBY</b> field from changes
    * when a document composed using the form is replicated or saved.
    * 
    * @return <b>true</b> if protected; <b>false</b> otherwise.
    */
    public boolean isProtectUsers() throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            return(PropGetBool(1648));
        }
    }
    /**
     * When set to true, protects the $UPDATEDBY field from changes when a
     * document composed using the form is replicated or saved.
     * 
     * @param flag <b>true</b> to protect users;
     *        <b>false</b> to allow changes.
     */
    public void setProtectUsers(boolean flag) throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            PropSetBool(1648, flag);
        }
    }
}
