/*
 * Renders message-tracking results as HTML to the PrintWriter given at construction, taking label
 * text from a resource bundle by key. SummaryOut handles a traced route: it writes a page header,
 * then a compact path with one in-page link per hop, then a detail table per hop whose anchors
 * those links target. UnderspecifiedOut handles a query that matched several messages, listing
 * each as a row whose icon links to a tracking agent with that message's fields as query
 * parameters. ErrorOut writes a message page. Text taken from response entries is passed through
 * escapeHtml before it is written.
 */
package lotus.notes.apps.wmsgtrc;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import lotus.domino.Document;
import lotus.notes.addins.InternationalResources;

/**
 * This class represents the data output by the agents. 
 * Methods to output the summary and detail information to the user.
 */ 

public class ResultsOut {
  public static final int MAXROWS = 25;
  /**
   * Static, so calling setDebugFlag on any instance turns console tracing on or off for all
   * instances in the JVM.
   */
  private static boolean WMSGTRACK_DEBUG = false;    
  /**
   * Marker that UnderspecifiedScreenOut trims from originator, recipient and subject before
   * showing them.
   */
  public static final String WILDCARD      = new String("*");
  /**
   * Keys such as track_again or dstatus are resolved through this bundle, so visible label text
   * comes from the bundle rather than from this class.
   */
  private InternationalResources intlStr =  new InternationalResources("lotus.notes.apps.wmsgtrc.WebMsgTrackResources");
  private boolean prev=false, next=false;
  /**
   * All HTML is written through this field, including what SummaryOut prints.
   */
  private PrintWriter pw;
  private Document doc;

  private int row;
  /**
   * Stores the writer the output methods print to; nothing is written until one of them is called.
   */
  public  ResultsOut(PrintWriter pw,Document doc) {
  this.pw = pw;
  this.doc = doc;
  }

  /**
   * With at least one hop, writes the header, the hop path and then the per-hop details, in that
   * order, so the path's #n links point at anchors further down the same page. With an empty
   * vector it shows the localized no-messages error instead. Any exception has its stack trace
   * printed, and the page is left as written so far.
   */
  public void SummaryOut(MsgTrackRequestEntry mtre, Vector mtresp,
			 Document docResult, PrintWriter pw,
			 boolean detailsOn){
    try {
      int	  routeToEntry = 0; 
      if (WMSGTRACK_DEBUG)
	System.out.println("Number of hops = " + mtresp.size() + "Destination at " + routeToEntry);    	
      if(mtresp.size()>0){
        int last_entry = mtresp.size() -1;
        pw.print("<BODY BGCOLOR=\"ffffff\"><BASEFONT SIZE=2> ");
        pw.println("<A NAME=\"Topofpage\">");
        pw.println("<A HREF=./MsgTrackQuery?OpenForm>" +  intlStr.getString("track_again") + "</A><BR>");
        pw.println("<CENTER><TABLE><TR><TD COLSPAN=3 ALIGN=MIDDLE><FONT COLOR=\"000080\" FACE=\"ARIAL\" SIZE=2><B>" +  intlStr.getString("sum_hdr") + "</B></FONT></TABLE></CENTER>");
	PathPrintOut(mtresp);
        pw.println("<HR>");
	DetailsPrintOut(mtresp,detailsOn);
        return;
      }  else  {
        ErrorOut(mtre, intlStr.getString("err_no_messages"));
        return;
      }
    }  catch (Exception e)  {
      e.printStackTrace();
      e.getMessage();
    }
  }
  
  /**
   * Writes one row per hop in vector order, linked to #0, #1 and so on. DetailsPrintOut numbers
   * its anchors the same way, so both must walk the vector in the same order for the links to land
   * on the right hop.
   */
  private void PathPrintOut(Vector mtresp) {
    MsgTrackResponseEntry mtree;
    int name = 0;
    pw.println("<CENTER><TABLE><TR><TD COLSPAN=3 ALIGN=MIDDLE><B>" + intlStr.getString("details")+ "</B></TD></TR></TABLE></CENTER>");
    pw.println("<CENTER><TABLE>");
    Enumeration e = mtresp.elements();
    while(e.hasMoreElements()) {
      mtree = (MsgTrackResponseEntry)e.nextElement();
      String mta = mtree.getMta();
      pw.println("<TR><TD COLSPAN=3 ALIGN=MIDDLE><FONT FACE=\"ARIAL\"SIZE=2><A HREF=#" + name + ">" + escapeHtml(mta) + "</A>");
      if (mtree.getDispositionStatus() != null) {
        // A delivered hop shows its mailbox status beside the delivered label unless that status
        // reads unknown, in which case the plain disposition string is shown.
        if (mtree.getDispositionStatus().isStatusDelivered() && mtree.getMailBoxStatusString().compareTo(new String("unknown")) != 0) {
          pw.print("<TR><TD COLSPAN=2 ALIGN=RIGHT><FONT COLOR=\"000080\" FACE=\"ARIAL\" SIZE=2 >"
          + intlStr.getString("dstatus")
          + "</FONT> <FONT FACE=\"ARIAL\"SIZE=2> " + intlStr.getString("delivered")+ " and " + escapeHtml(mtree.getMailBoxStatusString()));
        } else {
          pw.print("<TR><TD COLSPAN=2 ALIGN=RIGHT><FONT COLOR=\"000080\" FACE=\"ARIAL\" SIZE=2 >"
          + intlStr.getString("dstatus")
          + "</FONT> <FONT FACE=\"ARIAL\"SIZE=2> " + escapeHtml(mtree.getDispositionStatusString()));
        }
      }
      if (mtree.getDispositionTime() != null) { // none while the message is on its way
        String disposition =   mtree.getDispositionTime().toString();
        pw.println("<TD> <FONT COLOR=\"000080\"FACE=\"ARIAL\"SIZE=2 >" +  intlStr.getString("msgdisptm") + "</FONT><FONT FACE=\"ARIAL\"SIZE=2> " +  escapeHtml(disposition));
      }
      // The non-delivery reason appears in the path only for hops whose status is delivery failed
      // or transfer failed.
      if(mtree.getDispositionStatus() != null && (mtree.getDispositionStatus().isStatusDeliveryFailed() || mtree.getDispositionStatus().isStatusTransferFailed())) {
        if(mtree.getNonDeliveryReason()!=null){
          pw.println("<TR><TD COLSPAN=3 ALIGN=LEFT><FONT COLOR=\"000080\"FACE=\"ARIAL\"SIZE=2>" +  intlStr.getString("nodelrea")  + "</FONT><FONT FACE=\"ARIAL\"SIZE=2> "+ escapeHtml(mtree.getNonDeliveryReason()));
        }
      }
      // Draws the connector image between hops but not after the last: with three hops, name 0 and
      // 1 pass and name 2 does not; a single hop gets none.
      if(name < mtresp.size()-1 &&  mtresp.size()>1) {
        pw.println("<TR><TD COLSPAN=3 ALIGN = MIDDLE> <IMG HEIGHT=24 WIDTH=24 BORDER=0 SRC=\"$shared/images/$file/actn094.gif\"></TR>");
      }
      name++;
    }
    pw.println("</TABLE></CENTER>");
  }


  /**
   * Writes one table per hop, each opened by an anchor named with the hop's zero-based position
   * and a link back to Topofpage. Null fields are left out; verbose adds the three message IDs and
   * the subject.
   */
  private void DetailsPrintOut(Vector mtresp, boolean verbose) {
    MsgTrackResponseEntry mtree;
    int name = 0;
    Enumeration e = mtresp.elements();
    while(e.hasMoreElements()) {
      mtree = (MsgTrackResponseEntry)e.nextElement();
      pw.println("<CENTER><TABLE>");
      pw.print("<TR><A NAME=\"");
      pw.print(name);
      name++;
      pw.print("\">");
      pw.print("<TD ALIGN=MIDDLE NOWRAP><STRONG><FONT COLOR=\"000080\"FACE=\"ARIAL\"SIZE=2 > Details at " + escapeHtml(mtree.getMta()) + "</FONT></STRONG>");
      pw.println("</A><TD ALIGN=RIGHT><FONT FACE=\"ARIAL\"SIZE=2><A HREF=#Topofpage>Top of Page </A>");
      if(mtree.getInboundOriginator() != null) pw.println("<TR><TD ALIGN=RIGHT>" + intlStr.getString("inOrg") + " <TD><STRONG>" + escapeHtml(mtree.getInboundOriginator()) + "</STRONG>");
      if(mtree.getInboundRecipient() != null) pw.println("<TR><TD ALIGN=RIGHT>" + intlStr.getString("inRec") + " <TD><STRONG>" + escapeHtml(mtree.getInboundRecipient()) + "</STRONG>");
      if(mtree.getOutboundOriginator() != null) pw.println("<TR><TD ALIGN=RIGHT> " + intlStr.getString("outOrg")+ "<TD><STRONG>" + escapeHtml(mtree.getOutboundOriginator()) + "</STRONG>");
      if(mtree.getOutboundRecipient() != null) pw.println("<TR><TD ALIGN=RIGHT>" + intlStr.getString("outRec")+ "<TD><STRONG>" + escapeHtml(mtree.getOutboundRecipient()) + "</STRONG>");
      if(mtree.getDispositionStatusString() != null) pw.println("<TR><TD ALIGN=RIGHT>"  + intlStr.getString("dstatus") + "<TD><STRONG>" + escapeHtml(mtree.getDispositionStatusString()) + "</STRONG>");
      if(mtree.getMailBoxStatusString() != null) pw.println("<TR><TD ALIGN=RIGHT>" + intlStr.getString("mbstatus") + "<TD><STRONG>" + escapeHtml(mtree.getMailBoxStatusString()) + "</STRONG>");
      if(mtree.getMta() != null) pw.println("<TR><TD ALIGN=RIGHT> Mta:<TD><STRONG>" + escapeHtml(mtree.getMta()) + "</STRONG>");
      if(mtree.getNextHopMta() != null) pw.println("<TR><TD ALIGN=RIGHT>" + intlStr.getString("nexthop") + "<TD><STRONG>" + escapeHtml(mtree.getNextHopMta()) + "</STRONG>");
      if(mtree.getPreviousHopMta()!= null) pw.println("<TR><TD ALIGN=RIGHT> " + intlStr.getString("prevhop") + "<TD><STRONG>" + escapeHtml(mtree.getPreviousHopMta()) + "</STRONG>");
      if(mtree.getMsgArrivalTime() != null) pw.println("<TR><TD ALIGN=RIGHT>" +  intlStr.getString("msgarrtm")+ "<TD><STRONG>" + escapeHtml(mtree.getMsgArrivalTime().toString()) + "</STRONG>");
      if(mtree.getDispositionTime() != null) pw.println("<TR><TD ALIGN=RIGHT>" + intlStr.getString("msgdisptm") + "<TD><STRONG>" + escapeHtml(mtree.getDispositionTime().toString()) + "</STRONG>");
      if (verbose) {
	if(mtree.getMsgID() != null) pw.println("<TR><TD ALIGN=RIGHT> " + intlStr.getString("msgid")  + "<TD><STRONG>" + escapeHtml(mtree.getMsgID()) + "</STRONG>");
	if(mtree.getInboundMsgID() != null) pw.println("<TR><TD ALIGN=RIGHT> " +  intlStr.getString("inmsgid")+ "<TD><STRONG>" + escapeHtml(mtree.getInboundMsgID()) + "</STRONG>");
	if(mtree.getOutboundMsgID() != null) pw.println("<TR><TD ALIGN=RIGHT>" + intlStr.getString("outmsgid")+  "<TD><STRONG>" + escapeHtml(mtree.getOutboundMsgID()) + "</STRONG>");
      }
      // A size of zero is still shown; only negative sizes are skipped. The type, by contrast,
      // appears only when positive.
      if(mtree.getMsgSize() >= 0) pw.println("<TR><TD ALIGN=RIGHT>"  +  intlStr.getString("msgsz") + "<TD><STRONG>" + mtree.getMsgSize() + " bytes</STRONG>");
      if(mtree.getMsgType() > 0) pw.println("<TR><TD ALIGN=RIGHT> " + intlStr.getString("msgtype") + "<TD><STRONG>" + escapeHtml(mtree.getMsgTypeString()) + "</STRONG>");
      if (verbose) if(mtree.getSubject() != null) pw.println("<TR><TD ALIGN=RIGHT> " + intlStr.getString("subject") + "<TD><STRONG>" + escapeHtml(mtree.getSubject()) + "</STRONG>");
      if(mtree.getSupplementalInfo() != null) pw.println("<TR><TD ALIGN=RIGHT>" + intlStr.getString("supinfo") + "<TD><STRONG>" + escapeHtml(mtree.getSupplementalInfo()) + "</STRONG>");
      if(mtree.getNonDeliveryReason() != null) pw.println("<TR><TD ALIGN=RIGHT> "  +  intlStr.getString("nodelrea") + "<TD><STRONG>" + escapeHtml(mtree.getNonDeliveryReason()) + "</STRONG>");
      pw.println("</TABLE> </CENTER>");
      pw.println("<HR>");
    }
  }
  
  /**
   * Lists several matching messages starting at row 0. With an empty vector,
   * UnderspecifiedScreenOut throws at elementAt(0) before writing its header, and the catch here
   * returns, so the page ends after the Topofpage anchor.
   */
  public void UnderspecifiedOut(MsgTrackRequestEntry mtre, Vector mtr, boolean verbose) {
    int nEntries = 0;
    int routeToEntry = 0;
    int startRow, endRow;
    try {
      nEntries = mtr.size();
      pw.print("<BODY BGCOLOR=\"ffffff\"><BASEFONT SIZE=2>");
      pw.println("<A NAME=Topofpage></A>");
      startRow = routeToEntry;
      if (startRow + MAXROWS < nEntries)
	endRow = startRow + MAXROWS;
      else
	endRow = startRow + (nEntries - startRow);
      
      // Each entry from startRow up to nEntries becomes a table row.
      UnderspecifiedScreenOut(mtre, mtr, verbose, startRow, nEntries);
      // With five or fewer rows the bottom Top of Page link is skipped.
      if (nEntries <= 5)
	return;
      pw.println("<CENTER><A HREF=#Topofpage>Top of Page </A></CENTER>");
    } catch (Exception e){ 
      return;
    }
  }
  
  /**
   * Writes a heading with the match count and the first entry's MTA, a column header that includes
   * the subject only when verbose, then one row per entry from startRow up to endRow, exclusive.
   */
  private void UnderspecifiedScreenOut(MsgTrackRequestEntry mtre, Vector mtr,
				       boolean verbose, int startRow, int endRow) {
    int name = startRow;
    int sCount = startRow;
    pw.print("<CENTER><STRONG><FONT COLOR= \"000080\">" + intlStr.getString("Found") + " " + mtr.size()+ " " + intlStr.getString("underhdr1")+ " " + escapeHtml(((MsgTrackResponseEntry) mtr.elementAt(0)).getMta()));
    pw.println(" "+ intlStr.getString("underhdr2") + intlStr.getString("underhdr3") + "</FONT></STRONG>");
    pw.println("<TABLE>");
    if (verbose) 
      pw.println("<TR><TH><FONT SIZE=2>" + intlStr.getString("msgtotrack") +
		 "<TH><FONT SIZE=2>" + intlStr.getString("from")  + 
		 "<TH><FONT SIZE=2>" + intlStr.getString("to") +
		 "<TH><FONT SIZE=2>" + intlStr.getString("dstatus") +
		 "<TH><FONT SIZE=2>" + intlStr.getString("arrived") +  
		 "<TH><FONT SIZE=2>" + intlStr.getString("subject") );
    else 
      pw.println("<TR><TH><FONT SIZE=2>" + intlStr.getString("msgtotrack") +
		 "<TH><FONT SIZE=2>" + intlStr.getString("from") +
		 "<TH><FONT SIZE=2>" + intlStr.getString("to") +
		 "<TH><FONT SIZE=2>" + intlStr.getString("dstatus") +
		 "<TH><FONT SIZE=2>" + intlStr.getString("arrived") );
    
    for (int i = startRow; i < endRow; i++) {
      MsgTrackResponseEntry mtre1 = (MsgTrackResponseEntry) mtr.elementAt(i);
      sCount++;
      pw.print("<TR>");
      // The icon links to the MsgExt agent with the entry's inbound originator, recipient, MTA and
      // inbound message ID as o, r, s and id when present, plus the request's time zone and DST
      // values, so choosing a row tracks that one message.
      pw.print("<TD ALIGN=MIDDLE><FONT SIZE=2><A HREF=\"./MsgExt?OpenAgent");
      String		temp = mtre1.getInboundOriginator();
      if (temp != null) 
	pw.print("&o=" + CheckSpaces(temp));    
      temp = mtre1.getInboundRecipient();
      if (temp != null) 
	pw.print("&r=" + CheckSpaces(temp));    
      temp = mtre1.getMta();
      if (temp != null) 
	pw.print("&s=" + CheckSpaces(temp));    
      pw.print("&tz=" + escapeHtml(mtre.getTimeZone()));
      pw.print("&dst=" + escapeHtml(mtre.getDST()));
      temp = mtre1.getInboundMsgID();
      if (temp != null) 
	pw.print("&id=" + CheckSpaces(temp));
      pw.print("\"> <IMG BORDER=0 WIDTH=30 HEIGHT=30 SRC=\"$shared/images/$file/wmtrack.gif\"></A>");
      temp = mtre1.getInboundOriginator();
      if (temp != null) {
	// Shows only the text before the first wildcard: 'smith*' shows as 'smith', and '*' alone
	// gives an empty cell.
	if (temp.indexOf(WILDCARD) != -1)
	  temp = temp.substring(0, temp.indexOf(WILDCARD));
	pw.print("<TD><FONT SIZE=2>" + escapeHtml(temp));
      }
      else 
	pw.print("<TD><FONT SIZE=2>");
      temp = mtre1.getInboundRecipient();
      if (temp != null) {
	if (temp.indexOf(WILDCARD) != -1)
	  temp = temp.substring(0, temp.indexOf(WILDCARD));
	pw.print("<TD><FONT SIZE=2>" + escapeHtml(temp));
      }
      else 
	pw.print("<TD><FONT SIZE=2>");
      // Same rule as in the path view: a delivered entry with a known mailbox status shows that
      // status, otherwise the disposition string; a null status leaves the cell empty so the
      // columns stay aligned.
      if (mtre1.getDispositionStatus() != null) {
	if ((mtre1.getDispositionStatus().isStatusDelivered())
	    && ((mtre1.getMailBoxStatusString()).compareTo(new String("unknown")) != 0))
	  pw.print("<TD><FONT SIZE=2>" + escapeHtml(mtre1.getMailBoxStatusString()));              
	else 
	  pw.print("<TD><FONT SIZE=2>" + escapeHtml(mtre1.getDispositionStatusString()));          
      }
      else 
	pw.print("<TD><FONT SIZE=2>");
      if (mtre1.getMsgArrivalTime() != null)
	pw.print("<TD><FONT SIZE=2>" + escapeHtml(mtre1.getMsgArrivalTime().toString()));
      else
	pw.print("<TD><FONT SIZE=2>");
      if (verbose) {
	temp = mtre1.getSubject(); 
	if (temp != null){
	  // A subject wrapped in wildcards, such as '*report*', is shown as 'report'; one with a
	  // wildcard at only one end, such as '*report', is shown unchanged.
	  if ((temp.indexOf(WILDCARD) == 0) && 
	      (temp.endsWith(WILDCARD))){
	    temp = temp.substring(1, temp.length() - 1);
	  }
	  pw.print("<TD><FONT SIZE=2>" + escapeHtml(temp));          
        }
      }
      pw.println("</TR>");
    }
    pw.println("</TABLE></CENTER>");
  }
  
  /**
   * Writes a standalone page with the given text in bold and a link back to the query form; when
   * debugging is on, the text is also echoed to the console.
   */
  public void ErrorOut(MsgTrackRequestEntry mtre, String errorString) {
    pw.print("<BODY BGCOLOR=\"ffffff\"><BR><BR><BR><BASEFONT SIZE=2>");
    pw.print("<CENTER><B>");
    pw.print(errorString);
    pw.println("</B><BR><BR>");
    pw.println("<A HREF=./MsgTrackQuery?OpenForm>" +  intlStr.getString("track_again")  + "</A><BR>");
    pw.println("</B></CENTER></FONT>");
    if (WMSGTRACK_DEBUG)
      System.out.println(errorString);
  }
  
  /**
   * Sets the shared static flag, so the change applies to every instance.
   */
  public void setDebugFlag(boolean debugMode) {
    WMSGTRACK_DEBUG = debugMode;
  }

  // Replaces spaces with '+' for use in a URL query string
  private String CheckSpaces(String temp) {
    // Example: 'mail hub one' becomes 'mail+hub+one'. The escape then turns any '&' into '&amp;',
    // which the browser reads back as '&' inside the href attribute.
    return escapeHtml(temp.replace(' ','+'));
  }

  // Encodes characters that have a meaning in HTML so the value shows as text
  private static String escapeHtml(Object value) {
    // String.valueOf turns a null into the text 'null'. Each of the five special characters is
    // replaced by its entity, so 'a<b & c' becomes 'a&lt;b &amp; c'; all other characters are
    // copied unchanged.
    String s = String.valueOf(value);
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
