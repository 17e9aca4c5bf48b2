/*
 * Builds a message-tracking query from the fields of a Domino request document. Sender, recipient
 * and subject become wildcard patterns, the "When" choice becomes an arrival-time window, the MTA
 * choice becomes a server name, and a date/time item supplies the time zone and DST flag. The
 * document constructor must set the sender before the MTA, because the "Sender's Server" choice
 * looks up the sender already stored. Setters can also be called directly after the session-only
 * constructor, and most Notes errors are printed and swallowed, leaving the affected fields unset.
 */
package lotus.notes.apps.wmsgtrc;

import java.io.PrintWriter;
import java.util.Date;

import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.notes.addins.InternationalResources;
import lotus.notes.addins.ispy.NABUtils;

public class MsgTrackRequestEntry {

	/**
	 * Record-type selectors for NABUtils address book lookups; PERSON_RECORD finds the sender's
	 * person document in setMta.
	 */
	private static final int SERVER_RECORD = 0;
	private static final int PERSON_RECORD = 1;
	/**
	 * Appended to names and wrapped around the subject to make pattern filters; an input that is
	 * empty or exactly this value means no filter.
	 */
	public static final String WILDCARD = new String("*");

	private InternationalResources intlStr = new InternationalResources(
			"lotus.notes.apps.wmsgtrc.WebMsgTrackResources");

	private boolean WMSGTRACK_DEBUG = false;

	/**
	 * Item names read from the request document by the document constructor.
	 */
	private static String sOriginator = "InboundOriginator";
	private static String sRecipient = "InboundRecipient";
	private static String sWhen = "When";
	private static String sMta = "MTA";
	private static String sSubject = "MsgSubject";
	private static String sOutHtml = "HtmlOut";
	private static String sDeliveryStatusField = "DispositionStatus";
	private static String sMinMsgSize = "MinMsgSize";
	private static String sMaxMsgSize = "MaxMsgSize";
	private static String sUniqueMsgID = "UniqueMsgID";
	private static String sTimeZone = "LocalTimeZone";

	// String constants for the time of delivery field of the Status form
	public static String sToday = "Today";
	public static String sYesterday = "Yesterday";
	public static String sOverTheLastWeek = "Over the last week";
	public static String sOverTheLastTwoWeeks = "Over the last two weeks";
	public static String sOverTheLastMonth = "Over the last month";
	public static String sAllInfo = "As long as information is available";

	// String constant for the MTA field
	public static String sSenderServer = "Sender's Server";

	// Input Members:
	private Document mDoc;
	private Session mSession;
	private PrintWriter mpw;
	private String docID;
	private DateTime earliestArrivalTime;
	private DateTime latestArrivalTime;
	private DateTime aStartDT;
	private DateTime aEndDT;
	private String inboundOriginator;
	private String inboundRecipient;
	private String mta;
	private String uniqueMsgID;
	private String subject;
	private DispositionStatus dispositionStatus;
	private int minMsgSize;
	private int maxMsgSize;

	// Computed:
	private DateTime gmtTime;
	private boolean dst = false;

	// TimeZone details:
	private int timeZone;

	// Constructors:
	public MsgTrackRequestEntry(Session session) {
		mSession = session;
	}

	public MsgTrackRequestEntry(Document doc, Session session) {

		mDoc = doc;
		mSession = session;

		try {
			// ---- STRINGS ---

			// originator:
			String aString = mDoc.getItemValueString(sOriginator);
			// An empty or "*" originator leaves inboundOriginator null, meaning no sender
			// restriction; the same rule applies to recipient, subject and unique ID below.
			if (aString != null && aString.compareTo("") != 0
					&& aString.compareTo(WILDCARD) != 0)
				setSenderName(aString);

			// recipient:
			aString = mDoc.getItemValueString(sRecipient);
			if (aString != null && aString.compareTo("") != 0
					&& aString.compareTo(WILDCARD) != 0)
				setRecipName(aString);

			// time range:
			aString = mDoc.getItemValueString(sWhen);
			setTimeRange(aString);

			// MTA:
			aString = mDoc.getItemValueString(sMta);
			// Must run after setSenderName, since "Sender's Server" reads the stored originator;
			// on false only a message is printed and mta keeps its prior value.
			if (!setMta(aString))
				System.out.println(intlStr.getString("err_sender_server") + " "
						+ getInboundOriginator());

			// Subject:
			aString = mDoc.getItemValueString(sSubject);
			if (aString != null && aString.compareTo("") != 0
					&& aString.compareTo(WILDCARD) != 0)
				setSubject(aString);

			// Unique Message ID:
			aString = mDoc.getItemValueString(sUniqueMsgID);
			if (aString != null && aString.compareTo("") != 0
					&& aString.compareTo(WILDCARD) != 0)
				setUniqueMsgID(aString);

			// ---- DATE/TIME VALUES ---------

			// Time Zone/DST:
			DateTime aDateTime = (DateTime) mDoc.getItemValue(sTimeZone)
					.firstElement();
			setTimeZone(aDateTime);
			setDST(aDateTime);

		} catch (NotesException ne) {
			ne.printStackTrace();
		}
	}

	/**
	 * True only when the field's text equals value exactly; a null item value or any exception
	 * gives false.
	 */
	public boolean equalsValue(Document doc, String field, String value) {
		boolean status = false;
		try {
			String testvalue = doc.getItemValueString(field);
			if (testvalue != null) {
				if (testvalue.equals(value)) {
					status = true;
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Any "When" value other than the "all info" constant yields a window ending now and starting
	 * at midnight today, moved back for the longer choices; for example "Over the last week" at 3
	 * PM gives midnight seven days ago up to 3 PM today, and an unrecognised string behaves like
	 * "Today".
	 */
	public void setTimeRange(String timeOfdelivery) {
		try {
			// If we find no time restrictions leave the arrival times null
			if (timeOfdelivery.equals(sAllInfo))
				return;

			// Default is from midnight today up to the current time.
			{
				Date sysDate = new Date();
				DateTime earliestTime, latestTime;
				earliestTime = mSession.createDateTime(sysDate);
				latestTime = mSession.createDateTime(sysDate);
				// Reduces the value to today's date, then reparses its text with a midnight time
				// appended so the window starts at 00:00:00.
				earliestTime.setLocalTime(sToday);
				earliestTime.setLocalTime(earliestTime.toString()
						+ " 00:00:00 AM");
				latestTime.setNow();

				// The true argument to adjustDay and adjustMonth keeps the local time at midnight
				// across a daylight saving change.
				if (timeOfdelivery.equals(sYesterday))
					earliestTime.adjustDay(-1, true);
				if (timeOfdelivery.equals(sOverTheLastWeek))
					earliestTime.adjustDay(-7, true);
				if (timeOfdelivery.equals(sOverTheLastTwoWeeks))
					earliestTime.adjustDay(-14, true);
				if (timeOfdelivery.equals(sOverTheLastMonth))
					earliestTime.adjustMonth(-1, true);
				earliestArrivalTime = earliestTime;
				latestArrivalTime = latestTime;
			}

		} catch (NotesException ne) {
			// On failure both bounds are reset to null, the same unlimited state as the "all info"
			// choice.
			System.out.println(ne.toString());
			ne.printStackTrace();
			earliestArrivalTime = null;
			latestArrivalTime = null;
		}
	}

	// Set Time Zone
	public void setTimeZone(DateTime aDT) {
		try {
			timeZone = aDT.getTimeZone();
		} catch (NotesException ne) {
			ne.printStackTrace();
		}
	}

	public void setTimeZone(int aTZ) {
		timeZone = aTZ;
	}

	// Set Daylight Savings
	public void setDST(DateTime aDT) {
		try {
			dst = aDT.isDST();
		} catch (NotesException ne) {
			ne.printStackTrace();
		}
	}

	/**
	 * Any nonzero value counts as daylight saving time.
	 */
	public void setDST(int isDST) {
		if (isDST == 0)
			dst = false;
		else
			dst = true;
	}

	/**
	 * The bounds are stored as given, with no check that start precedes end.
	 */
	public void setTimeRange(DateTime startDT, DateTime endDT) {
		try {
			earliestArrivalTime = startDT;
			latestArrivalTime = endDT;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getMsgUniqueMsgID() {
		return uniqueMsgID;
	}

	public String getInboundOriginator() {
		return inboundOriginator;
	}

	public String getInboundRecipient() {
		return inboundRecipient;
	}

	public String getSubject() {
		return subject;
	}

	public String getMta() {
		return mta;
	}

	public String getDocID() {
		return docID;
	}

	/**
	 * Both disposition getters need setDeliveryStatus to have run first; neither constructor sets
	 * dispositionStatus.
	 */
	public int getDispositionStatus() {
		return dispositionStatus.getIntValue();
	}

	public String getDispositionStatusString() {
		return DispositionStatus.stringValue(dispositionStatus.getIntValue());
	}

	public int getMinMsgSize() {
		return minMsgSize;
	}

	public int getMaxMsgSize() {
		return maxMsgSize;
	}

	public DateTime getEarliestArrivalTime() {
		return earliestArrivalTime;
	}

	public DateTime getLatestArrivalTime() {
		return latestArrivalTime;
	}

	/**
	 * Gives the DST flag as 1 or 0 for callers that need a number.
	 */
	public int getDST() {
		if (dst)
			return 1;
		else
			return 0;
	}

	public boolean getDSTbool() {
		return dst;
	}

	public long getTimeZone() {
		return timeZone;
	}

	public void setSenderName(String aSender) {
		try {
			// The trailing wildcard makes this a prefix match, so "Sales" is stored as "Sales*".
			inboundOriginator = aSender + WILDCARD;
		} catch (Exception anE) {
			anE.printStackTrace();
		}
	}

	public void setRecipName(String aRecipient) {
		try {
			inboundRecipient = aRecipient + WILDCARD;
		} catch (Exception anE) {
			anE.printStackTrace();
		}
	}

	public void setUniqueMsgID(String aUniqueMsgID) {
		try {
			// Stored without wildcards, so the ID is matched as given.
			uniqueMsgID = aUniqueMsgID;
		} catch (Exception anE) {
			anE.printStackTrace();
		}
	}

	public void setSubject(String aSubject) {
		try {
			// Wildcards on both sides match the text anywhere in the subject, so "report" becomes
			// "*report*".
			subject = WILDCARD + aSubject + WILDCARD;
		} catch (Exception anE) {
			anE.printStackTrace();
		}
	}

	/**
	 * Returns true only when mta is assigned. Null, empty or "*" return false and leave mta
	 * unchanged; "Sender's Server" is resolved through the sender's address book entry; any other
	 * string is used as the server name verbatim.
	 */
	public boolean setMta(String aMta) {
		boolean status = false;
		try {
			// if it is the system default then return false
			if (aMta == null || aMta.compareTo("") == 0
					|| aMta.compareTo(WILDCARD) == 0)
				return status;
			if (aMta.equals(sSenderServer)) {
				// find the person record
				String aSender = getInboundOriginator();
				// no sender specified, so the sender's server can't be found
				if (aSender == null || aSender.compareTo(WILDCARD) == 0
						|| aSender.compareTo("") == 0)
					return status;

				String aMailServer = null;
				// Strips the wildcard that setSenderName appended to recover the typed name, so
				// "Sales*" becomes "Sales".
				String aSenderName = aSender.substring(0, aSender.lastIndexOf(WILDCARD));
				if (aSenderName == null || aSenderName.compareTo("") == 0
						|| aSenderName.compareTo(WILDCARD) == 0)
					return status;
				Document personDoc = NABUtils.getFirstDocumentFromAddressBook(
						mSession, PERSON_RECORD, aSenderName);
				if (personDoc != null) {
					aMailServer = personDoc.getItemValueString("MailServer");

					if (aMailServer != null) {
						// Keeps only the common-name part of the MailServer value, so
						// "CN=Mail1/O=Org" becomes "Mail1".
						mta = mSession.createName(aMailServer).getCommon();
						if (WMSGTRACK_DEBUG)
							System.out.println("Mail server = " + mta);
						status = true;
					} else {
						// error no mailserver field
					}
					personDoc = null;
				} else {
					System.out.println(intlStr.getString("no_adr_record") + " "
							+ aSender);
				}
			} else {
				mta = aMta;
				status = true;
			}
		} catch (Exception anE) {
			anE.printStackTrace();
		}
		return status;
	}

	public void setDeliveryStatus(int aDispositionStatus) {
		dispositionStatus = new DispositionStatus(aDispositionStatus);
	}

	/**
	 * A negative minimum is raised to 0 and a maximum not above the minimum is raised to it, then
	 * both are converted from kilobytes to bytes; (-5, 3) gives 0 and 3072, while (10, 4) gives
	 * 10240 for both.
	 */
	public void setMessageSize(int aMinMsgSize, int aMaxMsgSize) {
		try {

			minMsgSize = 0;
			maxMsgSize = 0;

			if (aMinMsgSize < minMsgSize)
				aMinMsgSize = minMsgSize;
			if (aMaxMsgSize <= aMinMsgSize)
				aMaxMsgSize = aMinMsgSize;

			// Translate the user input from kilobytes to bytes
			minMsgSize = aMinMsgSize * 1024;
			maxMsgSize = aMaxMsgSize * 1024;
		} catch (Exception anE) {
			anE.printStackTrace();
		}
	}

	/**
	 * Prints the query fields to standard output, headed by the document's UNID; arrival times
	 * that were never set print as null.
	 */
	public void dump(PrintWriter pw, Document doc) {
		try {
			System.out.println("MtRequest Entry Values");
			System.out.println(" QUERY From Document with UNID: "
					+ doc.getUniversalID());
			System.out
					.println(" InboundOriginator = " + getInboundOriginator());
			System.out
					.println(" InboundRecipient = " + getInboundRecipient());
			System.out.println(" Subject = " + getSubject());
			System.out.println(" Mta = " + getMta());
			System.out.println(" TimeZone = " + getTimeZone());
			System.out.println(" DaylightSavings = " + getDST());
			DateTime tmp = getEarliestArrivalTime();
			if (tmp == null)
				System.out.println("EarliestArrivalTime = null");
			else
				System.out.println(" EarliestArrivalTime = " + tmp.getLocalTime());

			tmp = getLatestArrivalTime();
			if (tmp == null)
				System.out.println("LatestArrivalTime = null");
			else
				System.out.println(" LatestArrivalTime = " + tmp.getLocalTime());
			System.out.println("");

		} catch (Exception ne) {
			ne.printStackTrace();
		}
	}

	/**
	 * True only when the Notes environment variable debug_wmsgtrc is exactly "1"; a missing
	 * variable or a Notes error gives false.
	 */
	private boolean checkDebug(Session session) {
		boolean debugEnabled = false;
		try {
			String aString = session.getEnvironmentString("debug_wmsgtrc", true);
			if (aString != null)
				if (aString.compareTo("1") == 0) {
					debugEnabled = true;
				}
		} catch (NotesException ne) {}
		return debugEnabled;
	}

	/**
	 * When set, setMta prints the mail server it resolves.
	 */
	public void setDebugFlag(boolean aDebugFlag) {
		WMSGTRACK_DEBUG = aDebugFlag;
	}

}
