/*
 * Runs as a server add-in thread that sends mail probes on a schedule and measures how long their
 * replies take to arrive. runNotes loops over passes. updateConfiguration rebuilds the probe
 * schedule from the documents of a view in the statistics event database, at most every three
 * minutes, after making sure the add-in's mail-in database exists. When that database's record is
 * missing, it files an Administration Process request to create it. probe sends each due probe
 * with a subject from which the statistic name and an expiry time can later be extracted, and
 * records that subject in probe_list; processReturnedProbes then scans and empties the mail-in
 * Inbox, posts response times as statistics and logs failed or expired probes as events. A fresh
 * Notes session is created at the start of every pass and recycled at its end, so databases, views
 * and documents taken from it are valid only within that pass.
 */
package lotus.notes.addins.ispy;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import lotus.domino.Base;
import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.DbDirectory;
import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.Log;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.notes.addins.InternationalResources;
import lotus.notes.addins.JavaServerAddin;
import lotus.notes.addins.ispy.util.ActiveList;
import lotus.notes.addins.ispy.util.Appointment;
import lotus.notes.addins.ispy.util.Schedule;

/**
  <STRONG>Title</STRONG><BR>
  MAIL POLLER<BR><BR>
  <STRONG>Description</STRONG><BR>
  The mail poller sends the mail probes defined in the statistics event database to their
  target recipients.  Each probe message carries a MailProbeID as its subject.  The poller
  then watches the Inbox of the ISpy mail-in database for the replies, calculates the mail
  response times and reports them as statistics.  Probes that fail or time out are logged
  as events.<BR><BR>
*/
public class MailPoller extends JavaServerAddin
{

  // - - - - - - - - - - - - - - - -   CONSTANT VALUES   - - - - - - - - - - - - - - - -

  /** Indicates an INITIALIZING state. */
  public static final int INITIALIZING			= 0;
  /** Indicates an UPDATING_CONFIG state. */
  public static final int UPDATING_CONFIG			= 1;
  /** Indicates an PROBING state. */
  public static final int PROBING				= 2;
  /** Indicates an IDLE state. */
  public static final int IDLE				= 3;


  // - - - - - - - - - - - - - - -   SESSION AND STATE   - - - - - - - - - - - - - - -

  private Session notes_session;
  /**
   * Starts as INITIALIZING; updateConfiguration and runNotes move it through UPDATING_CONFIG,
   * PROBING and IDLE via setState, and getPollerState reads it under the same lock so another thread
   * sees a consistent value.
   */
  private int state = INITIALIZING;

  // - - - - - - - - - - - - - - -   CONTENTS SET FROM THE ISPY CLASS  - - - - - - - - - - - - - - -

  /** Support for internationalization. */
  private InternationalResources international_string;
  /** The name of the statistics event database. */
  private String STAT_EVENTS_DB_NAME;
  /** The name of the Inbox view. */
  private String INBOX_VIEW_NAME;
  /** The description assigned to the ISPY Mail-In Database when created. */
  private String MAIL_IN_RECORD_DESC;
  /** The name of the mail template to use when creating the target mail database. */
  private String MAIL_TEMPLATE;

  // - - - - - - - - - - - - - - -   SPECIFIC TO THIS CLASS  - - - - - - - - - - - - - - -

  /** The statistics database */
  private Database stat_events_db;
  /** The server we are running on. */
  String this_server;
  // Used only to determine if the Appointment for a given mail-probe-document has
  // been modified or not.  If not, we preserve the original appoint time/slot.
  private Date last_schedule_update_time;
  /** The name to use when identifying ourself. */
  private String addin_name;
  /** The name of the mail server. */
  private String mail_server;
  /** The name of the ISpy Mail-In file. */
  private String mail_file;
  /** The specified name of the mailer. */
  private String from_name;
  /** The name of this server's domain. */
  private String mail_domain;
  /** The view of mail probe defintions. */
  private View mail_probes_view;
  /** The number of milliseconds in one minute. */
  private final int ONE_MINUTE = 1000*60;
  /** The list of mail probe definitions including the time/slots they will be sent on. */
  private Schedule probe_schedule = new Schedule();
  /** The name of the event queue to use when logging messages/events. */
  private static String EVENT_QUEUE_NAME;
  /** The log. */
  private Log event_handle;
  /** The list of selected statistics results and view category names that are used to drive meter polling. */
  private ActiveList stat_list = new ActiveList();
  // The list of outstanding mail probes.
  Vector probe_list = new Vector();
  
  /**
   * Time at which updateConfiguration next rebuilds the configuration; after each rebuild attempt
   * it moves UPDATE_INTERVAL (3 × 60000 = 180000 ms) ahead, and sleep also uses it as the latest
   * wake-up time.
   */
  private Date nextUpdate;
  // The interval at which to update add-in settings from the Statistics
  // Event Database.  The value is in milliseconds.
  private int UPDATE_INTERVAL = 3 * 60000;
  
  /**
   * Time of the earliest scheduled appointment, or null when there is none; it decides whether a
   * pass probes, how long processReturnedProbes keeps polling and how long the loop sleeps. It is
   * cleared when the configuration is rebuilt and when probing fails.
   */
  Date next_appointment;

  // -------------------------  Variables made current for the ADMINP requests  -------------------------

  /** Whether an error message about the ISPY Mail-In Database has been sent. */
  private boolean sent_event_error_messsage = false;
  /** ADMINP code to automate the creation of the Mail-In Database. */
  private final String CREATE_MAIL_IN_DB_PROXY_ACTION = "64";
  /** Name of the Administration Requests database (ADMIN4.NSF). */
  private final String ADMIN_RQST_DB_NAME = "admin4.nsf";
  /** Form name of documents in the database. */
  private final String ADMIN_RQST_FORM = "AdminRequest";
  /** View name in the Administration Requests database used to check for similar requests in the queue. */
  private final String ADMIN_RQSTS_VIEW = "($Requests)";
  /** Name used for the field containing the Notes Name of the user. */
  private final String PROXY_NAME_LIST_FIELD = "ProxyNameList";
  /** Name used for the field containing the Notes Server Name. */
  private final String PROXY_SERVER_FIELD = "ProxyServer";
  /** Name used for the field containing the Notes Server or User Name making the ADMINP request. */
  private final String PROXY_AUTHOR_FIELD = "ProxyAuthor";
  /** Name used for the field containing the process that handles the request. */
  private final String PROXY_PROCESS_FIELD = "ProxyProcess";
  /** Name used for the field containing the specific ADMINP requested action code. */
  private final String PROXY_ACTION_FIELD = "ProxyAction";
  /** Name used for the field containing the file name of the template database. */
  private final String PROXY_DB_SRC_FIELD = "ProxyDatabaseSourcePath";
  /** Name used for the field containing the text item. */
  private final String PROXY_TXT_ITEM1_FIELD = "ProxyTextItem1";
  /** Name used for the field containing another text item. */
  private final String PROXY_TXT_ITEM2_FIELD = "ProxyTextItem2";
  /** Name used for the the type field in the AdminRequest forms. */
  private final String ADMIN_TYPE_FIELD = "Type";
  /** Option field name containing the original source server for the ADMINP request. */
  private final String PROXY_SRC_SERVER_FIELD = "ProxySourceServer";


  // - - - - - - - - - - - - - - - - - - -   CLASS GLOBAL DEBUG STUFF  - - - - - - - - - - - - - - - - - -

  /** The debug level. */
  private int debug ;

  // - - - - - - - - - - - - - - - - - - - - -   CONSTRUCTORS  - - - - - - - - - - - - - - - - - - - - -

  /**
    Constructor.
    @param international_string the internationlaized strings for the add-in.
    @param debug the debug level.
  */
  public MailPoller(InternationalResources international_string,
  int debug)
  {
    super();
    this.international_string = international_string;
    this.debug = debug;
    // Initialize the more frequently used strings pulled in from the resource file.
    STAT_EVENTS_DB_NAME = international_string.getString("statistics_database_name");
    // These resource strings are read once here and reused for every log message, event and
    // database lookup during the add-in's life.
    addin_name = international_string.getString("addin_name");
    INBOX_VIEW_NAME = international_string.getString("view_inbox");
    EVENT_QUEUE_NAME = international_string.getString("event_queue_name");
    MAIL_IN_RECORD_DESC = international_string.getString("mail_in_record_description");

		// nextUpdate starts at construction time, so the first updateConfiguration call always
		// finds it due and builds the schedule at once.
		nextUpdate = new Date();
  }


  // - - - - - - - - - - - - - - - - - - - - - - -  METHODS  - - - - - - - - - - - - - - - - - - - - - -

  /**
    Returns the current state of the mail poller observer.
  */
  public synchronized int getPollerState()
  {
    return state;
  }

  /**
    Begins the thread execution.
  */
  public void runNotes()
  {

    // initialize runs once; if it fails the method returns before the loop, so the shutdown
    // statistics cleanup in the later finally is never reached, and the failure is written to the
    // server log.
    try
    {
      initialize();
    }
    catch ( NotesException ne )
    {
      AddInLogErrorText(addin_name + ": " +
                     international_string.getString("error_mailpoller_initialize"),
                     0);
      // The error text is logged only when non-empty, while the stack trace is printed when
      // debugging or when there was no text, so an error without text still leaves some output;
      // the same pattern recurs in the catches below.
      if (ne.text != null && ne.text.length() > 0)
      	AddInLogErrorText(addin_name + ": " +
                     ne.text,
                     0);
			if (debug > 0 || ne.text == null || ne.text.length() == 0)
				ne.printStackTrace();
      return;
    }

    try
    {
      // Each pass refreshes the configuration, then probes only if the earliest appointment time
      // has already passed; whatever happens, the finally recycles the session, marks the add-in
      // IDLE and sleeps.
      while ( addInRunning() )
      {
        try
        {
					// Refresh the configuration from the statistics event database.
					try { updateConfiguration(); }
					catch ( NotesException ne )
					{
						// A Notes error during configuration is promoted to fatal, so it ends the
						// add-in instead of being logged and tried again on the next pass like
						// errors from probing.
						throw new ISpyFatalException(ne.text);
					}
          // Read after updateConfiguration, which may have rebuilt the schedule; a null result
          // means nothing is scheduled and the pass goes straight to sleeping.
          next_appointment = probe_schedule.getTimeOfNextAppointment();
          if ( next_appointment != null &&
             next_appointment.getTime() < System.currentTimeMillis() )
          {
            // PROBING is checked in the finally below to decide whether the completion message is
            // printed.
            setState(PROBING);
            if ( debug > 0 )
              System.out.println( new Date() +
                               " ISpy: Starting mail probes..." );
            probe();
            // Reached only after probe returned normally, because probe rethrows its
            // NotesException; it polls the Inbox until the outstanding probes are resolved or the
            // next appointment is due.
            processReturnedProbes();
          }
        }
        catch ( ISpyFatalException ife )
        {
          // Stops the add-in and rethrows to leave the loop; the finally below still runs first,
          // then the outer catch writes the message and the generic fatal text to the log.
          super.stopAddin();
          throw( ife );
        }
        catch ( NotesException ne )
        {
        	if (ne.text != null && ne.text.length() > 0)
      			AddInLogErrorText(addin_name + ": " +
                     ne.text,
                     0);
				if (debug > 0 || ne.text == null || ne.text.length() == 0)
          ne.printStackTrace();
        }
        catch ( InterruptedException ie )
        {
          interrupt(); // set the interrupted flag to exit
        }
        catch ( Exception e )
        {
      		String errMsg = e.getMessage();
      		if (errMsg != null && errMsg.length() > 0)
      			AddInLogErrorText(addin_name + ": " +
                     e.getMessage(),
                     0);
      		if (debug > 0 || errMsg == null || errMsg.length() == 0)
      			e.printStackTrace();
        }
        finally
        {
          // Recycling the session at the end of every pass means the next pass works only with
          // objects obtained again after updateConfiguration creates a new session.
          cleanupDatabasesAndViews();
          if ( getPollerState() == PROBING && debug > 0 )
            System.out.println( new Date() +
                             " ISpy: ...MAIL probes complete." );
          setState(IDLE);
          // Receives the appointment time read during this pass; sleep wakes for whichever is
          // sooner, that appointment or the next configuration update.
          sleep(next_appointment);
        }
      }
    }
    catch( ISpyFatalException ife )
    {
      String errMsg = ife.getMessage();
      if (errMsg != null && (errMsg.compareTo("") != 0))
      	AddInLogErrorText(addin_name+": " +
                     errMsg,
                     0);
			if (debug > 0 || errMsg == null || errMsg.length() == 0)
				ife.printStackTrace();

      AddInLogErrorText(addin_name+": " +
                     international_string.getString("mail_poller_fatal"),
                     0);
    }
    catch ( InterruptedException te ){}
    finally
    {
      // Runs on every exit from the loop, including fatal errors and interruption, calling
      // StatDelete for every statistic name stat_list currently holds.
      deleteStats(stat_list.getList()); // cleanup all stats on shutdown
    }
  }

  /**
    Initialize the sender name, the server name and the mail template name.
    @exception NotesException Thrown by Lotus/Notes.
  */
  private void initialize() throws NotesException
  {
    Session session = null;
    try
    {
      // This session is used only to read identity and the template setting and is recycled before
      // returning; the main loop opens its own sessions.
      session = NotesFactory.createSession();
    }
    catch ( NotesException e )
    {
      e.text = ISpy.updateErrString(e, international_string.getString("error_create_session"));
      throw e;
    }

    try
    {
      // from_name is both the sender of every probe and the name looked up in the address book to
      // find the mail-in record, so both uses depend on this one value.
      from_name = addin_name+" on "+session.getCommonUserName();
      // this_server is compared with the SourceServerName values of probe documents and with the
      // ProxyAuthor of pending admin requests, so it must be the full server name those fields
      // hold.
      this_server = session.getUserName();

      // A missing or empty DefaultMailTemplate environment value falls back to the template name
      // from the resources.
      MAIL_TEMPLATE = session.getEnvironmentString("DefaultMailTemplate", true);
			if (MAIL_TEMPLATE == null || MAIL_TEMPLATE.length() == 0)
				MAIL_TEMPLATE = international_string.getString("mail_template");
    }
    finally
    {
      session.recycle();
      session = null;
    }
  }

  /**
    Update the configuration of statistics for the local server.
    @exception NotesException
    @exception InterruptedException
		@exception ISpyFatalException
  */
  private void updateConfiguration() throws NotesException, InterruptedException, ISpyFatalException
  {
    boolean fileExists = false;
    boolean errorOccurred = false;
    int milleSecToSleep = 0;
    
	  setState(UPDATING_CONFIG);
    
    // A new session and log are created on every call, even when no rebuild is due, because
    // runNotes recycles the session at the end of every pass and probe, processReturnedProbes and
    // logProbeError all depend on them.
    try { notes_session = NotesFactory.createSession(); }
    catch ( NotesException e )
    {
      e.text = ISpy.updateErrString(e, international_string.getString("error_create_session"));
      throw e;
    }
    
    event_handle = notes_session.createLog("");
    
    // Only rebuilds once nextUpdate has passed; otherwise the existing schedule, stat_list and
    // probe_list carry over unchanged.
    if ( nextUpdate.getTime() <= System.currentTimeMillis() )
    {
      if ( debug > 1 )
        System.out.println( new Date() + " ISpy: MailPoller updating configuration.");

      try
      {
        milleSecToSleep = 60 * 1000;
        int initAttempt = 1;
        fileExists = false;
        errorOccurred = false;
        // Up to 11 attempts with 60-second waits between them and none after the last, so at most
        // ten minutes are spent waiting for the mail-in database; a Notes error ends the attempts
        // at once as fatal.
        int maxAttempts = 11;

        // retry until the mail-in database is ready, the attempts run out
        // or the server is shutting down.
        while ( addInRunning() && initAttempt <= maxAttempts && fileExists == false )
        {
          try
          {
            fileExists = initializeMailInDb();
          }
          catch ( NotesException ne )
          {
            errorOccurred = true;
            throw new ISpyFatalException(ne.text);
          }
          finally
          {
            if ( fileExists == false )
            {
              // errorOccurred is true only while the fatal exception is propagating, so the wait
              // is skipped and the error leaves immediately.
              if ( initAttempt < maxAttempts && errorOccurred == false )
              {
                Thread.sleep( milleSecToSleep );
              }
            }
          }
          initAttempt++;
        }
        // Also reached when the add-in stops during the attempts, in which case the missing
        // mail-in database is reported as fatal too.
        if ( fileExists == false )
        {
          throw new ISpyFatalException(international_string.getString("error_init_mailin_db"));
        }

        // Cleared before the rebuild; runNotes reads the new earliest time from the schedule right
        // after this method returns.
        next_appointment = null;

        // Must come before initSchedule, which walks the mail_probes_view opened here with this
        // pass's session.
        getDatabasesAndViews();
        initSchedule();
      }
      finally
      {
				// Advanced in a finally, so the next rebuild is due 180000 ms after this attempt
				// whatever its outcome.
				nextUpdate.setTime(System.currentTimeMillis() + UPDATE_INTERVAL);
      }
    }
  }

  /**
    Initialize the schedule and stat_list objects.
  */
  private void initSchedule() throws NotesException
  {
    try
    {
      int interval;
      Date now = new Date();
      // date_now is taken before any document is read and later becomes last_schedule_update_time,
      // so a document saved while this walk runs still counts as modified at the next rebuild.
      DateTime date_now = notes_session.createDateTime("Today");
      date_now.setNow();

      // Both lists are reset before the walk and pruned with removeInActive after it; the pruning
      // calls come only after every document has been visited and its appointment added or
      // activated.
      stat_list.reset();
      probe_schedule.reset();

      Vector v = null;
      String CANCELLED;
      Document nextDoc = null;

      Document doc = mail_probes_view.getFirstDocument();

      while ( doc != null )
      {
        try
        {
          if (shouldTerminate()) break;

          CANCELLED = doc.getItemValueString("Disabled");
          // A Disabled value (not an empty one) skips the document; continue still runs the finally,
          // which advances to the next document, so the loop cannot stall here.
          if ( CANCELLED != null && CANCELLED.length() > 0 ) continue;
          // loop through the SourceServerName field and see if this is the right server
          int ok = 0;
          // A document applies to this server when one SourceServerName value equals this_server
          // exactly or is "*".
          v = doc.getItemValue("SourceServerName");
          Enumeration e = v.elements();
          while ( e.hasMoreElements())
          {
            String s = (String)e.nextElement();
            if ((s.compareTo(this_server) == 0) || (s.compareTo("*") == 0))
            {
              ok = 1;
              break;
            }
          }
          
          if ( ok != 0 )
          {
          	MailProbeDoc mpDoc = new MailProbeDoc(doc, from_name, international_string);
            String statName = mpDoc.getStatisticName();
            Appointment mp_app = null;

            // Three cases: on the first build every matching document gets a new appointment;
            // later, a document modified since the previous build has its old appointment looked
            // up with true and a new one added; otherwise the existing appointment is activated
            // and keeps its time slot.
            if (last_schedule_update_time == null)
            {
              // MailProbeInterval is in minutes; a value of 15 becomes 15 × 60000 = 900000 ms.
              interval = doc.getItemValueInteger("MailProbeInterval") * ONE_MINUTE;
              mp_app = new Appointment(now, interval, mpDoc, statName);
              probe_schedule.addAppointment(mp_app);
            }
            else if (last_schedule_update_time.before(doc.getLastModified().toJavaDate()))
            {
              // Since the last update, the MailProbe doc was modified - we need
              // to reset the appointment to use the new status.
              probe_schedule.getAppointmentWithDescription(statName, true);
              interval = doc.getItemValueInteger("MailProbeInterval") * ONE_MINUTE;
              mp_app = new Appointment(now, interval, mpDoc, statName);
              probe_schedule.addAppointment(mp_app);
            }
            else
            {
          	  // Last update is more current than the last time this
          	  // MailProbe doc was saved - this means the Appointment
          	  // we had from the last update is just fine.
          	  mp_app = probe_schedule.getAppointmentWithDescription(statName, false);
  						// When no existing appointment is found, mp_app stays null and the
  						// statistic is not added to stat_list in this rebuild.
  						if (mp_app != null) { mp_app.activate(); }
            }
            if ( mp_app != null )
            {
              stat_list.addItem( statName );
            }
          }
        }
        finally
        {
          // The next document is fetched before the current one is recycled, because
          // getNextDocument needs the current document as its position.
          nextDoc = mail_probes_view.getNextDocument(doc);
          doc.recycle();
          doc = nextDoc;
        }
      }

      probe_schedule.removeInActive();
      if ( debug > 1 )
      {
        System.out.println("\nISpy: DUMPING MAIL PROBE APPOINTMENTS");
      }
      probe_schedule.dump(debug);
      
      deleteStats( stat_list.removeInActive() );
      if ( debug > 1 )
      {
        System.out.println("\nISpy: DUMPING MAIL POLLER STAT LIST");
      }
      stat_list.dump(debug);

      // Record the last point in time in which we updated the schedule...
      last_schedule_update_time = date_now.toJavaDate();
    }
    catch ( NotesException ne )
    {
      // The error is tagged with the schedule message and rethrown; updateConfiguration lets it
      // through and runNotes turns it into a fatal error.
      ne.text = ISpy.updateErrString(ne, international_string.getString("error_init_sched"));
      throw ne;
    }
  }

  /**
    Send out probes for any that are "due".
  */
  private void probe() throws NotesException
  {
    Appointment appt = null;

    try
    {
      // Sends every appointment that is already due, one per iteration, rechecking the recomputed
      // earliest time each time round.
      while ( next_appointment != null &&
             next_appointment.getTime() < System.currentTimeMillis() )
      {
        if (shouldTerminate())
      	return;
        try
        {
          // The first element of the schedule is taken as the due appointment; its data is the
          // MailProbeDoc built in initSchedule.
          appt = (Appointment) probe_schedule.firstElement();
          MailProbeDoc mpDoc = (MailProbeDoc) appt.getData();
          // With a mail timeout of 10 in the definition, the expiry computed next is now plus 10 ×
          // 60000 = 600000 ms, and the id built from it carries that expiry for
          // processReturnedProbes.
          String mailServer = mpDoc.getTargetRecipient();
          // The probe expires once the mail timeout of its definition has passed.
          long expTime = System.currentTimeMillis() + (mpDoc.getMailTimeout() * ONE_MINUTE);

          // Append the date-time to the subject of the message so that
          // we donot get stale remnant messages in the Inbox.
          MailProbeID id = new MailProbeID(mpDoc.getStatisticName(), expTime); //Used in the subject field...
          // A non-zero result from CreateAndSendMailTrace becomes a NotesException with id 0
          // naming the statistic, which ends probing for this pass.
          if (CreateAndSendMailTrace(mailServer, from_name, 
                                      international_string.getString("probe_body_text"), 
                                      id.getIDString()) != 0)
          {
            Object[] array = {mpDoc.getStatisticName()};
            String errMsg = (new MessageFormat(international_string.getString("error_create_send_mail_trace"))).format(array);
            throw new NotesException(0, errMsg);
          }
          
          // At this point the trace has been successfully sent to the mail server
          // add this trace to the list of probes to look for when we poll the mailbox
          probe_list.addElement(id.getIDString());
        }
        finally
        {
          // Runs whether or not sending succeeded: the appointment is repeated, removed from the
          // head, added back, and next_appointment recomputed so the loop condition sees the new
          // earliest time.
          if ( appt != null )
          {
            appt.repeat();
            probe_schedule.removeElementAt(0); // remove the first element
            probe_schedule.addAppointment(appt);
            next_appointment = probe_schedule.getTimeOfNextAppointment();
          }
        }
      }
    }
    catch ( NotesException e )
    {
      // On failure no further probes are sent until the next configuration
      // update rebuilds the schedule.
      next_appointment = null;
      e.text = ISpy.updateErrString(e, international_string.getString("error_probing"));
      throw e;
    }
  }

  /**
    Check the users Inbox for any incoming mail that corresponds to probe_list entries.
  */
  private void processReturnedProbes()
  	throws InterruptedException, NotesException, ISpyFatalException
  {
    View inbox = null;
    int milleSecToSleep = 0;
  	Database mailFile = null;

    // mail_file is the file name read from the mail-in record by initializeMailInDb; failing to
    // get or open that database is fatal.
    try{ mailFile = notes_session.getDatabase(null, mail_file); }
    catch( NotesException ne ){
    	ne.text = ISpy.updateErrString(ne, international_string.getString("error_get_mail_db"));
    	throw new ISpyFatalException(ne.text);
    }
		
    if(mailFile == null || (ISpy.openDB(mailFile) == false))
      throw new ISpyFatalException(international_string.getString("error_get_mail_db"));

    // Up to 6 attempts to get the Inbox view, 30 seconds apart and none after the last, so at most
    // 150 seconds of waiting before a fatal error.
    int maxAttempts = 6;
    int attemptGetView = 1;
    milleSecToSleep = 30000;
    
    while ( addInRunning() && attemptGetView <= maxAttempts && inbox == null )
    {
      try
      {
        if ( inbox == null )
        inbox = mailFile.getView(INBOX_VIEW_NAME);
      }
      catch ( NotesException en ){ inbox = null; }
      finally
      {
        if ( inbox == null && attemptGetView < maxAttempts )
        {
          Thread.sleep(milleSecToSleep);
        }
      }
      attemptGetView++;
    }
    if (inbox == null)
      throw new ISpyFatalException(international_string.getString("error_get_inbox_view"));
    
    try
    {
      Document doc, handled;
      // Polls until probe_list is empty or the next appointment time arrives; unresolved ids stay
      // in probe_list and are checked again in later passes.
      while (
          (probe_list.size() > 0) &&
          (System.currentTimeMillis() < next_appointment.getTime()) )
      {
        // If this thread has been told to terminate - we do so here...
        if (shouldTerminate()) return;
        doc = null; handled = null;
        // refresh makes the view include mail delivered since the previous round.
        inbox.refresh();

        // process each mail in the collection...
        doc = inbox.getFirstDocument();

        while ( (doc != null) && (!shouldTerminate()) )
        {
          // A mail counts only if its Subject equals an outstanding id; removeElement both tests
          // and removes it, so a second mail with the same subject is only deleted.
          String subject = doc.getItemValueString("Subject");
          String form = doc.getItemValueString("Form");

          // Only mails whose subject matches an outstanding probe are evaluated;
          // every mail is removed from the Inbox afterwards.
          if ( subject != null && probe_list.removeElement(subject) )
          {
            // The statistic name comes back out of the subject; a mail of the probe response form
            // yields a response time, any other form is logged as a failed probe for that
            // statistic.
            String stat_name = MailProbeID.extractStatisticName(subject);
            if ( form.compareTo(international_string.getString("probe_response_form")) == 0 )
            {
              // A response to this mail probe was received - log stat...
              // Need to make sure that this stat_name is part of the
              // stat_list - just in case it was modified in Admin.
              if ( stat_list.isActive(stat_name) )
              {
                // The start is the first RouteTimes value and the end is DeliveredDate;
                // calculateMailResponseTime returns their difference, or -1 on a Notes error.
                Vector routeTimes = doc.getItemValue("RouteTimes");
                DateTime inDate = (DateTime) routeTimes.elementAt(0);
                Item outDate = doc.getFirstItem("DeliveredDate");
                int response = calculateMailResponseTime(inDate, outDate);
                // now we do the output
                Long resp = new Long(response);
                // Posts the response time as the statistic's value under the facility id, but only
                // for statistics still in stat_list after the last rebuild.
                StatUpdate(international_string.getString("facility_id"), stat_name, (short) 0, (short) 0,	resp );
                routeTimes.removeAllElements();

                if ( debug > 2 )
                  System.out.println( "ISpy: Returned probe" +
                    "\nSubject:" + subject + "\nresponse time:" + response );
              }
            }
            else
            {
              Appointment apt = probe_schedule.getAppointmentWithDescription(stat_name, false);
              if (apt != null)
              {
              	MailProbeDoc mpDoc = (MailProbeDoc) apt.getData();
              	logProbeError(mpDoc, "error_probe_failed");
              }
            }
          }

          // The next document is fetched before this one is removed, since a removed document
          // cannot serve as the view position; every Inbox mail is deleted, matching or not.
          handled = doc;
          doc = inbox.getNextDocument(doc);
          handled.remove(true); // destroy all mail
        }

				// Now we need to check the probe list, if there are any that have expired
				// we have to log this to notify the administrator that we didnt receive a
				// reply...
        int k = 0;
        // Expired probes get a timeout event and are dropped; k advances only when nothing is
        // removed, because removeElementAt shifts later entries down. With [A expired, B] and k =
        // 0, A is removed and B is then checked at index 0.
        while ( k < probe_list.size() && !shouldTerminate() )
        {
        	String probeId = (String)probe_list.elementAt(k);
					// The expiry is the one probe computed when sending, so a reply counts only if
					// it arrives within the definition's mail timeout.
					long expiryDate = MailProbeID.extractProbeExpiryTime(probeId);
					if (System.currentTimeMillis() > expiryDate)
					{
						String stat_name = MailProbeID.extractStatisticName(probeId);
            Appointment apt = probe_schedule.getAppointmentWithDescription(stat_name, false);
            if (apt != null)
            {
            	MailProbeDoc mpDoc = (MailProbeDoc) apt.getData();
            	logProbeError(mpDoc, "error_probe_timed_out");
            }
						// Remove this "stale" probe from the list...
						probe_list.removeElementAt(k);
					}
					else
						k++; // only increment if we DONT remove the probe from the list...
        }
        
        // do not sleep too long before we check the Inbox again...
        Thread.sleep(5000);
      }
    }
    catch ( NotesException ne )
    {
      // Tagged with the responses message and rethrown; runNotes logs it and continues with the
      // next pass.
      ne.text = ISpy.updateErrString(ne, international_string.getString("error_mail_responses"));
      throw ne;
    }
  }

  /**
    Delete all the indicated statistics.
    @param vStatsToDelete a list of statistics for which samples will be deleted.
  */
  private void deleteStats( Vector vStatsToDelete )
  {
    String stat;
    // Called with the full stat_list on shutdown and with the pruned names after each rebuild.
    Enumeration statNames = vStatsToDelete.elements();
    while ( statNames.hasMoreElements() )
    {
      stat = (String)statNames.nextElement();
      StatDelete( international_string.getString("facility_id"), stat );
    }
  }

  /**
    Calculate the mail delivery time for a mail probe; -1 if it cannot be determined.
  */
  private int calculateMailResponseTime(DateTime first, Item second)
  {
    int time = -1;
    DateTime last = null;

    try
    {
      last = second.getDateTimeValue();
      // timeDifference gives the delivery time minus the route time in seconds; a mail delivered
      // 42 seconds after routing yields 42.
      time = last.timeDifference(first);

			last.recycle(); last = null;
    }
    catch ( NotesException e )
    {
      // If there's a problem when recycling, we can generally quash it.
      try
      {
        if(last != null)
        {
          last.recycle();
          last = null;
        }
      }
      catch(Exception ex){}
      // -1 is also the value logProbeError posts for a failed probe, so a response time that
      // cannot be computed is reported the same way.
      time = -1;
    }
    return time;
  }

  /**
    Recycle the Notes session (as best you can).
  */
  private void cleanupDatabasesAndViews()
  {
    try
    {
      // The session is null when updateConfiguration failed to create one in this pass.
      if ( notes_session == null ) return;

      // Recycling the session also frees the databases, views and documents obtained through it,
      // so stat_events_db and mail_probes_view must not be used again until reopened.
      notes_session.recycle();
      notes_session = null;
      return;
    }
    catch ( Exception e ){}
  }

  /**
    Open the statistics event database and its mail probes view.
  */
  private void getDatabasesAndViews() throws ISpyFatalException, InterruptedException
  {
    try
    {
      stat_events_db = notes_session.getDatabase(null, STAT_EVENTS_DB_NAME);
    }
    catch(NotesException ne)
    {
      throw new ISpyFatalException(international_string.getString("event_db_not_found") + " = " +
                        STAT_EVENTS_DB_NAME);
    }
    if(stat_events_db == null)
      throw new ISpyFatalException(international_string.getString("event_db_not_found") + " = " +
                        STAT_EVENTS_DB_NAME);

    boolean opened = false;
    // Up to three open attempts; the 5-second wait and the log line follow only a NotesException,
    // so a plain false result is retried at once.
    for(int i = 0; i < 3; i++)
    {
      try
      {
        if(ISpy.openDB(stat_events_db))
        {
          opened = true;
          break;
        }
      }
      catch(NotesException ne)
      {
        try{Thread.sleep(5000);}catch(InterruptedException ie){}
        AddInLogErrorText(addin_name + ": " +
                          international_string.getString("event_db_not_found") + "(" + i + ")" +
                          " = " + STAT_EVENTS_DB_NAME, 0);
      }
    }
    if(!opened)
      throw new ISpyFatalException("");  // will get the generic message

    // get views...
    try
    {
      mail_probes_view = null;
      // A Notes error leaves the view null and is then reported by the fatal check below.
      mail_probes_view = stat_events_db.getView("vaMailProbes");
    }
    catch(NotesException en){}

    if(mail_probes_view == null)
      throw new ISpyFatalException(international_string.getString("no_view") +
                        " = [vaMailProbes]! " +
                        international_string.getString("refresh_events_db") );
  }

  /**
    Looks up the mail-in database record of this add-in.  Without a record, an
    Administration Process request to create it is filed unless one is already
    outstanding.  With a record, the mail file is opened or created from the
    mail template.
    @return true once the record exists and the mail file is available.
    @exception NotesException Thrown by Lotus/Notes.
   */

  private boolean initializeMailInDb() 
  	throws ISpyFatalException, NotesException, InterruptedException
  {
    Database mailInDbTemp = null;
    Database adminDb = null;
    Database template = null;
    Document adminDoc = null;
    int error = 4003; // tolerated when opening the mail file: it is created below

		Document Doc;
		// ok is the return value: true only when a mail-in record was found and its mail file was
		// opened or created.
		boolean mail_ok = false, ok;

    //use address book view
    try { Doc = NABUtils.getFirstDocumentFromAddressBook(notes_session, 2, from_name);
    } catch (NotesException e)
    { e.text = ISpy.updateErrString(e, international_string.getString("error_mail_in_record"));
    	throw e; }

		try
		{
			// Without a record, a creation request is filed only when none from this server is
			// pending, and the method returns false, so updateConfiguration keeps retrying until
			// the record exists.
			if ( Doc == null )
			{
        adminDb = openAdminRequestsDb();
        if ( outstandingAdminpRequest(adminDb) == false )
        {
          Document serverDoc = null;
					try
					{
            try
            {
              serverDoc = NABUtils.getFirstDocumentFromAddressBook(notes_session, 0, this_server);
            }
            catch (NotesException e)
            { e.text = ISpy.updateErrString(e, international_string.getString("error_server_record"));
            	throw e; }
            // The server record's Domain item becomes the second text item of the request.
            String domain = serverDoc.getItemValueString("Domain");

	          // Each item is signed and then the whole document is signed, so the request carries
	          // this server's signature.
	          adminDoc = adminDb.createDocument();
	          adminDoc.appendItemValue("Form", ADMIN_RQST_FORM).setSigned(true);
	          adminDoc.appendItemValue(PROXY_NAME_LIST_FIELD, from_name).setSigned(true);
	          adminDoc.appendItemValue(PROXY_SERVER_FIELD, "*").setSigned(true);
	          adminDoc.appendItemValue(PROXY_AUTHOR_FIELD, this_server).setSigned(true);
	          adminDoc.appendItemValue(PROXY_PROCESS_FIELD, "Adminp").setSigned(true);
	          adminDoc.appendItemValue(PROXY_ACTION_FIELD, CREATE_MAIL_IN_DB_PROXY_ACTION).setSigned(true);
						adminDoc.appendItemValue(PROXY_DB_SRC_FIELD, "ispy50.nsf").setSigned(true);
	          adminDoc.appendItemValue(PROXY_TXT_ITEM1_FIELD, MAIL_IN_RECORD_DESC).setSigned(true);
	          adminDoc.appendItemValue(PROXY_TXT_ITEM2_FIELD, domain).setSigned(true);
	          adminDoc.appendItemValue(ADMIN_TYPE_FIELD, ADMIN_RQST_FORM).setSigned(true);
	          adminDoc.appendItemValue(PROXY_SRC_SERVER_FIELD, this_server).setSigned(true);
            adminDoc.sign();
          }
          catch (NotesException e)
          {
          	e.text = ISpy.updateErrString(e, international_string.getString("error_create_adminp_rqst"));
          	throw e;
          }
          finally { if (serverDoc != null) serverDoc.getParentDatabase().recycle(); }

          // A failed save becomes a NotesException with id 0, which updateConfiguration turns into
          // a fatal error.
          if ( adminDoc.save() == false )
          {
          	throw new NotesException(0, international_string.getString("error_create_adminp_rqst"));
				  }
      	}
      }
      else
      {
        DbDirectory directory;

				try
				{
        	// The record's MailFile item gives the file name used here and later by
        	// processReturnedProbes.
        	mail_file = Doc.getItemValueString("MailFile");
        	directory = notes_session.getDbDirectory(null);
				}
				catch (NotesException e)
				{
					e.text = ISpy.updateErrString(e, international_string.getString("error_check_for_mailfile"));
					throw e;
				}

        try { mailInDbTemp = directory.openDatabase(mail_file); }
        catch(NotesException e)
				{
        	// Only the tolerated error id is swallowed, leaving mailInDbTemp null so the file is
        	// created below; any other id is rethrown.
        	if (e.id != error)
					{
          	e.text = ISpy.updateErrString(e, international_string.getString("error_check_for_mailfile"));
          	throw e;
        	}
      	}

				try
				{
        	if (mailInDbTemp == null)
        	{ // Mail_file not found, create it.
          	// If the template cannot be opened, mail_ok stays false, the method returns false and
          	// updateConfiguration tries again a minute later.
          	template = notes_session.getDatabase(null, MAIL_TEMPLATE);
            if ( ISpy.openDB(template) )
          	{
            	  // Creates the file on the local server from the template, inheriting its design,
            	  // and titles it with the record's FullName.
            	  mailInDbTemp = template.createFromTemplate(null, mail_file, true);
            	  mailInDbTemp.setTitle(Doc.getItemValueString("FullName"));
            	  mail_ok = true;
          	}
        	}
        	else { mail_ok = true; }
				}
  			catch (NotesException e)
				{
        	  e.text = ISpy.updateErrString(e, international_string.getString("error_create_mail_file"));
        	  throw e;
      	}
    	}

    	ok = (Doc != null && mail_ok);
		}
		finally
		{
    	// Every handle is recycled before returning, including the address book database behind
    	// Doc; processReturnedProbes later opens the mail file again by name.
    	if (mailInDbTemp != null) mailInDbTemp.recycle();
    	if (adminDb != null) adminDb.recycle();
    	if (template != null) template.recycle();
    	if (Doc != null) Doc.getParentDatabase().recycle();
		}

    return ok;
  }

  /**
    Wait for the Administration Request database (ADMIN4.NSF).  Wait until
    the database is opened and the ($Requests) view has been found.
    @exception ISpyFatalException Thown by the ISPY server add-in.
    @return Database the Administration Requests database.
  */
  private Database openAdminRequestsDb() throws ISpyFatalException, InterruptedException
  {
    Database adminRequestsDb = null;
    String errorMsg = null;
    int milleSecToSleep = 0;

    if ( debug > 1 )
      System.out.println("ISpy: Checking for Adminstration Requests database.");

    boolean adminRequestsDbOK = false;
    milleSecToSleep = 30000; // 30 seconds between attempts...
    int maxAttempts = 11; // about 5 minutes in total...
    int attemptGetAdminReqs = 1;
    // Up to 11 attempts 30 seconds apart, none after the last, so about five minutes; the handle
    // is kept across attempts and open is called only while the database is not open.
    while ( addInRunning() && attemptGetAdminReqs <= maxAttempts && adminRequestsDbOK == false )
    {
      try
      {
        if ( adminRequestsDb == null )
        {
          adminRequestsDb = notes_session.getDatabase( null, ADMIN_RQST_DB_NAME );
        }

        if ( adminRequestsDb != null )
        {
          if ( adminRequestsDb.isOpen() == false )
          {
            if ( adminRequestsDb.open() )
            {
              adminRequestsDbOK = true;
            }
          }
          else
          {
            adminRequestsDbOK = true;
          }
        }
      }
      catch ( NotesException ne )
      {
        // The last Notes error text is kept and appended to the fatal message if every attempt
        // fails.
        errorMsg = ne.text;
      }
      finally
      {
        if ( adminRequestsDbOK == false )
        {
          if ( attemptGetAdminReqs < maxAttempts )
          {
            Thread.sleep( milleSecToSleep );
          }
        }
      }
      attemptGetAdminReqs++;
    }
    // Checked after the waiting loop, so an add-in stop during the attempts calls interrupt()
    // before the failure is reported.
    if(super.shouldTerminate())
    	interrupt();
    if (adminRequestsDbOK == false)
    {
    	String errmsg = international_string.getString("error_open_adminrq_db");
    	if ((errorMsg != null) && (errorMsg.length() > 0))
    	{
    		errmsg = errmsg+": "+errorMsg;
    	}
      throw new ISpyFatalException(errmsg);
    }

    if ( debug > 1 )
      System.out.println( "ISpy: Checking for " + ADMIN_RQSTS_VIEW +
                       " view in the Administration Requests database." );

    // Now that we have the Administration Requests database, we also
    // need to verify the ($Requests) view is present...

    View admRqstView = null;
    boolean viewFound = false;
    milleSecToSleep = 30000; // 30 seconds between attempts...
    int attemptGetAdminRqstView = 1;
    // The view search reuses maxAttempts, so it can add up to another five minutes of waiting.
    while ( addInRunning() && attemptGetAdminRqstView <= maxAttempts && viewFound == false )
    {
      try
      {
        if ( admRqstView == null )
        admRqstView = adminRequestsDb.getView(ADMIN_RQSTS_VIEW);
        if ( admRqstView != null )
          viewFound = true;
      }
      catch ( NotesException ne )
      {
        admRqstView = null;
      }
      finally
      {
        if ( admRqstView == null )
        {
          if ( attemptGetAdminRqstView < maxAttempts )
          {
            Thread.sleep( milleSecToSleep );
          }
        }
      }
      attemptGetAdminRqstView++;
    }
    if(super.shouldTerminate())
    	interrupt();
    if (viewFound == false)
    {
  		Object[] array = {ADMIN_RQSTS_VIEW};
      String errMsg = (new MessageFormat(international_string.getString("error_get_adminRequests_view"))).format(array);
      throw new ISpyFatalException(errMsg);
    }
		return adminRequestsDb;
  }

  /**
    OutstandingAdminpRequest checks to see if there is an existing and outstanding
    request to create the mail in db on this server that has been created by this
    application.  This method is needed to pre-empt duplicative create requests to
    the Administration Requests database.
    @param adminRequestsDb the Administration Requests database.
    @exception NotesException Thrown if non-Interrupted exception occurs.
  */
  private boolean outstandingAdminpRequest(Database adminRequestsDb)
      throws NotesException
  {
    boolean result = false;
    Base lastRecyclable = null;

    try
    {
      if ( debug > 1 )
        System.out.println("ISpy: Begin outstandingAdminpRequest.");

      String adminAction = null;
      String authorName = null;
      Document doc = null;

      // Walks the ($Requests) view for a request with the mail-in creation action code whose
      // author is this server.
      View rqstView = adminRequestsDb.getView(ADMIN_RQSTS_VIEW);

      doc = rqstView.getFirstDocument();
      while ( doc != null )
      {
        // The previous document is recycled one step behind, because getNextDocument still needs
        // the current one.
        if ( lastRecyclable != null )
        {
          lastRecyclable.recycle();
        }

        adminAction = doc.getItemValueString(PROXY_ACTION_FIELD);
        authorName = doc.getItemValueString(PROXY_AUTHOR_FIELD);

        if ( adminAction.compareTo(CREATE_MAIL_IN_DB_PROXY_ACTION) == 0 &&
             authorName.compareTo(this_server) == 0 )
        {
          // A matching request with no response documents counts as pending, so a new request
          // would duplicate it; once responses exist, another request may be filed.
          if ( doc.getResponses().getCount() == 0 )
          {
            result = true;
            if ( debug > 1 )
            System.out.println("ISpy: Begin outstandingAdminpRequest - RESULT FOUND");
            return result;
          }
        }
        lastRecyclable = doc;
        doc = rqstView.getNextDocument(doc);
      }

      if ( debug > 1 )
        System.out.println("ISpy: Begin outstandingAdminpRequest - RESULT NOT FOUND");
      if ( lastRecyclable != null )
        lastRecyclable.recycle();

    }
    catch ( NotesException ne )
    {
      result = false;
      ne.text = ISpy.updateErrString(ne, international_string.getString("error_outstanding_adminp_rqst"));
      if ( debug > 1 ) System.out.println("ISpy: Begin outstandingAdminpRequest - RESULT ERROR");
      throw ne;
    }
    return result;
  }


  /**
    Sleep until the next appointment or the next configuration update, whichever comes first.
    @param appt the time of the next appointment, or null if there is none.
    @exception InterruptedException of the thread.
  */
  private void sleep(Date appt) throws InterruptedException
  {
    if (shouldTerminate()) { return; }
    long sleepTime = 0;
    // With an appointment 2 minutes away and the update due in 3, it sleeps 120000 ms; a null
    // appointment waits for the update alone, and a time already past gives 0.
    if (appt == null)
    	sleepTime = nextUpdate.getTime() - System.currentTimeMillis();
		else if (appt.getTime() < nextUpdate.getTime())
			sleepTime = appt.getTime() - System.currentTimeMillis();
		else sleepTime = nextUpdate.getTime() - System.currentTimeMillis();
 		if (sleepTime < 0)
 			sleepTime = 0;
   	Thread.sleep( sleepTime );
  }

  /**
    Adjust the state of the thread.
    @param state the state of the add-in.
  */
  private synchronized void setState(int state)
  {
    this.state = state;
  }

  private void logProbeError(MailProbeDoc mpDoc, String errMsgId)
  {
  	// Only statistics still in stat_list are reported, so probes whose definitions were dropped at
  	// a rebuild produce neither statistic nor event.
  	if (!stat_list.isActive(mpDoc.getStatisticName()))
  		return;
  	if (mpDoc == null) return;
  	
    // A statistic value of -1 reports the failed probe.
    StatUpdate(international_string.getString("facility_id"), mpDoc.getStatisticName(), 
      (short) 0, (short) 0, new Long(-1L));

    try
    {
      // Log the failure as an event...
      String logEvent = international_string.getString(errMsgId) + " " +
                   international_string.getString("facility_id") + "." +
                   mpDoc.getStatisticName() + " " +
                   mpDoc.getMonitorNumber();
      // The event text joins the message for errMsgId, the facility id, the statistic name and the
      // monitor number, and is logged to EVENT_QUEUE_NAME with the definition's severity.
      event_handle.logEvent(logEvent, EVENT_QUEUE_NAME, 3, mpDoc.getSeverity());
      sent_event_error_messsage = false;
    }
    catch ( NotesException e ){
      // Display the message once, until a call of Log.logEvent succeeds again.
      if ( sent_event_error_messsage == false )
      {
        // A failed logEvent only writes a notice to the server log; the -1 statistic has already
        // been posted.
        AddInLogMessageText(addin_name + ": " +
                     international_string.getString("logevent_failure"), 0);
      }
      sent_event_error_messsage = true;
    }
  }
}
