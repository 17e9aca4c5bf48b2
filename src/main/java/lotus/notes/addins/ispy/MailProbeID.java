/*
 * Builds and parses mail probe ID strings of the form MailProbe|statistic|expiry time. An instance
 * formats its ID once from a statistic name and expiry time and keeps all three values. The static
 * methods parse any such string by splitting on its first and last separators.
 */
package lotus.notes.addins.ispy;

/**
   Class which encapsulates a mail probe id. Typically, mail probe ID's
   are in the format:

   MailProbe|stat_name|timestamp
*/
public class MailProbeID
{
    /*
    // Private data
    */
    private String   mail_probe_id;
    private String   statistic_name;
    private long     time;

    /*
    // Constants
    */
    public static final String SEP = "|";

    /*
    // Constructor
    */
    public MailProbeID(String stat_name, long probe_expiry_time)
    {
	statistic_name = stat_name;
	time = probe_expiry_time;
	// The expiry time is appended in decimal, which is the form extractProbeExpiryTime parses
	// back.
	mail_probe_id = "MailProbe" + SEP + stat_name + SEP + probe_expiry_time;
    }

    /*
    // Public methods
    */
    public String getIDString()
    {
	return mail_probe_id;
    }

    public String getStatisticName()
    {
	return statistic_name;
    }

    public long getTime()
    {
	return time;
    }

    /*
    // Static methods which operate on probe ID's which are NOT neccesarily associated
    // with an instance of this class
    */

    // Returns the statistic name
    public static String extractStatisticName(String mail_probe_id)
    {
	int first_index = mail_probe_id.indexOf(SEP);
	int last_index = mail_probe_id.lastIndexOf(SEP);
	// Taking text between the first and last separator keeps a statistic name that itself contains
	// "|", e.g. "MailProbe|a|b|42" gives "a|b"; a string with no separator gives substring(0, -1)
	// and throws StringIndexOutOfBoundsException.
	String sub_string = mail_probe_id.substring(first_index+1, last_index);
	return sub_string;
    }

    // Returns the probe expiry time
    public static long extractProbeExpiryTime(String mail_probe_id)
    {
	int last_index = mail_probe_id.lastIndexOf(SEP);
	String sub_string = mail_probe_id.substring(last_index+1);
	// Everything after the last separator is parsed as a long, e.g. "MailProbe|x|42" gives 42; a
	// non-numeric tail throws NumberFormatException.
	return new Long(sub_string).longValue();
    }
}
