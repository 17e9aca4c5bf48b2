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
				System.out.println(new StringBuffer("QueryString:").append(controls).toString());
			boolean reqStatus = MakeRequestFromQueryString(reqEntry, controls, pw);
			if (WMSGTRACK_DEBUG) {
				reqEntry.dump(pw, doc);
				System.out.println(new StringBuffer("reqStatus = ").append(reqStatus).toString());
			}
			int nStatus;
			if (reqStatus) {
				Vector vResponses = new Vector();
				// This call executes the searching.
				if (WMSGTRACK_DEBUG)
					System.out.println("About to call track recipient");
				nStatus = NwTrackRecipient(reqEntry, vResponses, session);
				ResultsOut Results = new ResultsOut(pw, doc);
				String Message = new String("");
				switch (nStatus) {

				case 0:
					if (WMSGTRACK_DEBUG)
						System.out.println(new StringBuffer("Summary Response number of hops =: ").append(vResponses.size()).toString());
					Results.SummaryOut(reqEntry, vResponses, doc, pw, bAllFieldsEnabled);
					break;

				case 1:
					if (WMSGTRACK_DEBUG)
						System.out.println(new StringBuffer("Underspecified Response number of responses =:").append(vResponses.size()).toString());
					Message = intlStr.getString("err_duplicate") + " " + reqEntry.getMta();
					Results.ErrorOut(reqEntry, Message);
					break;

				case 2:
					Message = intlStr.getString("err_no_messages");
					Results.ErrorOut(reqEntry, Message);
					break;

				case 3:
					Message = intlStr.getString("err_duplicate") + " " + reqEntry.getMta();
					Results.ErrorOut(reqEntry, Message);
					break;

				case 5:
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
			System.out.println(new StringBuffer("Found vector with ").append(vItems.size()).append(" elements<BR>").toString());

			int i;
			Item td;
			for (i = 0; i < vItems.size(); i++) {
				td = (Item) vItems.elementAt(i);
				System.out.print(new StringBuffer("Item ").append(i).append(" :  ").toString());
				if (td == null)
					System.out.print("NULL");
				else
					System.out.print(new StringBuffer(String.valueOf(td.getName())).append(" / ").append(td.getText()).toString());
				System.out.println("<BR>");
			}

			String csQueryStr = doc.getItemValueString("QUERY_STRING");
			System.out.println(new StringBuffer("QueryString = ").append(csQueryStr).toString());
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

		String s = new String("");

		s = sIn.replace('+', ' ');
		return s;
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

			newEntry.setDispositionStatus(4);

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
			System.out.println(new StringBuffer("QUERY From Document: ").append(doc.getUniversalID()).toString());
			if (respOut.getInboundOriginator() == null)
				System.out.println("null");
			else
				System.out.println(new StringBuffer(" InboundOriginator = ").append(respOut.getInboundOriginator()).toString());

			if (respOut.getInboundRecipient() == null)
				System.out.println("null");
			else
				System.out.println(new StringBuffer(" InboundRecipient = ").append(respOut.getInboundRecipient()).toString());

			if (respOut.getOutboundOriginator() == null)
				System.out.println("null");
			else
				System.out.println(new StringBuffer(" OutboundOriginator = ").append(respOut.getOutboundOriginator()).toString());

			if (respOut.getOutboundRecipient() == null)
				System.out.println("null");
			else
				System.out.println(new StringBuffer("  OutboundRecipient = ").append(respOut.getOutboundRecipient()).toString());

			if (respOut.getDispositionStatusString() == null)
				System.out.println("null");
			else
				System.out.println(new StringBuffer(" DispositionStatus = ").append(respOut.getDispositionStatusString()).toString());

			if (respOut.getMta() == null)
				System.out.println("null");
			else
				System.out.println(new StringBuffer(" Mta = ").append(respOut.getMta()).toString());

			if (respOut.getNextHopMta() == null)
				System.out.println("null");
			else
				System.out.println(new StringBuffer(" NextHopMta = ").append(respOut.getNextHopMta()).toString());

			if (respOut.getPreviousHopMta() == null)
				System.out.println("null");
			else
				System.out.println(new StringBuffer(" PrevHopMta = ").append(respOut.getPreviousHopMta()).toString());

			if (respOut.getSubject() == null)
				System.out.println("null");
			else
				System.out.println(new StringBuffer(" Subject = ").append(respOut.getSubject()).toString());

			if (respOut.getMsgID() == null)
				System.out.println("null");
			else
				System.out.println(new StringBuffer(" MsgID = ").append(respOut.getMsgID()).toString());

			if (respOut.getInboundMsgID() == null)
				System.out.println("null");
			else
				System.out.println(new StringBuffer(" InboundMsgID = ").append(respOut.getInboundMsgID()).toString());

			if (respOut.getOutboundMsgID() == null)
				System.out.println("null");
			else
				System.out.println(new StringBuffer(" OutboundMsgID = ").append(respOut.getOutboundMsgID()).toString());

			if (respOut.getMsgType() < 0)
				System.out.println("null");
			else
				System.out.println(new StringBuffer(" MsgType = ").append(respOut.getMsgType()).toString());

			if (respOut.getMsgSize() <= 0)
				System.out.println("null");
			else
				System.out.println(new StringBuffer(" MsgSize = ").append(respOut.getMsgSize()).toString());

			if (respOut.getMsgArrivalTime().getLocalTime() == null)
				System.out.println("null");
			else
				System.out.println(new StringBuffer(" MsgArrivalTime = ").append(respOut.getMsgArrivalTime().getLocalTime()).toString());

			if (respOut.getDispositionTime() == null || respOut.getDispositionTime().getLocalTime() == null)
				System.out.println("null");
			else
				System.out.println(new StringBuffer(" DispositionTime = ").append(respOut.getDispositionTime().getLocalTime()).toString());

			if (respOut.getSupplementalInfo() == null)
				System.out.println("null");
			else
				System.out.println(new StringBuffer(" SupplementalInfo = ").append(respOut.getSupplementalInfo()).toString());

			if (respOut.getNonDeliveryReason() == null)
				System.out.println("Non Delivery Reason = null");
			else
				System.out.println(new StringBuffer(" NonDeliveryReason = ").append(respOut.getNonDeliveryReason()).toString());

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
				System.out.println(new StringBuffer(" QUERY From Document: ").append(doc.getUniversalID()).toString());

			if (reqOut.getInboundOriginator() == null)
				System.out.println(" InboundOriginator = null");
			else
				System.out.println(new StringBuffer(" InboundOriginator = ").append(reqOut.getInboundOriginator()).toString());

			if (reqOut.getInboundRecipient() == null)
				System.out.println(" InboundRecipient = null");
			else
				System.out.println(new StringBuffer(" InboundRecipient = ").append(reqOut.getInboundRecipient()).toString());

			if (reqOut.getSubject() == null)
				System.out.println("Subject = null");
			else
				System.out.println(new StringBuffer(" Subject = ").append(reqOut.getSubject()).toString());

			if (reqOut.getMta() == null)
				System.out.println("Mta = null");
			else
				System.out.println(new StringBuffer(" Mta = ").append(reqOut.getMta()).toString());

			if (reqOut.getDispositionStatus() < 0)
				System.out.println("DispStatus = null");
			else
				System.out.println(new StringBuffer(" DispositionStatus = ").append(reqOut.getDispositionStatus()).toString());

			if (reqOut.getMinMsgSize() < 0)
				System.out.println("MinMsgSize = null");
			else
				System.out.println(new StringBuffer(" MinMsgSize = ").append(reqOut.getMinMsgSize()).toString());

			if (reqOut.getMaxMsgSize() < 0)
				System.out.println("MaxMsgSize = null");
			else
				System.out.println(new StringBuffer(" MaxMsgSize = ").append(reqOut.getMaxMsgSize()).toString());

			if (reqOut.getTimeZone() < 0)
				System.out.println("TimeZone = null");
			else
				System.out.println(new StringBuffer(" TimeZone = ").append(reqOut.getTimeZone()).toString());

			if (reqOut.getDST() < 0)
				System.out.println("DST = null");
			else
				System.out.println(new StringBuffer(" DaylightSavings = ").append(reqOut.getDST()).toString());

			if (reqOut.getEarliestArrivalTime() == null)
				System.out.println("Earliest time = null");
			else
				System.out.println(new StringBuffer(" EarliestArrivalTime = ").append(reqOut.getEarliestArrivalTime().getLocalTime()).toString());

			if (reqOut.getLatestArrivalTime() == null)
				System.out.println("Latest time = null");
			else
				System.out.println(new StringBuffer(" LatestArrivalTime = ").append(reqOut.getLatestArrivalTime().getLocalTime()).toString());

			System.out.println("<BR>");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(new StringBuffer("Notes Exception in dumpreq").append(e).toString());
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

					System.out.println(new StringBuffer("roles =").append(csRetStr).toString());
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
					System.out.println(new StringBuffer("Username = ").append(currUser).toString());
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
					System.out.println(new StringBuffer("Name object name:").append(nameCurrUser).append("role = ").append(sSubjectRole).append("ret = ").append(ret).toString());
			}
		} catch (NotesException e) {
			e.printStackTrace();
			System.out.println(new StringBuffer("Notes Exception e  ").append(intlStr.getString("err_name")).toString());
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
