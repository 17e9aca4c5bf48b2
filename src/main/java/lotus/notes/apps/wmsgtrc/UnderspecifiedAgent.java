package lotus.notes.apps.wmsgtrc;

import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import lotus.domino.ACL;
import lotus.domino.ACLEntry;
import lotus.domino.AgentContext;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.Name;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.notes.addins.InternationalResources;

public class UnderspecifiedAgent extends WebMsgTrack {

	private boolean WMSGTRACK_DEBUG = false;

	private Session session;
	private int Status;
	private PrintWriter pw;
	private Document doc;
	private InternationalResources intlStr;

	private static final String sSubjectRole = "[ServerAdmin]";
	private boolean bAllFieldsEnabled;

	public UnderspecifiedAgent() {
		super();
		bAllFieldsEnabled = true;
	}

	/**
	 *
	 * NotesMain is the agent entry point. It creates a Session object which will be used in the tracking functions.
	 *
	 * The track message query string has the originator (o=), the server (s=), the recipient (r=), hours off from
	 * Greenwich Mean Time (tz=), Daylight Savings Time (dst=) and an id to make the query unique (id=).
	 *
	 * Once we have processed the track request, we call the WebMsgTrack entry point to track the recipient, which
	 * returns a Status.. Once
	 * we have the Status, we call the ResultsOut constructor and either call the SummaryOut or the ErrorOut results.
	 */

	public void NotesMain() {

		try {

			session = getSession();

			WMSGTRACK_DEBUG = checkDebug(session);

			AgentContext agentCtx = session.getAgentContext();
			doc = agentCtx.getDocumentContext(); // Query Form
			intlStr = new InternationalResources("lotus.notes.apps.wmsgtrc.WebMsgTrackResources");
			pw = this.getAgentOutput();

			bAllFieldsEnabled = isSubjectEnabled(session, sSubjectRole);

			// Track Request Entry used to specify parameters in the next call

			MsgTrackRequestEntry reqEntry = new MsgTrackRequestEntry(session);

			// Call function to make request object

			String controls = doc.getItemValueString("Query_String");

			if (WMSGTRACK_DEBUG)
				System.out.println("QueryString:" + controls);
			boolean reqStatus = MakeRequestFromQueryString(reqEntry, controls, pw);
			if (WMSGTRACK_DEBUG) {
				reqEntry.dump(pw, doc);
				System.out.println("reqStatus = " + reqStatus);
			}
			int nStatus;
			if (reqStatus) {
				Vector vResponses = new Vector();
				// This call executes the searching.
				if (WMSGTRACK_DEBUG)
					System.out.println("About to call track recipient");
				nStatus = NwTrackRecipient(reqEntry, vResponses, session);
				ResultsOut Results = new ResultsOut(pw, doc);
				String Message;
				switch (nStatus) {

				case JNI_MSGTRACK_SUCCESS:
					if (WMSGTRACK_DEBUG)
						System.out.println("Summary Response number of hops =: " + vResponses.size());
					Results.SummaryOut(reqEntry, vResponses, doc, pw, bAllFieldsEnabled);
					break;

				case JNI_MSGTRACK_UNDERQUALIFIED:
					if (WMSGTRACK_DEBUG)
						System.out.println("Underspecified Response number of responses =:" + vResponses.size());
					Message = intlStr.getString("err_duplicate") + " " + reqEntry.getMta();
					Results.ErrorOut(reqEntry, Message);
					break;

				case JNI_MSGTRACK_NOTFOUND:
					Message = intlStr.getString("err_no_messages");
					Results.ErrorOut(reqEntry, Message);
					break;

				case JNI_MSGTRACK_DUPLICATE:
					Message = intlStr.getString("err_duplicate") + " " + reqEntry.getMta();
					Results.ErrorOut(reqEntry, Message);
					break;

				case JNI_MSGTRACK_UNABLE_TO_FIND_SERVER:
					Message = intlStr.getString("err_servernotfound") + " " + reqEntry.getMta();
					Results.ErrorOut(reqEntry, Message);
					break;

				default:
					Message = intlStr.getString("err_tracking_failed");
					Results.ErrorOut(reqEntry, Message);
					break;
				}
			}
		} catch (Exception e)

		{
			e.printStackTrace();
		}
	}

	/**
	 * This function takes a controls string from an Send Status type query and converts it to a Track Request Entry
	 * object which can be used in a call to track a recipient or sender. The first token is skipped.
	 *
	 * @param reqOut
	 *            The MsgTrackRequestEntry object to be filled
	 * @param controls
	 *            (input) A string to be tokenized (e.g., - "openform&o=sender&s=server&r=recipient&tz=5&dst=0")
	 * @param pw
	 *            (input) A PrintWriter object which is the agent print stream
	 * @return true, if the request is parsed successfully
	 */
	private boolean MakeRequestFromQueryString(MsgTrackRequestEntry reqOut, String controls, PrintWriter pw) {
		int i;
		Integer TimeZoneNum = null, DaylightSavings = null;

		try {
			StringTokenizer t = new StringTokenizer(controls, "&");

			int tokencnt = t.countTokens();
			String TokenArray[] = new String[tokencnt];
			int pos = 0;

			for (i = 0; i < tokencnt; i++) {
				TokenArray[i] = t.nextToken();
				if (WMSGTRACK_DEBUG)
					System.out.println(TokenArray[i]);
			}

			for (i = 1; i < tokencnt; i++) {
				pos = TokenArray[i].indexOf("=");
				/**
				 * Read each item from the Query Form and make a Request Entry ("o" = Originating user name, "r" =
				 * Recipient name, "s" = Server name, "tz" = HourOffSet from Greenwich, "dst" = Daylight Savings Time,
				 * "id" = unique message id)
				 */
				if (TokenArray[i].substring(0, pos).equals("o"))
					reqOut.setSenderName(ReplaceSpaces(TokenArray[i].substring(pos + 1)));
				else if (TokenArray[i].substring(0, pos).equals("s"))
					reqOut.setMta(ReplaceSpaces(TokenArray[i].substring(pos + 1)));
				else if (TokenArray[i].substring(0, pos).equals("r"))
					reqOut.setRecipName(ReplaceSpaces(TokenArray[i].substring(pos + 1)));
				else if (TokenArray[i].substring(0, pos).equals("tz"))
					TimeZoneNum = new Integer(TokenArray[i].substring(pos + 1));
				else if (TokenArray[i].substring(0, pos).equals("dst"))
					DaylightSavings = new Integer(TokenArray[i].substring(pos + 1));
				else if (TokenArray[i].substring(0, pos).equals("id"))
					reqOut.setUniqueMsgID(ReplaceSpaces(TokenArray[i].substring(pos + 1)));
			} // end for

			reqOut.setDeliveryStatus(127);
			reqOut.setTimeZone(TimeZoneNum.intValue());
			reqOut.setDST(DaylightSavings.intValue());

			if (WMSGTRACK_DEBUG)
				dumpreq(reqOut, pw, doc);

			return true;

		} catch (Exception e) {
			e.printStackTrace();
			pw.println(intlStr.getString("err_make_request"));
			return false;
		}
	}

	/**
	 * Debug.... Prints the items of the given document and its query string to stdout.
	 *
	 * @param doc
	 *            A Document object which contains the current session document for the agent (Query Submission Form).
	 */
	private void MainQueryOut(Document doc) {

		try {
			Vector vItems = doc.getItems();
			System.out.println("Agent Context Document");
			System.out.println("Found vector with " + vItems.size() + " elements<BR>");

			int i;
			Item td;
			for (i = 0; i < vItems.size(); i++) {
				td = (Item) vItems.elementAt(i);
				System.out.print("Item " + i + " :  ");
				if (td == null)
					System.out.print("NULL");
				else
					System.out.print(td.getName() + " / " + td.getText());
				System.out.println("<BR>");
			}

			String csQueryStr = doc.getItemValueString("QUERY_STRING");
			System.out.println("QueryString = " + csQueryStr);
		} catch (NotesException ne) {
			ne.printStackTrace();
		}
	}

	/**
	 * This function will replace the '+' characters in Summary or Detail Track Request Query strings with ' ' (space)
	 * characters to aid in String Tokenization.
	 *
	 * @param sIn
	 *            (input) A String to be processed
	 * @return A string result that is the same as the input string, but no + signs.
	 */

	private String ReplaceSpaces(String sIn) {

		return sIn.replace('+', ' ');
	}

	/**
	 * This function is for Debugging only.. fill the response entry with fixed test values and add it to the vector.
	 *
	 * @param Request
	 *            (input) A MsgTrackRequest Entry (not used)
	 * @param Responses
	 *            (output) A Vector object that will be filled and returned with responses (MTResponse Entry objects)
	 * @param sess
	 *            (input) A Session object to assist with the call
	 * @return 0
	 */
	private int TrackMessage(MsgTrackRequestEntry Request, Vector Responses, Session sess) {
		int nRet = 0;
		try {
			MsgTrackResponseEntry newEntry = new MsgTrackResponseEntry();

			newEntry.setInboundOriginator("Test Sender");
			newEntry.setInboundRecipient("Mick Jagger");
			newEntry.setOutboundOriginator("tester@mailhost.example");
			newEntry.setOutboundRecipient("Mick Jagger");
			newEntry.setMta("Rock/OU=Music");
			newEntry.setNextHopMta("mailhost.example");
			newEntry.setPrevHopMta("rock/OU=Music");
			newEntry.setSupplementalInfo("suppInfo");
			newEntry.setMsgID("4738975384758975");
			newEntry.setInboundMsgID("3938753897593");
			newEntry.setOutboundMsgID("384930859jf498");
			newEntry.setSubject("test");
			newEntry.setMsgType(2);
			newEntry.setMsgSize(100);
			DateTime dt = sess.createDateTime(new Date());
			dt.setNow();
			newEntry.setDispositionTime(dt);
			dt.adjustMinute(10, true);
			newEntry.setMsgArrivalTime(dt);

			newEntry.setDispositionStatus(DispositionStatus.DELIVERED);

			Responses.addElement(newEntry);
			newEntry.setMta(newEntry.getNextHopMta());
			Responses.addElement(newEntry);

			newEntry.setMta(newEntry.getPreviousHopMta());
			newEntry.setNextHopMta("");
			Responses.addElement(newEntry);

		} catch (NotesException e) {
			e.printStackTrace();
		}

		return nRet;
	}

	/**
	 * This function is for Debugging only, for sending status query string processing. It takes a response entry object
	 * and prints all the internal field values to stdout.
	 *
	 * @param respOut
	 *            (input) An MsgTrackResponseEntry object to be dumped to stdout.
	 */
	public void dumprsp(MsgTrackResponseEntry respOut) {
		try {
			System.out.println("MtResponse From Query String");
			System.out.println("QUERY From Document: " + doc.getUniversalID());
			if (respOut.getInboundOriginator() == null)
				System.out.println("null");
			else
				System.out.println(" InboundOriginator = " + respOut.getInboundOriginator());

			if (respOut.getInboundRecipient() == null)
				System.out.println("null");
			else
				System.out.println(" InboundRecipient = " + respOut.getInboundRecipient());

			if (respOut.getOutboundOriginator() == null)
				System.out.println("null");
			else
				System.out.println(" OutboundOriginator = " + respOut.getOutboundOriginator());

			if (respOut.getOutboundRecipient() == null)
				System.out.println("null");
			else
				System.out.println("  OutboundRecipient = " + respOut.getOutboundRecipient());

			if (respOut.getDispositionStatusString() == null)
				System.out.println("null");
			else
				System.out.println(" DispositionStatus = " + respOut.getDispositionStatusString());

			if (respOut.getMta() == null)
				System.out.println("null");
			else
				System.out.println(" Mta = " + respOut.getMta());

			if (respOut.getNextHopMta() == null)
				System.out.println("null");
			else
				System.out.println(" NextHopMta = " + respOut.getNextHopMta());

			if (respOut.getPreviousHopMta() == null)
				System.out.println("null");
			else
				System.out.println(" PrevHopMta = " + respOut.getPreviousHopMta());

			if (respOut.getSubject() == null)
				System.out.println("null");
			else
				System.out.println(" Subject = " + respOut.getSubject());

			if (respOut.getMsgID() == null)
				System.out.println("null");
			else
				System.out.println(" MsgID = " + respOut.getMsgID());

			if (respOut.getInboundMsgID() == null)
				System.out.println("null");
			else
				System.out.println(" InboundMsgID = " + respOut.getInboundMsgID());

			if (respOut.getOutboundMsgID() == null)
				System.out.println("null");
			else
				System.out.println(" OutboundMsgID = " + respOut.getOutboundMsgID());

			if (respOut.getMsgType() < 0)
				System.out.println("null");
			else
				System.out.println(" MsgType = " + respOut.getMsgType());

			if (respOut.getMsgSize() <= 0)
				System.out.println("null");
			else
				System.out.println(" MsgSize = " + respOut.getMsgSize());

			if (respOut.getMsgArrivalTime().getLocalTime() == null)
				System.out.println("null");
			else
				System.out.println(" MsgArrivalTime = " + respOut.getMsgArrivalTime().getLocalTime());

			if (respOut.getDispositionTime() == null || respOut.getDispositionTime().getLocalTime() == null)
				System.out.println("null");
			else
				System.out.println(" DispositionTime = " + respOut.getDispositionTime().getLocalTime());

			if (respOut.getSupplementalInfo() == null)
				System.out.println("null");
			else
				System.out.println(" SupplementalInfo = " + respOut.getSupplementalInfo());

			if (respOut.getNonDeliveryReason() == null)
				System.out.println("Non Delivery Reason = null");
			else
				System.out.println(" NonDeliveryReason = " + respOut.getNonDeliveryReason());

			System.out.println("");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This function is for Debugging only, for tracking request processing. It takes a request object and prints all
	 * the internal field values to stdout.
	 *
	 * @param reqOut
	 *            (input) An MsgTrackRequestEntry object to be dumped to stdout.
	 */

	public void dumpreq(MsgTrackRequestEntry reqOut, PrintWriter pw, Document doc) {
		try {
			System.out.println("MtRequest Entry Values");
			if (doc.getUniversalID() == null)
				System.out.println("Universal ID = null");
			else
				System.out.println(" QUERY From Document: " + doc.getUniversalID());

			if (reqOut.getInboundOriginator() == null)
				System.out.println(" InboundOriginator = null");
			else
				System.out.println(" InboundOriginator = " + reqOut.getInboundOriginator());

			if (reqOut.getInboundRecipient() == null)
				System.out.println(" InboundRecipient = null");
			else
				System.out.println(" InboundRecipient = " + reqOut.getInboundRecipient());

			if (reqOut.getSubject() == null)
				System.out.println("Subject = null");
			else
				System.out.println(" Subject = " + reqOut.getSubject());

			if (reqOut.getMta() == null)
				System.out.println("Mta = null");
			else
				System.out.println(" Mta = " + reqOut.getMta());

			if (reqOut.getDispositionStatus() < 0)
				System.out.println("DispStatus = null");
			else
				System.out.println(" DispositionStatus = " + reqOut.getDispositionStatus());

			if (reqOut.getMinMsgSize() < 0)
				System.out.println("MinMsgSize = null");
			else
				System.out.println(" MinMsgSize = " + reqOut.getMinMsgSize());

			if (reqOut.getMaxMsgSize() < 0)
				System.out.println("MaxMsgSize = null");
			else
				System.out.println(" MaxMsgSize = " + reqOut.getMaxMsgSize());

			if (reqOut.getTimeZone() < 0)
				System.out.println("TimeZone = null");
			else
				System.out.println(" TimeZone = " + reqOut.getTimeZone());

			if (reqOut.getDST() < 0)
				System.out.println("DST = null");
			else
				System.out.println(" DaylightSavings = " + reqOut.getDST());

			if (reqOut.getEarliestArrivalTime() == null)
				System.out.println("Earliest time = null");
			else
				System.out.println(" EarliestArrivalTime = " + reqOut.getEarliestArrivalTime().getLocalTime());

			if (reqOut.getLatestArrivalTime() == null)
				System.out.println("Latest time = null");
			else
				System.out.println(" LatestArrivalTime = " + reqOut.getLatestArrivalTime().getLocalTime());

			System.out.println("<BR>");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Notes Exception in dumpreq" + e);
		}
	}

	/**
	 * Checks whether the current user has the given role enabled in the ACL of the current database.
	 */
	private boolean isSubjectEnabled(Session sess, String sSubjectRole) {
		boolean ret = false;
		ACL notesACL;
		ACLEntry acle;
		String currUser = new String("");
		Name nameCurrUser;
		try {
			AgentContext ctx = sess.getAgentContext();
			notesACL = ctx.getCurrentDatabase().getACL();

			Vector vRets = notesACL.getRoles();
			if (WMSGTRACK_DEBUG) {
				Enumeration eRets = vRets.elements();
				String csRetStr;
				while (eRets.hasMoreElements()) {
					csRetStr = (String) eRets.nextElement();

					System.out.println("roles =" + csRetStr);
				}
			}

			if ((vRets != null) && vRets.contains(sSubjectRole)) {
				Name n = sess.getUserNameObject();
				if (n == null) {
					System.out.println(intlStr.getString("err_name"));
					return false;
				}
				if (n.isHierarchical())
					currUser = sess.getCommonUserName();

				if (sess.isOnServer())
					currUser = ctx.getEffectiveUserName();

				if (currUser == null) {
					System.out.println(intlStr.getString("err_name"));
					return false;
				}

				if (WMSGTRACK_DEBUG)
					System.out.println("Username = " + currUser);
				nameCurrUser = this.session.createName(currUser);
				if (nameCurrUser == null)
					return false;

				acle = notesACL.getEntry(nameCurrUser.getAbbreviated());
				nameCurrUser.recycle();
				if (acle == null) {
					acle = notesACL.getEntry("-Default-");
				}
				ret = acle.isRoleEnabled(sSubjectRole);
				if (WMSGTRACK_DEBUG)
					System.out.println("Name object name:" + nameCurrUser + "role = " + sSubjectRole + "ret = " + ret);
			}
		} catch (NotesException e) {
			e.printStackTrace();
			System.out.println("Notes Exception e  " + intlStr.getString("err_name"));
			return false;
		}

		return ret;

	}

	private boolean checkDebug(Session session) {
		try {
			String sDebug = session.getEnvironmentString("debug_wmsgtrc", true);
			if (sDebug != null) {

				if (sDebug.compareTo("1") == 0) {
					return true;
				}
			}
		} catch (NotesException ne) {
			return false;
		}

		return false;
	}
}
