/*
 * Wraps a native newsletter object reached through a handle. It registers itself with its Session
 * when constructed and unregisters before its handle is released in finalize or recycle. The two
 * format methods run a native formatting call that yields a document handle. They then turn that
 * handle into a Document through the given mail database or, when none is given, through the mail
 * database opened from a directory obtained from the session. The subject and score flags and the
 * subject item name are native properties, each read or written under the object's own lock after
 * CheckObject.
 */
package lotus.domino.local;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

public class Newsletter extends NotesBase implements lotus.domino.Newsletter {

    /**
     * Set only by the handle constructor, which rejects null; finalize, recycle and getParent all
     * rely on it.
     */
    private transient Session session;

    /* Native method declarations */
    private native int NformatMsgWithDoclinks(Database maildatabase);

    private native int NformatDocument (Database mailDb , int summaryOptions);

    Newsletter() throws NotesException {}

    Newsletter(Session session, int handle) throws NotesException {
	super(handle, 7);
	if( session == null )
	    throw new NotesException(4404, JavaString.getString("missing_session_object"));
        this.session = session;
	// This registration pairs with the RemoveObject calls in finalize and recycle.
	session.AddObject(this);
    }

    void InternalFinalize() throws NotesException {
	super.finalize();
    }

    public void finalize() throws NotesException {
	session.RemoveObject(this);
	InternalFinalize();
    }

    void InternalRecycle()  throws NotesException {
        super.Recycle();
    }

    public void recycle()  throws NotesException {
 	try {
   	  // Unregistering comes before the handle is released; a NotesException from either step is
   	  // dropped, so recycle does not pass it on to the caller.
   	  session.RemoveObject(this);
          InternalRecycle();
        } catch (NotesException e) { /* do nothing */ }
    }

   public lotus.domino.Document formatMsgWithDoclinks(lotus.domino.Database mailDb) 
 		throws NotesException {

   	int Handle;

		CheckObject();
      synchronized(this){		
        // The native call receives mailDb even when it is null; only the Java code below picks a
        // fallback database to resolve the returned handle.
        Handle = NformatMsgWithDoclinks((Database)mailDb);
	if ( mailDb == null ){
   	     Database mailDb_temp = (Database) session.getDbDirectory("").openMailDatabase();
	     return mailDb_temp.FindOrCreateDocument(Handle);
	}
	else return ((Database)mailDb).FindOrCreateDocument(Handle);
      }
	}
   
   public lotus.domino.Document formatDocument(lotus.domino.Database mailDb, int summaryOptions)
   		throws NotesException {

	int Handle;
	CheckObject();
	synchronized(this){
	 Handle=NformatDocument((Database)mailDb, summaryOptions);
	// Same fallback as formatMsgWithDoclinks: a null mailDb resolves the handle against the opened
	// mail database.
	if ( mailDb == null ){
   	     Database mailDb_temp = (Database) session.getDbDirectory("").openMailDatabase();
	     return mailDb_temp.FindOrCreateDocument(Handle);
         }
	else
	     return ((Database) mailDb).FindOrCreateDocument(Handle);
	}
	}

    /* PROPERTY isDoSubject */
    public boolean isDoSubject() throws NotesException {
	boolean temp;
	CheckObject();
      synchronized(this){
	temp = PropGetBool(1220);
    	}
	    return temp;
    }

    /* PROPERTY setDoSubject */
    public void setDoSubject(boolean doSubject) throws NotesException{
	CheckObject();
      synchronized(this){
	// Uses the same property id as isDoSubject, so the value written here is what that getter
	// reads back.
	PropSetBool(1220, doSubject);
	}
    }

    /* PROPERTY isDoScore */
    public boolean isDoScore() throws NotesException{
	boolean tempScore;
	CheckObject();
      synchronized (this){
	tempScore = PropGetBool(1221);
	}
	    return tempScore;
    }

    /* PROPERTY setDoScore */
    public void setDoScore(boolean doScore) throws NotesException{
	CheckObject();
      synchronized(this){
	    PropSetBool(1221,doScore);
	}
    }  

   /* PROPERTY getSubjectItemName */
    public String getSubjectItemName() throws NotesException{
	String tempItemName;
	CheckObject();
      synchronized(this){
	    tempItemName = PropGetString(1222);
	}
	    return tempItemName;
    }

    /* PROPERTY setSubjectItemName */
    public void setSubjectItemName(String subjectitemname) throws NotesException{
	CheckObject();
      synchronized(this){
	    PropSetString(1222, subjectitemname);
        }
    }
  
    public lotus.domino.Session getParent() throws NotesException {
        return session;
    }    
}
