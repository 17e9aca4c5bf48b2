package lotus.notes;

/**
 * <P>A <b>Newsletter</b> object represents a list of Document objects in the
 * newsletter format. A newsletter displays document titles, contains
 * user-specified text (called <i>doclinks</i>) that can be used when a reader
 * wants to open a document corresponding to a line in the newsletter document
 * list. A newsletter does not provide access to Notes views or folders. The access
 * attributes of a <b>Newsletter</b> object are summarized as follows:<UL><li>In
 * Java, a newsletter is a child of the Session object.<li>In LotusScript, a
 * newsletter is a child of the Session object.<li>You create a <b>Newsletter</b>
 * object by using CreateNewsletter method of the Session object.<li>To delete a
 * newsletter, let it go out of scope.</ul><P>Java programmers: See lotus.notes.Object
 * for more information about behavior of <b>Newsletter</b> objects,
 * particularly with regard to recycle methods.</p>
 */
public class Newsletter extends NotesBase
{
//------------------------------------------------------------------------------
// Datamembers
//------------------------------------------------------------------------------
    private transient Session session;

//------------------------------------------------------------------------------
// Notes native methods
//------------------------------------------------------------------------------
    private native int NformatMsgWithDoclinks(Database db);
    private native int NformatDocument(Database mailDb, int docHandle);

//------------------------------------------------------------------------------
// Newsletter JNI Wrapper property/method implementation
//------------------------------------------------------------------------------

    // constructor intended to be called internally to the JNI Wrapper classes
    protected Newsletter() throws NotesException
    {
    }

    // constructor intended to be called internally to the JNI Wrapper classes
    protected Newsletter(Session session, int notesARID) throws NotesException  
    {
        super(notesARID, 7);

        if(session == null)
            throw new NotesException(JavaString.getString("missing_session_object"));

        this.session = session;
        session.AddObject(this);
    }

    protected void InternalFinalize() throws NotesException
    {
        super.finalize();   // Which reminds the user not to use it after recycle()
    }

    public void finalize() throws NotesException
    {
        session.RemoveObject(this);    // Just in case they didn't call recycle()
        InternalFinalize();
    }

    public void recycle() throws NotesException
    {
        try
        {
            session.RemoveObject(this);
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

//---------------------------------------------------------------- FormatMsgWithDoclinks

    /**
     * Generates document lines as doclinks
     * formatted to a document.
     *
     * @param mailDb The database to send the document to. Set to null if you do
     *        not want to send the message right now. If you do not want to send the
     *        document, but you do want to associate it with a specified database
     *        (for example, to write to a local database), use this parameter.
     */
    public Document formatMsgWithDoclinks( Database mailDb ) throws NotesException
    {
        CheckObject();
        synchronized(this)
        {
            int arid = NformatMsgWithDoclinks( mailDb );
            if ( mailDb == null )
            {
                return DbDirectory.openMailDatabase( session ).FindOrCreateDocument( arid );
            }
            else
                return mailDb.FindOrCreateDocument( arid );
        }
    }

//---------------------------------------------------------------- FormatDocument

    /**
     * Generates document lines as doclinks for a given Document object.
     *
     * @param db The database in which the Document object resides in order to
     *        create an empty document in that database. The document generated is
     *        saved in that database and must be accessed from the Document object
     *        in the path of the Database object.
     * @param docHandle A handle to an existing Document object.
     */
    public Document formatDocument( Database db, int docHandle ) throws NotesException
    {
        CheckObject();
        if ( db == null )
            throw new NotesException(JavaString.getString("missing_db_object"));
        if ( db != null )
        {
            synchronized(this)
            {
                int arid = NformatDocument( db, docHandle );
                return (db.FindOrCreateDocument( arid ));
            }
        }
        return null;
    }

//---------------------------------------------------------------- DoSubject

    /**
    * A Boolean value that determines whether the subject line for the
    * Document object is included.
    * 
    * @return <b>true</b> if the subject line is included;
    * <b>false</b> if the subject line is not included.
    */
    public boolean isDoSubject() throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            return(PropGetBool(1220));
        }
    }
    /**
     * A Boolean value that determines whether the subject line for the Document
     * object is included.
     * 
     * @param flag <b>true</b> to include the subject;
     *        <b>false</b> to not include the subject.
     */
   public void setDoSubject(boolean flag) throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            PropSetBool(1220, flag);
        }
    }
 //---------------------------------------------------------------- DoScore

    /**
    * A Boolean value that determines whether relevance scores are included
    * for documents in the Document collection.
    * 
    * @return <b>true</b> if relevance values are included;
    * <b>false</b> if relevance values are not included.
    */
    public boolean isDoScore() throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            return(PropGetBool(1221));
        }
    }
    /**
     * A Boolean value that determines whether relevance scores are included
     * for documents in the Document collection.
     * 
     * @param flag <b>true</b> if relevance values are included;
     *        <b>false</b> if relevance values are not included.
     */
    public void setDoScore(boolean flag) throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            PropSetBool(1221, flag);
        }
    }
//---------------------------------------------------------------- SubjectItemName

    /**
    * The name of the item to be used to generate the subject line of the
    * newsletter. The default value is Subject. If set to a value other than
    * Subject, the subject line will contain the specified item. If it is
    * set to a name other than Subject, and that item is missing in any
    * particular document, that document will print [[no such item:
    * (itemname)]]. If it is set to any item for which there is no value for
    * a document, nothing is printed.
    * 
    * @return subjectItemName
    */
    public String getSubjectItemName() throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            return(PropGetString(1222));
        }

    }
    /**
     * The name of the item to be used to generate the subject line of the
     * newsletter. The default value is Subject. If set to a value other than
     * Subject, the subject line will contain the specified item. If it is
     * set to a name other than Subject, and that item is missing in any
     * particular document, that document will print [[no such item:
     * (itemname)]]. If it is set to any item for which there is no value for
     * a document, nothing is printed.
     * <p>A null value sets this property to the default, Subject.</p>
     * 
     * @param itemName The name of the item.
     */
    public void setSubjectItemName(String itemName) throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            PropSetString(1222, itemName);
        }
    }
}
