package lotus.notes;

import java.util.Vector;

/** 
 * <P>A <b>Log</b> object allows a program to write information (to a log file, a log
 * database, or a Notice Log view) about Domino events, programming events
 * triggered by an agent, or actions the program performs. You can also leave
 * the log without a destination and access its contents to feed another
 * destination. Once you set up the log, you can add entries to it and close it
 * when you are through entering data.<P>The access attributes of a <b>Log</b>
 * object are summarized as follows:<UL><li>The <b>Log</b> object can be a child
 * of a Session object.<li>To create a <b>Log</b> object in Java and
 * LotusScript, use the CreateLog method in the Session object. (In earlier
 * versions of the product, a program could create only one <b>Log</b> object,
 * and you obtained that object through the Log property of the Session object
 * or the NotesSession method.)<li>Use logging methods to create an entry in a
 * file, mail in a log file, a Domino log database, or an agent.<li>To read log
 * entries, access the database using a Database object. To display log entries
 * in a Notes view or Notes Log database, you must set the database properties
 * to display them.<li>A view or Log database contains documents created by the
 * Notes system. There is a separate document created every time the program
 * triggered by the agent runs.<li>Max Internal Log Event specifies the maximum
 * number of events a single agent instance can log before an entry comes into
 * the notice log.</ul><P>Java programmers: See lotus.notes.Object for more
 * information about behavior of <b>Log</b> objects, particularly with regard to
 * recycle methods.</p> 
 */
public class Log extends NotesBase
{
//------------------------------------------------------------------------------
// Datamembers
//------------------------------------------------------------------------------
    private transient Session session;
    private static final int EVT_UNKNOWN     = 0;
    private static final int EVT_COMM        = 1;
    private static final int EVT_SECURITY    = 2;
    private static final int EVT_MAIL        = 3;
    private static final int EVT_REPLICA     = 4;
    private static final int EVT_RESOURCE    = 5;
    private static final int EVT_MISC        = 6;
    private static final int EVT_SERVER      = 7;
    private static final int EVT_ALARM       = 8;
    private static final int EVT_UPDATE      = 9;

    /**
    * Constant indicating a severity of <b>Log</b> 
     */
    public static final int SEV_UNKNOWN      = 0;
    
    /**
    * Constant indicating a severity of <b>Log</b> 
    */
    public static final int SEV_FATAL        = 1;
    
    /**
    * Constant indicating a severity of <b>Log</b> 
    */
    public static final int SEV_FAILURE      = 2;
    
    /**
    * Constant indicating a severity of <b>Log</b> 
    */
    public static final int SEV_WARNING1     = 3;

    /**
    * Constant indicating a severity of <b>Log</b> 
     */
    public static final int SEV_WARNING2     = 4;
    
    /**
    * Constant indicating a severity of <b>Log</b> 
     */
    public static final int SEV_NORMAL       = 5;

    /**
    * Constant indicating a type of <b>Log</b> 
     */
    public static final int EV_UNKNOWN       = 0;
    
    /**
    * Constant indicating a type of <b>Log</b> 
     */
    public static final int EV_COMM          = 1;
    
    /**
    * Constant indicating a type of <b>Log</b> 
     */
    public static final int EV_SECURITY      = 2;
    
    /**
    * Constant indicating a type of <b>Log</b> 
    */
    public static final int EV_MAIL          = 3;
    
    /**
    *  Constant indicating a type of <b>Log</b> 
    */
    public static final int EV_REPLICA       = 4;
    
    /**
    * Constant indicating a type of <b>Log</b> 
     */
    public static final int EV_RESOURCE      = 5;
    
    /**
    *  Constant indicating a type of <b>Log</b> 
    */
    public static final int EV_MISC          = 6;
    
    /**
    * Constant indicating a type of <b>Log</b> 
     */
    public static final int EV_SERVER        = 7;
    
    /**
    * Constant indicating a type of <b>Log</b> 
     */
    public static final int EV_ALARM         = 8;
    
    /**
    * Constant indicating a type of <b>Log</b> 
     */
    public static final int EV_UPDATE        = 9;

//------------------------------------------------------------------------------
// Notes native methods
//------------------------------------------------------------------------------
    private native void NopenNotesLog(String server, String logdbName);
    private native void NopenFileLog(String logFile);
    private native void NopenMailLog(Vector recipients, String logsubject);
    private native void NopenAgentLog();
    private native void NlogAction(String desc);
    private native void NlogError(int code, String desc);
    private native void NlogEvent(String desc, String name, int type, int severity);
    private native void Nclose();

//------------------------------------------------------------------------------
// Log JNI Wrapper property/method implementation
//------------------------------------------------------------------------------

    // constructor intended to be called internally to the JNI Wrapper classes
    protected Log() throws NotesException
    {
    }

    // constructor intended to be called internally to the JNI Wrapper classes
    protected Log(Session session, int notesARID) throws NotesException  
    {
        super(notesARID, 12);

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

//---------------------------------------------------------------- OpenNotesLog
    /**
     * Creates a new Domino log database (or uses an existing Domino log database)
     * for the log. Calls to LogError and LogAction log into the Domino log 
     * database. Separate Log databases are automatically created for each
     * server, but a common database cannot be shared among servers.
     *
     * <p>Calling openNotesLog is similar to the way a LotusScript program uses the
     * front-end method NsfDbOpen.</p> <p>OpenNotesLog is the only available
     * method for logging from an agent, unless you use the utility functions.
     * To examine log information from an agent, or from Java and LotusScript,
     * use the Notes views in the Notice Log database (LOG.NSF).</p>
     *
     *NOTE: openNotesLog does not produce a log file. The program logs locally,
     * and the log file has no contents when the program terminates until
     * close is called.
     *
     * @param serverName The name of the server where the Log database resides.
     *         If null use serverName = LOCAL.
     * 
     * @param logFileName The name of the file to be created or used.
     *         If the null use logFileName = LOG.NSF.
     */
    public void openNotesLog( String serverName, String logFileName ) throws NotesException
    {
        CheckObject();
        synchronized(this)
        {
            NopenNotesLog( serverName, logFileName );
        }
    }

//---------------------------------------------------------------- OpenFileLog

    /**
     * Creates a new log file (or uses an existing log file) for the log.
     * Calls to LogError and LogAction log into the log file.
     *
     * <p>Calling open name method is similar to the way a LotusScript
     * program uses the native method NsfDbOpen.</p> 
     *
     * @param logFileName The name of the text file to be created or used.
     */
    public void openFileLog( String logFileName ) throws NotesException
    {
        CheckObject();
        synchronized(this)
        {
            NopenFileLog( logFileName );
        }
    }

//---------------------------------------------------------------- OpenMailLog

    /**
     * Prepares to send a mail message (the log) to a list of recipients when
     * close is called.
     *
     * @param recipients The names of the recipients. The destination of the 
     * mail message must support the MemoOrNote datatype.
     *
     * @param logSubject The subject line for the mail message. 
     */
    public void openMailLog( Vector recipients, String logSubject ) throws NotesException
    {
        CheckObject();
        synchronized(this)
        {
            NopenMailLog( recipients, logSubject );
        }
    }

//---------------------------------------------------------------- OpenAgentLog

    /**
     * Creates a record in the agent log. The contents of the log (which cannot
     * be used by another destination) are sent using the sendTo method of the
     * Session object to a mail file that supports the MemoOrNote datatype if
     * the agent succeeds; otherwise, they are sent to the log owner.
     *
     * Agent logs are sent automatically to the owner of the agent when the
     * program terminates.
     *
     * Because an agent can be invoked again, an agent log records each invocation 
     * as a separate agent-log record. If the log is used within a loop, only 
     * part of it could be sent to the owner before the entire log is full. An 
     * overflow of the log indicates no new information.
     */
    public void openAgentLog() throws NotesException
    {
        CheckObject();
        synchronized(this)
        {
            NopenAgentLog();
        }
    }

//---------------------------------------------------------------- LogAction

    /**
     * Logs an action, such as:<br>- An agent reporting that it is about to enter 
     * a loop or that it is working on a certain line number within the agent. 
     * This information is subsequently used for debugging.<br>- A general 
     * description of EXE-type agent activity.<br><p>
     *
     * Log actions can be written for a Domino log or a local log. The log files 
     * have different formats and must be processed differently; see close.<br>
     * <p>No log entry is created unless openAgentLog, openMailLog, openFileLog, 
     * or openNotesLog is called. If a log is created, logAction decides whether 
     * to record the results based on whether the previous log statement 
     * determined that an error requiring action occurred.</p>
     *
     * @param description A textual explanation of the action taken, with details.
     */
    public void logAction( String description ) throws NotesException
    {
        CheckObject();
        synchronized(this)
        {
            NlogAction( description );
        }
    }

//---------------------------------------------------------------- LogError

    /**
     * Logs an error identification code value and stops execution.<br>
     * Log files have different formats, depending on how they are opened and 
     * completed. See close. <p>
     *
     * If a log is created, the method decides whether to record the result based 
     * on whether these conditions occurred:<br>- Any previous log-error statement.
     * <br>- These did occur, and a trigger requires action.<br><p>
     * If such items have not occurred, this statement is ignored.</p>
     *
     * @param code The identification code value for the type of error that occurred.
     * @param description A textual description or explanation of the error.
     */
    public void logError( int code, String description ) throws NotesException
    {
        CheckObject();
        synchronized(this)
        {
            NlogError( code, description );
        }
    }

//---------------------------------------------------------------- Event

    /**
     * Creates a Notice Log view entry for an error and sends an alarm if 
     * configured to do so. A problem must be documented with a Notice Log view 
     * entry and alarm instead of (or in addition to) a local log file if the 
     * log cannot be read and corrected by an administrator or if it might be 
     * overwritten by the next Log statement. logEvent is equivalent to the 
     * LotusScript Log agent method LogEvent.<br>
     *
     * Log actions can be written for a Domino log or a local log. The log files 
     * have different formats and must be processed differently; see close.<br>
     * <p>A log entry is created only if a log is created, which requires logging. 
     * The method decides whether to record the result based on whether a previous 
     * log statement determined that an error requiring some action has occurred.
     * </p>
     *
     * @param description A textual description or explanation of the error.
     * @param name The name of the source of the problem or the target object.
     *         To be most useful to Domino administrators, use the full hierarchical
     *         name.
     * @param eventType The event type.
     * @param severity The error severity
     */
    public void logEvent( String description, String name, int eventType, int severity ) throws NotesException
    {
        CheckObject();
        synchronized(this)
        {
            NlogEvent( description, name, eventType, severity );
        }
    }               
//---------------------------------------------------------------- Close

    /**
     * Completes the log and closes it, even if no logging has taken place. If
     * names have been accumulated but no mail has been sent, close sends mail
     * notification and then closes the log.<br><p>
     *
     * A mail log arrives as a mail message. The subject line contains the date
     * and time the log was initiated and a summary of contents (0 items, which
     * are usually actions, and 0 errors). For example, 10/13/89 By C:\R40\DATA\LOG.TXT
     *  2 Actions 1 Errors</p>
     *
     * <p>A file log is deleted only if it has no content. (Actions and errors are
     * content.)<br>Events sent to a local file have the format:<br>
     * - Actions have the keyword $ACTION or&lt;*&gt;. The text that follows describes 
     * the action. While actions are being written, the file is locked.<br>
     * - Events have the keyword 101 or $ERROR and two lines of text, the first line 
     * containing the time, date, error number, and description and the second line 
     * containing details.<P>
     *
     * When the file is complete, close unlocks it. Another program can start a 
     * series of actions for that file. You must delete the file when the final 
     * action has been recorded.</p>
     *
     * <p>For a local Domino log database using the actions and error methods, the 
     * entries are written directly into the database.<br>For information about 
     * the structure, see the Information about the Log Database forms table in the 
     * first Log section.<br> <p>
     *
     * An agent log arrives in the mailbox of the agent&#39;s owner. The mail subject 
     * line contains the date and time of the agent invocation and a summary of the 
     * contents, as in a mail Log.</p> 
     */
    public void close() throws NotesException
    {
        CheckObject();
        synchronized(this)
        {
            Nclose();
        }
    }
//---------------------------------------------------------------- LogErrors

    /**
     * When set to true, logs information to the Log view for the program using
     * the Log object. The information can be sent to a log file, a Domino log
     * database, a memo, or an agent log that must be remailed later.
     * 
     * @return <b>true</b> if log is enabled; <b>false</b> if log is not enabled.
     */
    public boolean isLogErrors() throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            return(PropGetBool(1311));
        }
    }
    /**
     * When set to true, logs information to the Log view for the program using
     * the Log object. The information can be sent to a log file, a Domino log
     * database, a memo, or an agent log that must be remailed later.
     * 
     * @param flag <b>true</b> to enable log;
     *        <b>false</b> to disable log.
     */
    public void setLogErrors(boolean flag) throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            PropSetBool(1311, flag);
        }
    }
//---------------------------------------------------------------- LogActions

    /**
     * When set to true, logs actions to the Log view for the current program.
     * This creates a trace of what an agent did as it executed.
     * 
     * @return <b>true</b> if actions are logged;
     *         <b>false</b> if actions are not logged.
     */
    public boolean isLogActions() throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            return(PropGetBool(1312));
        }
    }
    /**
     * When set to true, logs actions to the Log view for the current program.
     * This creates a trace of what an agent did as it executed.
     * 
     * @param flag <b>true</b> to log actions;
     *        <b>false</b> to not log actions.
     */
    public void setLogActions(boolean flag) throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            PropSetBool(1312, flag);
        }
    }
//---------------------------------------------------------------- NumActions

    /**
    * The number of actions that have been logged. If more than 32,767
    * actions have occurred, this property holds the high part of the
    * number; an additional integer is logged for the low portion. If more
    * than 2,147,450,880 actions have occurred, both parts of this number
    * are FFFFH.
    * 
    * @return numActions
    */
    public int getNumActions() throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            return(PropGetInt(1313));
        }
    }
//---------------------------------------------------------------- NumErrors

    /**
    * The number of errors that have been logged. If more than 32767 errors
    * have occurred, this property holds the high part of the number; an
    * additional integer is logged for the low portion. If more than
    * 2,147,483,647 errors have occurred, both parts of this number are
    * FFFFH.
    * 
    * @return numErrors
    */
    public int getNumErrors() throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            return(PropGetInt(1314));
        }
    }
//---------------------------------------------------------------- OverwriteFile

    /**
    * When set to true, deletes and recreates the log file each time the
    * program runs.
    * 
    * @return <b>true</b> if the file is overwritten;
    * <b>false</b> if the file is not overwritten.
    */
    public boolean isOverwriteFile() throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            return(PropGetBool(1315));
        }
    }
    /**
     * When set to true, deletes and recreates the log file each time the program runs.
     * 
     * @param flag <b>true</b> to overwrite the file;
     *        <b>false</b> to not overwrite the file.
     */
    public void setOverwriteFile(boolean flag) throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            PropSetBool(1315, flag);
        }
    }
//---------------------------------------------------------------- ProgramName

    /**
    * The name of the current program using the Log object.
    * 
    * @return programName
    */
    public String getProgramName() throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            return(PropGetString(1316));
        }
    }
    /**
     * The name of the current program using the Log object.
     * 
     * @param name An arbitrary name for the program used by the current agent.
     */
    public void setProgramName( String name ) throws NotesException 
    {
        CheckObject();
        synchronized(this)
        { 			
            PropSetString(1316, name );
        }
    }
//------------------------------------------------------------------------------
// Stringizers
//------------------------------------------------------------------------------
    public String toString()
    {
        try
        {
            return getProgramName();
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
