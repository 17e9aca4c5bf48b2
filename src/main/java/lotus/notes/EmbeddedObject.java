package lotus.notes;

import java.util.Vector;

/**
 * <P>An <b>EmbeddedObject</b> object represents an embedded object in a rich text item.
 * An embedded object can be an object linked from another file, an object embedded
 * from another file, or a file  attachment. The access attributes of an <b>EmbeddedObject</b>
 * object are summarized as follows:<UL><li>The <b>EmbeddedObject</b> object can be a child
 * of a Document object.<li>You do not create an <b>EmbeddedObject</b> object directly.
 * You can obtain it from the Embedded object property of the RichTextItem object,
 * or from the EmbedObjects property of either the Document object or the RichTextItem
 * object.<li>To remove embedded objects, use the remove method of each of the
 * EmbeddedObject objects.</ul><P>Java programmers: See lotus.notes.Object for more
 * information about behavior of <b>EmbeddedObject</b> objects, particularly with
 * regard to recycle methods.</p>
 */
public class EmbeddedObject extends NotesBase
{
//------------------------------------------------------------------------------
// Notes Constants for embedded object types
//------------------------------------------------------------------------------

    /**
     * Constant indicating an embedded type of <b>EmbeddedObject</b>
     */
    public static final int EMBED_OBJECTLINK  = 1452; // type: object link
    
     /**
     * Constant indicating an embedded type of <b>EmbeddedObject</b>
     */
    public static final int EMBED_OBJECT      = 1453; // type: embedded object
    
     /**
     * Constant indicating an embedded type of <b>EmbeddedObject</b>
     */
    public static final int EMBED_ATTACHMENT  = 1454; // type: file attachment

//------------------------------------------------------------------------------
// Datamembers
//------------------------------------------------------------------------------
    private transient Document parent;

//------------------------------------------------------------------------------
// Notes native methods
//------------------------------------------------------------------------------
    private native int Nactivate(boolean editFlag);
    public native void NextractFile(String path);
    public native void NdoVerb(String verb);
    private native void Nremove();

//------------------------------------------------------------------------------
// EmbeddedObject JNI Wrapper property/method implementation
//------------------------------------------------------------------------------

    // constructor intended to be called internally to the JNI Wrapper classes
    protected EmbeddedObject() throws NotesException
    {
    }

    // constructor intended to be called internally to the JNI Wrapper classes
    protected EmbeddedObject(Document doc, int notesARID) throws NotesException  
    {
        super(notesARID, 16);

        if(doc == null)
            throw new NotesException(JavaString.getString("missing_document_object"));

        parent =  doc;
        parent.AddEmbedded(this);
    }

    protected void InternalFinalize() throws NotesException
    {
        super.finalize();   // Which reminds the user not to use it after recycle()
    }

    public void finalize() throws NotesException
    {
        parent.RemoveEmbedded(this);    // Just in case they didn't call recycle()
        InternalFinalize();
    }

    public void recycle() throws NotesException
    {
        try
        {
            parent.RemoveEmbedded(this);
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

    /**
    * Activates an embedded object.
    *  
    * @param flag If <b>true</b>, activates the embedded object for editing; if <b>false</b>,
    *         activates the object for viewing.
    * @return nhObjExtHandle (int) 
    */
    public int activate(boolean flag) throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            return(Nactivate(flag));
        }
    }
//---------------------------------------------------------------- extractFile
    /**
     * Extracts a file.
     * @param sFile The location to extract the file
     */
    public void extractFile(String sFile) throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            NextractFile(sFile);
        }
    }
//------------------------------------------------------------------- doVerb
    /**
     * Performs an action on an embedded object.
     * @param verb For objects linked or embedded from files, this is one of the
     *         verbs returned in the Verbs property of the object.
     */
    public void doVerb(String verb) throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            NdoVerb(verb);
        }
   }
//---------------------------------------------------------------- remove

    /**
     * Deletes an embedded object from a rich text item.
     */
    public void remove() throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            Nremove();
            parent.RemoveEmbedded(this);
            cpp_object = 0;
            finalize();
        }
    }
//---------------------------------------------------------------- Name

    /**
     * The name bound to the object.
     * @return name
     */
    public String getName() throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            return(PropGetString(1440));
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

//------------------------------------------------------------------------------
// Other property get methods
//------------------------------------------------------------------------------

    /**
    * The server and class name of the host that created the object.
    * 
    * @return className
    */
    public String getClassName() throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
        return(PropGetString(1441));
        }
    }
//---------------------------------------------------------------- Source

    /**
    * The source file of the embedded object.
    * 
    * @return source
    */
    public String getSource() throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            return(PropGetString(1442));
        }
    }
//---------------------------------------------------------------- Type

    /**
    * The type of the object, representing one of the following constants:
     * EMBED_OBJECTLINK, EMBED_OBJECT, or EMBED_ATTACHMENT.
     * 
     * @return type
    */
    public int getType() throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            return(PropGetInt(1443));
        }
    }
//---------------------------------------------------------------- FileSize

    /**
    * The size of the embedded object.
    * 
    * @return fileSize
    */
    public int getFileSize() throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            return(PropGetInt(1444));
        }
    }
//---------------------------------------------------------------- Parent

    public RichTextItem getParent() throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 
            int adtParent = PropGetAdt(1445);
            return((RichTextItem)parent.FindOrCreateItem(adtParent));
        }
    }
//---------------------------------------------------------------- Verbs

    /**
    * The array of verbs that can be used to act on the embedded objects.
    * 
    * @return verbs
    */
    public Vector getVerbs() throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            Vector newvec = null;
            String[] oldvec = PropGetStringArray(1446);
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
//---------------------------------------------------------------- Object

    /**
    * The identifier of the embedded object.
    * 
    * @return object
    */
    public int getObject() throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 
            return(PropGetInt(1447));
        }
    }

}
