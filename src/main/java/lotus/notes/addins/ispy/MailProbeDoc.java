/*
 * Loads one mail probe configuration document into fields, all in the constructor, and exposes
 * them through read-only getters. The constructor reads the probe name, timeout, statistic name
 * and severity directly. It then picks the recipient and statistic name in one of two ways: from
 * the TargetRecipient and MailProbeStatisticName items when the AllSelfMonitor item value is null,
 * or as a round trip to this server otherwise. The getters never touch the Document again, so it
 * can be released once construction returns.
 */
package lotus.notes.addins.ispy;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.notes.addins.InternationalResources;

/**
   Wrapper class for mail probe docs.

*/

public final class MailProbeDoc
{
    /*
    // mail probe configuration
    */
    public static final String MAIL_PROBE_VIEW	   = "vaMailProbes";
    /**
     * These item names are the keys passed to getItemValueString and getItemValueInteger in the
     * constructor.
     */
    public static final String FORM_NAME	   = "fa_MailProbe";
    public static final String MAIL_PROBE_NAME	   = "MailProbeName";
    public static final String MAIL_TIMEOUT	   = "MailTimeOut";
    public static final String TARGET_RECIPIENT    = "TargetRecipient";
    public static final String MAIL_PROBE_STATISTIC_NAME = "MailProbeStatisticName";
    public static final String MAIL_PROBE_INTERVAL   = "MailProbeInterval";
    public static final String DISABLED_FLAG	   = "Disabled";
    public static final String EVENT_SEVERITY	   = "Severity";
    public static final String SOURCE_SERVER	   = "SourceServerName";
    public static final String ALL_SELF_MONITOR	   = "AllSelfMonitor";
    public static final String MONITOR_NUMBER	   = "MonitorNumber";

    /*
    // Private data
    */
    private String   probe_name;
    private int	     timeout;
    private String   recipient;
    private String   stat_name;	   // name of statistic to update
    private int	     severity;	   // severity to use when raising events
    private String   monitor_number; // monitor number

    /*
    // Constructor
    */
    public MailProbeDoc(Document mp_doc, String this_server, InternationalResources international_string)
	throws NotesException
    {
	probe_name = mp_doc.getItemValueString(MAIL_PROBE_NAME);
	timeout = mp_doc.getItemValueInteger(MAIL_TIMEOUT);
	stat_name = mp_doc.getItemValueString(MAIL_PROBE_STATISTIC_NAME);
	// Severity is stored as text and parsed here, so an empty or non-numeric value throws
	// NumberFormatException out of the constructor.
	severity = new Integer(mp_doc.getItemValueString(EVENT_SEVERITY)).intValue();

	// yikes! if the AllSelfMonitor field doesn't exist, then this means
	// this document is configured the old way, with a field contained the
	// statistic name to update
	if (mp_doc.getItemValueString(ALL_SELF_MONITOR) == null)
	{
	    recipient = mp_doc.getItemValueString(TARGET_RECIPIENT);
	    // This re-reads the same item as the unconditional read above, so in this branch stat_name
	    // keeps the document's value.
	    stat_name = mp_doc.getItemValueString(MAIL_PROBE_STATISTIC_NAME);
	}
	// if AllSelfMonitor exists, then this means this document is
	// configured the special server-round-trip way, and we need to
	// construct the statistic name for this server and update that
	else
	{
	    // With AllSelfMonitor present, the target is this server itself, which makes the probe a
	    // round trip through the local server.
	    recipient = this_server; // send message to self

	    // The name is built as <stat_mail_str>.<this_server>.<stat_response_time_str>, with both
	    // outer parts looked up in the resources, so each server updates its own statistic.
	    stat_name = international_string.getString("stat_mail_str") + "." + this_server + "." +
		international_string.getString("stat_response_time_str");
	}

	// we might have a MonitorNumber itemname
	monitor_number = mp_doc.getItemValueString(MONITOR_NUMBER);
    }

    // returns the name of this mail probe
    public String getMailProbeName()
    {
	return probe_name;
    }

    // returns the timeout contained in this mail probe
    public int getMailTimeout()
    {
	return timeout;
    }

    // returns the target recipient of this mail probe
    public String getTargetRecipient()
    {
	return recipient;
    }

    // returns the stats file item value
    public String getStatisticName()
    {
	return stat_name;
    }

    // returns severity
    public int getSeverity()
    {
	return severity;
    }

    // returns monitor number
    public String getMonitorNumber()
    {
	return monitor_number;
    }
}
