/*
 * Runs as a server add-in that repeatedly probes TCP ports on configured hosts and records
 * response times as statistics, logging events for failures. runNotes calls initialize once to
 * read this server's name and build the TCPSchedule. It then loops: updateConfiguration opens a
 * fresh session and log on every pass and rebuilds the schedule from the statistics events
 * database every UPDATE_INTERVAL. probe runs each appointment that is due, letting its HostCheck
 * run and join, and checkResult writes the statistics and events. Each pass ends by recycling the
 * session and sleeping until the next appointment or update. A fatal error stops the add-in, and
 * the statistics in the schedule's list are deleted on exit.
 */
package lotus.notes.addins.ispy;

import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import lotus.domino.Base;
import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.Log;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.notes.addins.InternationalResources;
import lotus.notes.addins.JavaServerAddin;
import lotus.notes.addins.ispy.net.portcheck.HostCheck;
import lotus.notes.addins.ispy.net.portcheck.HostCheckEvent;
import lotus.notes.addins.ispy.net.portcheck.PortCheck;
import lotus.notes.addins.ispy.net.portcheck.PortCheckEvent;
import lotus.notes.addins.ispy.util.Appointment;

/**
   Class which represents the Thread which runs TCP probes
*/
public class TCPPoller extends JavaServerAddin
{
    /*
    // State constants
    */
    public final static int INITIALIZING    = 0;
    /**
     * Phase values stored in state; setState and getPollerState are synchronized so another thread can
     * read the current phase.
     */
    public final static int UPDATING_CONFIG = 1;
    public final static int PROBING	    = 2;
    public final static int IDLE	    = 3;

    /*
    // Notes session
    */
    private Session	     notes_session;

    /*
    // Strings
    */
    private InternationalResources international_string;
    /**
     * Resolved from the resources once, in the constructor.
     */
    private String   STAT_EVENTS_DB_NAME;
    private String   addin_name;

    /*
    // Notes views and databases
    */
    private Database stat_events_db;
    /**
     * Set to the "(vaTCPServices)" view on each configuration update and handed to the schedule's
     * initialize.
     */
    private View     servers_view;

    /*
    // this server string
    */
    private String   this_server;	     // canonical
    private String   this_server_abbreviated_name;
    /**
     * Read from the Domain item of this server's address book record on each configuration update.
     */
    private String   this_domain;

    /*
    // Monitor document
    */
    private TCPProbeDoc current_doc;

    /*
    // State of the tcp poller
    */
    private int state = INITIALIZING;

    /*
    // the log handler
    */
    private Log event_handle;

    /*
    // Schedule for TCP polling
    */
    private TCPSchedule probe_schedule;

    /*
    // Debug flag
    */
    public int debug;

    /*
    // Event queue name
    */
    private static String EVENT_QUEUE_NAME; // set up in ctor

    /*
    // boolean to indicate that an error message about sending
    // an unknownstat event has been issued
    */
    private boolean sent_event_error_messsage = false;

    /*
    // next update time
    */
    private Date nextUpdate;

    /*
    // update interval (3 minutes)
    */
    private int UPDATE_INTERVAL = 180000;

    /*
    // next appointment time, if null use nextUpdate instead
    */
    private Date next_appointment;

    /*
    // Constants
    */
    private final int ONE_MINUTE = 60000;

    /*
    // Constructor
    */
    public TCPPoller(InternationalResources international_string, int debug)
    {
	// Save data
	this.international_string = international_string;
	// Debug above 0 prints probe start and end messages and all stack traces; above 1 it also
	// prints configuration update messages.
	this.debug = debug;

	// Initialize private strings
	STAT_EVENTS_DB_NAME = international_string.getString("statistics_database_name");
	addin_name = international_string.getString("addin_name");
	// EVENT_QUEUE_NAME is static, so each constructed poller overwrites the value shared by all
	// instances.
	EVENT_QUEUE_NAME = international_string.getString("event_queue_name");

	// default values
	nextUpdate = new Date();
    }

    /**
     * Gets the state.
     */
    public synchronized int getPollerState()
    {
	// Synchronized to pair with setState, so a reader on another thread sees the latest phase.
	return state;
    }

    /**
     * Main loop of the poller thread. Runs until the addin is no longer
     * running or a fatal error occurs.
     */
    public void runNotes()
    {
	/*
	// Initialize everything -- this updates monitor
	// state
	*/
	try { initialize(); }
	catch (NotesException e)
	{
	    // A failed initialize returns before the main try, so the loop never runs and the stats
	    // cleanup in the outer finally is not reached.
	    AddInLogErrorText(addin_name + ": " + international_string.getString("error_tcppoller_initialize"), 0);
	    // print any real message that might be in the exception
	    if (e.text != null && e.text.length() > 0)
		AddInLogErrorText(addin_name + ": " + e.text,0);
	    // A stack trace is printed when debugging or when the exception carries no text, so an
	    // error is never left unreported.
	    if (debug > 0 || (e.text == null || e.text.length() == 0))
		e.printStackTrace();
	    return;
	}

	/*
	// Routine which initially updates configuration, does
	// one probe, then goes to sleep and repeats ad nauseum until
	// we are terminated
	*/
	try {
	while (addInRunning())
	{
	    /*
	    // We catch all possible exceptions and print stack traces
	    // that are different from the "fatal" traceback
	    */
	    try {

		/*
		// Method which checks the timer, and updates the configuration
		*/
		try {
		// Any Notes error while reloading configuration becomes fatal and ends the poller rather
		// than being retried on the next pass.
		updateConfiguration();
		}
		catch (NotesException e)
		{
		    throw new ISpyFatalException(e.text);
		}

		/*
		// Perform maybe a 'batch' of probes. A batch is a set of probes
		// to do a 'round' of probing.
		*/
		next_appointment = probe_schedule.getTimeOfNextAppointment();
		// A null time means the schedule holds no appointments, so this pass does no probing and
		// only sleeps.
		if (next_appointment != null)
		{
		    // Probing starts only once the earliest appointment is already past due.
		    if (next_appointment.getTime() < System.currentTimeMillis())
		    {
			/*
			// perform probing
			*/
			setState(PROBING);
			if (debug > 0)
			{
			    Date now = new Date();
			    System.out.println(now + " ISpy: Starting IP probes...");
			}
			probe();
		    }
		}
	    }
	    catch (ISpyFatalException e)
	    {
		// tell the server to stop
		super.stopAddin();

		// re-throw the exception
		throw e;
	    }
	    catch (NotesException e)
	    {
		/*
		// print any real message that might be in the exception
		*/
		if (e.text != null && e.text.length() > 0)
		    AddInLogErrorText(addin_name + ": " + e.text,0);
		// Non-fatal Notes errors are logged and the loop carries on to the next pass.
		if (debug > 0 || (e.text == null || e.text.length() == 0))
		    e.printStackTrace();
	    }
	    catch (java.lang.Exception e)
	    {
		/*
		// print any real message that might be in the exception
		*/
		String message = e.getMessage();
		if (message != null && message.length() > 0)
		    AddInLogErrorText(addin_name + ": " + e.getMessage(),0);
		if (debug > 0 || (message == null || message.length() == 0))
		    e.printStackTrace();
	    }
	    finally
	    {
		/*
		// Cleanup any notes stuff we created
		*/
		cleanupDatabasesAndViews();
		// State is read before setState(IDLE) below, so the completion message appears only for
		// passes that reached probing.
		if (getPollerState() == PROBING && debug > 0)
		    System.out.println(new Date() + " ISpy: ...IP probes complete.");
		// The probe document reference is dropped each pass; checkResult returns early while it is
		// null.
		current_doc = null;

		/*
		// Sleep until either time of next update, or time to next remote call
		*/
		setState(IDLE);
		// Sleeping in the finally block makes the loop wait even after a non-fatal error instead
		// of retrying at once; an interrupt during sleep leaves the loop through the
		// InterruptedException handler.
		sleep();
	    }
        }
	}
	catch (ISpyFatalException e)
	{
	    String message = e.getMessage();
	    if (message != null && message.length() > 0)
		AddInLogErrorText(addin_name + ": " + message,0);
	    if (debug > 0 || (message == null || message.length() == 0))
		e.printStackTrace();

	    // After the exception's own text, a fixed fatal-error message is always logged as well.
	    AddInLogErrorText(addin_name + ": " + international_string.getString("tcp_poller_fatal"), 0);
	}
	catch (InterruptedException e)
	{
	}
	finally
	{
	    // Delete stats
	    if (probe_schedule != null)
		deleteStats(probe_schedule.getStatList().getList());
	}
    }

    /**
    *    Deletes the given statistics for the facility
    */
    private void deleteStats(Vector stats)
    {
	// Each name in the vector is deleted from the statistics under the facility_id facility.
	Enumeration e = stats.elements();
	String statistic_name = null;
	while (e.hasMoreElements())
	{
	    statistic_name = (String)e.nextElement();
	    StatDelete(international_string.getString("facility_id"), statistic_name);
	}
    }

    /**
     * Sets the state.
     * @param state The state to set
     */
    private synchronized void setState(int state)
    {
	this.state = state;
    }

    /**
     * Method which reads this server's name and creates the probe schedule.
     */
    private void initialize() throws NotesException
    {
	/*
	// Create the session and get this server string
	*/
	Session session = null;
	try {
	    // This session is used only to read the server name and build the schedule, and it is
	    // recycled in the finally block below.
	    session = NotesFactory.createSession();
	} catch (NotesException e) {
	    e.text = ISpy.updateErrString(e,international_string.getString("error_create_session"));
	    throw e;
	}
        try {
	    // The session's user name is used as this server's name for lookups, probing and statistic
	    // names.
	    this_server = session.getUserName();
	    this_server_abbreviated_name = session.createName(this_server).getAbbreviated();

	    /*
	    // Create the server tasks object
	    */
	    TCPServerTasks server_tasks = new TCPServerTasks(session);

	    /*
	    // Create the schedule and initialize
	    */
	    probe_schedule = new TCPSchedule(debug, this,
		this_server, international_string, server_tasks);

	} finally {
	    session.recycle();
	    session = null;
	}
    }

    /**
     * Method which creates a new session and log handle, and updates the
     * probe schedule every UPDATE_INTERVAL milliseconds.
     */
    private void updateConfiguration() throws NotesException
    {
	/*
	// State that we are updating the configuration
	*/
	setState(UPDATING_CONFIG);

	/*
	// Get a new session; if the timeout has elapsed, force updates
	*/
	try {
	    // A new session is created on every pass because cleanupDatabasesAndViews recycles it at
	    // the end of each pass; probe relies on event_handle from this session.
	    notes_session = NotesFactory.createSession();
	} catch (NotesException e) {
	    e.text = ISpy.updateErrString(e, international_string.getString("error_create_session"));
	    throw e;
	}
        // The log created here is what probe and checkResult use for logEvent.
        event_handle = notes_session.createLog("");
	// nextUpdate starts at construction time, so the first pass always reloads; after that a
	// reload happens at most every 180000 ms, which is three minutes.
	if (nextUpdate.getTime() <= System.currentTimeMillis())
	{
	    if (debug > 1)
	    {
		Date now = new Date();
		System.out.println(now + " ISpy: TCPPoller updating configuration.");
	    }

	    Document serverDoc = null;
	    // Whether or not the reload succeeds, the finally block moves nextUpdate a full interval
	    // ahead.
	    try {
		/*
		// get the server document
		*/
		serverDoc = getServerData();

		/*
		// get the databases and views needed
		*/
		getDatabasesAndViews();

		/*
		// Make sure the database views have been opened, and initialize
		// the schedule
		*/
		next_appointment = null;
		// next_appointment is cleared first so that a time from the old schedule is not carried
		// into sleep() while the schedule is rebuilt.
		probe_schedule.initialize(notes_session, servers_view, serverDoc, this_domain);
	    }
	    finally
	    {
		// The server document's parent address book was left open by NABUtils for the caller, so
		// it is recycled here together with the document.
		if (serverDoc != null)
		{
                    Base tempDB = serverDoc.getParentDatabase();
		    serverDoc.recycle();

		    // recycle the parent address book database as well
                    tempDB.recycle();

		    serverDoc = null;
		}

		// increment the next update interval
		nextUpdate.setTime(System.currentTimeMillis()+UPDATE_INTERVAL);
	    }
	}
    }

    /**
    *    Method which retrieves the server document from the server
    */
    private Document getServerData() throws NotesException
    {
	/*
	// Look up this servers record
	*/
	Document serverDoc = null;
	try {
	    // A lookup failure keeps its exception but has a message naming this server added to its
	    // text.
	    serverDoc = NABUtils.getFirstDocumentFromAddressBook(notes_session,
	    NABUtils.SERVER_RECORD, this_server);
	}
	catch (NotesException e)
	{
	    Object[] x = {this_server};
	    e.text = ISpy.updateErrString(e, MessageFormat.format(
		international_string.getString("error_read_server_record"), x));
	    throw e;
	}

	// make sure it exists
	if (serverDoc == null)
	{
	    // A missing server record is raised as a NotesException with code 0 and a formatted
	    // message.
	    Object[] x = {this_server};
	    String message = MessageFormat.format(
		international_string.getString("no_server_record"),x);
	    throw new NotesException(0,message);
	}

	// get domain
	this_domain = serverDoc.getItemValueString(NABUtils.DOMAIN_FIELD);
	// A null Domain value is treated as an error, which aborts this configuration update.
	if (this_domain == null)
	{
	    Object[] x = {this_server};
	    String message = MessageFormat.format(
		international_string.getString("error_reading_domain"), x);
	    throw new NotesException(0,message);
	}

	return serverDoc;
    }

    /**
     * Gets the databases and views which we'll be using.
     */
    private void getDatabasesAndViews() throws NotesException
    {

	/*
	// Setup stat events database
	*/
        try {
	    // A null server name opens the database on the local server.
	    stat_events_db = notes_session.getDatabase(null,STAT_EVENTS_DB_NAME);
	}
	catch (NotesException e)
	{
	    e.text = ISpy.updateErrString(e,
		international_string.getString("event_db_not_found") + " = " + STAT_EVENTS_DB_NAME);
	    throw e;
	}

	/*
	// Open stat_events_db
	*/
	if (stat_events_db != null)
	{
	    boolean db_opened = false;
	    // Opening is tried up to three times; a 5000 ms pause follows only an exception, while a
	    // false result retries at once, so three exceptions take about 15 seconds.
	    for (int i = 0; i < 3; i++)
	    {
		try
		{
		    if( ISpy.openDB(stat_events_db) )
		    {
			db_opened = true;
			break;
		    }
		}
		catch (NotesException e)
		{
		    // on exception, sleep for a bit, and try again in a few
		    // seconds
		    try { Thread.sleep(5000); } catch (InterruptedException eInt) {}

		    AddInLogErrorText(addin_name + ": " +
			international_string.getString("event_db_not_found") + "(" + i + ") = " +
			STAT_EVENTS_DB_NAME, 0);
		}
	    }
	    if (!db_opened)
	    {
		// The empty message makes runNotes print a stack trace, and because this happens during
		// the update, the error becomes fatal.
		throw new NotesException(0,"");
	    }

	    /*
	    // Get view 1 (servers)
	    */
	    try { servers_view = null; servers_view = stat_events_db.getView("(vaTCPServices)"); } catch (NotesException e) { }
	    // Any failure to get the view was swallowed just above, so both an exception and a missing
	    // view end up here and are reported with a hint to refresh the database.
	    if (servers_view == null)
	    {
		throw new NotesException(0,
		    international_string.getString("no_view") + " = [(vaTCPServices)]! " +
			international_string.getString("refresh_events_db"));
	    }
	}
	else
	{
	    throw new NotesException(0,
		international_string.getString("event_db_not_found") + " = " + STAT_EVENTS_DB_NAME);
	}
    }

    /**
     * Method which does the work, actual probing
     */
    private void probe() throws NotesException
    {
	// This loop works through every appointment that is already due, re-reading the earliest time
	// after each one, and stops early if the add-in is asked to terminate.
	while (next_appointment != null && next_appointment.getTime() < System.currentTimeMillis())
	{
	    /*
	    // check for termination
	    */
	    if (shouldTerminate())
		break;

	    /*
	    // Get the appointment (it cycles at end, but we're
	    // synchronized and about to remove entry so thats ok)
	    */
	    Appointment current_appt = (Appointment)
		probe_schedule.firstElement();

	    /*
	    // Task yield
	    */
	    OSPreemptOccasionally();

	    /*
	    // Get the data
	    */
	    Vector app_data = (Vector)current_appt.getData();
	    // Each appointment's data is a two-element Vector: the HostCheck at index 0 and its
	    // TCPProbeDoc at index 1.
	    HostCheck hostcheck = (HostCheck)(app_data.elementAt(0));
	    current_doc = (TCPProbeDoc)(app_data.elementAt(1));
	    // The probe timeout is in seconds and is scaled below, e.g. 5 becomes an open timeout of
	    // 5000 ms, with 2500 ms passed as the last argument of start.
	    InetAddress inet_addr = current_doc.getIPAddress();

	    /*
	    // Set the open timeout to the user set probe timeout in seconds
	    */
	    int open_timeout = current_doc.getTimeout() * 1000;

	    /*
	    // No internet address. Set status for all services to no ip address
	    */
	    if (inet_addr == null)
	    {
		String targetServer = current_doc.getTargetServer();
		// When there is no IP address, every service of the host gets a statistic of -1 and an
		// event, without any connection being attempted.
		Vector checks = hostcheck.getChecks();

		// for each service...
		int n = checks.size();
		for (int i = 0; i < n; i++)
		{
		    PortCheck check = (PortCheck)
			(checks.elementAt(i));

		    // put a -1 stat
		    StatUpdate(international_string.getString("facility_id"),
			current_doc.getStatisticName(check.getServiceAbbreviation()),
			    (short)0, (short)0, new Long(-1));

		    try
		    {
			// sent_event_error_messsage makes a logEvent failure reach the add-in log only once,
			// until some later logEvent succeeds and resets it.
			event_handle.logEvent(international_string.getString("error_server_no_ip_address") +
			    " = " + targetServer + " : " + international_string.getString("facility_id") + "." +
			    current_doc.getStatisticName(check.getServiceAbbreviation()), // message text
			EVENT_QUEUE_NAME, // event queue name in eventdb
			TCPProbeDoc.getEventType(check.getServiceAbbreviation()), // event type
			current_doc.getSeverity()); // event severity

			// Reset event message send flag
			sent_event_error_messsage = false;
		    }
		    catch (NotesException e)
		    {
			// write a message to the log
			if (!(sent_event_error_messsage))
			    AddInLogMessageText(addin_name + ": " +
				international_string.getString("logevent_failure"), 0);

			// set flag
			sent_event_error_messsage = true;
		    }
		}

		// write message to log
		AddInLogMessageText(addin_name + ": " +
			international_string.getString("error_server_no_ip_address") + "= " + targetServer, 0);
	    }
	    /*
	    // We have an internet address to use
	    */
	    else
	    {
		/*
		// Check all the ports in this host check
		*/
		hostcheck.start(open_timeout, inet_addr, open_timeout/2);

		/*
		// Wait for completion
		*/
		try {
		    // join waits for the port checks to finish; on an interrupt the check is aborted and
		    // joined again so its thread does not keep running.
		    hostcheck.join();
		    checkResult(hostcheck.getResult());
		} catch (InterruptedException e) {
		    // abort this check
		    hostcheck.abort();

		    // rejoin with the host check
		    try { hostcheck.join(); } catch (InterruptedException e2) { }
		}
	    }

	    /*
	    // Update the appointment
	    */
	    current_appt.repeat();

	    /*
	    // Remove old appt. and add new one
	    */
	    probe_schedule.removeElementAt(0);
	    // After repeat() moves the appointment to its next time, it is taken off the head and
	    // added back so that it takes its new place in the schedule.
	    probe_schedule.addAppointment(current_appt);
	    next_appointment = probe_schedule.getTimeOfNextAppointment();
        }
	return;
    }

    /**
    *    Updates the statistics for each port check in the result and
    *    logs an event for each check that failed
    */
    private void checkResult(HostCheckEvent result) throws NotesException
    {
	/*
	// the monitor document
	*/
	if (current_doc == null)
	    return;

	/*
	// the result of the check
	*/
	if (result == null)
	    return;

	/*
	// For each check in the hostcheck, update the statistic
	*/
	Enumeration e = result.elements();
	// The result holds one PortCheckEvent per checked port, and each one updates its own
	// statistic.
	while (e.hasMoreElements())
	{
	    // the port check event
	    PortCheckEvent pce = (PortCheckEvent)e.nextElement();

	    // the port check
	    PortCheck check = (PortCheck)
		(pce.getSource());

	    // the response time, in millis; -1 unless status bits 1, 2 and 3 are all set
	    Long timeout = null;
	    // For example, openMillis 1000 and closeMillis 1250 record 250; any other combination of
	    // status bits records -1, which also triggers an event.
	    if (pce.status.bitset.get(1) &&
		pce.status.bitset.get(2) &&
		pce.status.bitset.get(3))
		timeout = new Long(pce.closeMillis - pce.openMillis);
	    else
		timeout = new Long(-1);

	    /*
	    // Update statistic file
	    */
	    StatUpdate(international_string.getString("facility_id"),
		current_doc.getStatisticName(check.getServiceAbbreviation()),
		(short)0, (short)0, timeout);

	    /*
	    // If timed out, send event
	    */
	    if (timeout.intValue() == -1)
	    {
		// Write event
		try
		{
		    // check if document exists...
		    int eventType = 7;
		    int severity = 2;
		    if (current_doc != null)
		    {
			// The event type depends on the service abbreviation, and the severity comes from the
			// probe document.
			eventType = TCPProbeDoc.getEventType(check.getServiceAbbreviation());
			severity = current_doc.getSeverity();
		    }
		    // log an event
		    event_handle.logEvent(international_string.getString("error_probe_timed_out") +
			international_string.getString("facility_id") + "." +
			current_doc.getStatisticName(check.getServiceAbbreviation()), // message text
		    EVENT_QUEUE_NAME, // event queue name in servers eventdb
		    eventType, // event type
		    severity); // event severity

		    // Reset event message send flag
		    sent_event_error_messsage = false;
		}
		catch (NotesException excep)
		{
		    // write a message to the log
		    if (!(sent_event_error_messsage))
			AddInLogMessageText(addin_name + ": " +
			    international_string.getString("logevent_failure"), 0);

		    // set flag
		    sent_event_error_messsage = true;
		}
	    }
	}
    }

    /**
     * Method which tells monitor thread to sleep until it has something to do
     */
    private void sleep() throws InterruptedException
    {
	// The wait is the time to whichever is earlier, the next appointment or the next update, e.g.
	// an appointment 20 s away and an update 90 s away give 20000 ms; a past-due time is clamped
	// to 0.
	if (!shouldTerminate())
	{
	    long wait = 0;
	    if (next_appointment == null)
		wait = nextUpdate.getTime() - System.currentTimeMillis();
	    else if (next_appointment.getTime() < nextUpdate.getTime())
		wait = next_appointment.getTime() - System.currentTimeMillis();
	    else
		wait = nextUpdate.getTime() - System.currentTimeMillis();
	    if (wait < 0)
		wait = 0;

	    // doit
	    Thread.sleep(wait);
	}
    }

    /**
     * Method which recycles the notes session and drops the database reference
     */
    private void cleanupDatabasesAndViews()
    {
	// Cleanup errors are ignored so that the finally block in runNotes always goes on to sleep.
	try {
	    if (notes_session != null)
	    {
		// Recycling the session also frees the Notes objects obtained from it, which is why
		// updateConfiguration recreates the session and log on every pass.
		notes_session.recycle();
		notes_session = null;
	    }
	    stat_events_db = null;
	} catch (java.lang.Exception e) { }
    }
}
