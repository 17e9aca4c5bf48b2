/*
 * Runs as a web agent that tracks mail messages. NotesMain reads the request from the agent's
 * context document, builds a MsgTrackRequestEntry from it and passes it to a native find routine,
 * which comes from a platform-specific library loaded when the class loads. The native call fills
 * a Vector with MsgTrackResponseEntry objects and returns a status code, and that code picks the
 * ResultsOut method that writes the page to the agent output. The debug flag is read from a Notes
 * environment setting at the start of each run and passed to the request and to the output writer.
 * Helper methods check the browser from the HTTP user agent, check a database role for the current
 * user, and print document items and responses to the console.
 */
package lotus.notes.apps.wmsgtrc;

import java.io.PrintWriter;
import java.util.Vector;

import lotus.domino.ACL;
import lotus.domino.ACLEntry;
import lotus.domino.AgentBase;
import lotus.domino.AgentContext;
import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.Name;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.util.Platform;
import lotus.notes.addins.InternationalResources;

public class WebMsgTrack extends AgentBase
{
   /**
    * Public, but checkDebug overwrites it at the start of NotesMain, so the initial value holds
    * only until then; when true, the request and each response are printed.
    */
   public boolean WMSGTRACK_DEBUG = false; //false turns off debug

   private static final int MAXROWS = 25;
   /**
    * Created in NotesMain; isSubjectEnabled reads messages from it, so that method needs NotesMain
    * to have run first.
    */
   private InternationalResources intlStr;

   /**
    * Backed by the native library loaded in the static block. NotesMain matches its return value
    * against the JNI_MSGTRACK_ codes below and then reads the Vector's elements as
    * MsgTrackResponseEntry objects.
    */
   public native int NwFindMessage(MsgTrackRequestEntry request,
                                   java.util.Vector response, Session session);

   public native int NwTrackRecipient(MsgTrackRequestEntry request,
                                      java.util.Vector response, Session session);

   public native int NwTrackMessage(MsgTrackRequestEntry request,
                                    java.util.Vector response, Session session);

   // Values returned back from the message tracking
   public final static int JNI_MSGTRACK_SUCCESS = 0;
   /**
    * For this code NotesMain passes the returned entries to UnderspecifiedOut instead of
    * SummaryOut.
    */
   public final static int JNI_MSGTRACK_UNDERQUALIFIED = 1;
   public final static int JNI_MSGTRACK_NOTFOUND = 2;
   public final static int JNI_MSGTRACK_DUPLICATE= 3;
   /**
    * No case in NotesMain names this code, so it reaches the default branch, as does any value not
    * listed here.
    */
   public final static int JNI_MSGTRACK_FAILED = 4;
   public final static int JNI_MSGTRACK_UNABLE_TO_FIND_SERVER = 5;

   /**
    * Bracketed in the form the ACL uses for role names, which isSubjectEnabled compares against
    * getRoles.
    */
   private static final String sSubjectRole = "[ServerAdmin]";
   /**
    * Passed to SummaryOut and UnderspecifiedOut; nothing in this class sets it to anything but
    * true.
    */
   private boolean bAllFieldsEnabled = true;
   private PrintWriter pw;

   /**
    * Context document of the run, set in NotesMain; dumprsp reads its universal ID, so it must be
    * set before dumprsp is called.
    */
   private Document doc;
   private Document ndoc;
   private Session session;
   private String mta;

   /**
    * Runs once when the class loads. Platform.getLibName maps the base name to the platform's
    * library file name before the load, and an Exception here is printed and class loading carries
    * on.
    */
   static
   {
      try
         {
            String libBaseName = "wmsgtrc";
            System.out.print("Loading...");
            String libName = Platform.getLibName(libBaseName) ;
            System.loadLibrary(libName);
            System.out.println(libName + ".");
         }
      catch (Exception e)
         {
            System.out.println("Encountered error loading library: + aDLLname");
            System.out.println(e.getMessage());
         }
   }

   /**
    * Order matters here: the debug flag is read before the request and the writer receive it, and
    * pw and intlStr are set before any output is written. Any exception ends the run with a stack
    * trace on the console, so the browser gets only what was written to pw before it.
    */
   public void NotesMain()
   {
      try
         {
            session  = getSession();
            AgentContext agentContext = session.getAgentContext();
            WMSGTRACK_DEBUG = checkDebug(session);
            doc = agentContext.getDocumentContext();

            intlStr =
                  new InternationalResources("lotus.notes.apps.wmsgtrc.WebMsgTrackResources");

            pw = getAgentOutput();

            MsgTrackRequestEntry aMtReq = new MsgTrackRequestEntry(doc, session);

            aMtReq.setDebugFlag(WMSGTRACK_DEBUG);

            // Dump the request when debugging is enabled
            if (WMSGTRACK_DEBUG == true)
            {
               aMtReq.dump(pw,doc);
            }

            // The native call appends its results here; on success each element is one
            // MsgTrackResponseEntry, and the debug output counts them as hops.
            java.util.Vector allResults = new java.util.Vector();
            int statusVal;
            statusVal = NwFindMessage(aMtReq,allResults,session);
            // Report the results
            ResultsOut rsltOut = new ResultsOut(pw,doc);
            rsltOut.setDebugFlag(WMSGTRACK_DEBUG);
            // Each status selects one writer. Not found, duplicate, server-not-found and any other
            // value give an error page built from a localized message, and the duplicate and
            // server-not-found messages append a space and the MTA from the request, e.g. the
            // err_duplicate text followed by " " and the MTA name.
            switch (statusVal)
            {
            case JNI_MSGTRACK_SUCCESS:
               {
                  if (WMSGTRACK_DEBUG == true)
                  {
                     System.out.println("Summary");
                     System.out.println("Number of hops =: " +allResults.size());
                  }
                  // This loop only prints responses when debugging; the cast needs every element
                  // to be a MsgTrackResponseEntry, or a ClassCastException goes to the outer
                  // catch.
                  java.util.Enumeration rsps = allResults.elements();
                  while (rsps.hasMoreElements())
                  {
                     MsgTrackResponseEntry aRsp = 
                         (MsgTrackResponseEntry)rsps.nextElement();
                     if (WMSGTRACK_DEBUG == true)
                     {
                        dumprsp(aRsp);
                     }
                  }

                  rsltOut.SummaryOut(aMtReq,allResults,doc,pw,bAllFieldsEnabled);
                  break;
               }

            case JNI_MSGTRACK_UNDERQUALIFIED:
                  if (WMSGTRACK_DEBUG == true)
                  {
                     System.out.println("Underspec");
                     System.out.println("Number of responses =: " +allResults.size());
                     java.util.Enumeration rsps = allResults.elements();
                     while (rsps.hasMoreElements())
                     {
                        MsgTrackResponseEntry aRsp = 
                            (MsgTrackResponseEntry)rsps.nextElement();
                        dumprsp(aRsp);
                     }

                  }

                  rsltOut.UnderspecifiedOut(aMtReq,allResults,bAllFieldsEnabled);
                  break;

            case JNI_MSGTRACK_NOTFOUND:
                  rsltOut.ErrorOut(aMtReq, intlStr.getString("err_no_messages"));
                  break;

            case JNI_MSGTRACK_DUPLICATE:
                  rsltOut.ErrorOut(aMtReq,
                                   intlStr.getString("err_duplicate") + " " + aMtReq.getMta());
                  break;

            case JNI_MSGTRACK_UNABLE_TO_FIND_SERVER:
                  rsltOut.ErrorOut(aMtReq,
                                   intlStr.getString("err_servernotfound") + " " + aMtReq.getMta());
                  break;

            // Also covers JNI_MSGTRACK_FAILED, which has no case of its own.
            default:
                  rsltOut.ErrorOut(aMtReq,
                                   intlStr.getString("err_tracking_failed"));
            }
         }
      catch(Exception e)
         {
            e.printStackTrace();
         }
   }

   /**
    * Prints every item of the document to the console as name / text, with <BR> after each line as
    * in HTML output. A NotesException ends the listing at the failing item after its stack trace
    * is printed.
    */
   private void MainQueryOut(Document doc)
   {
      System.out.println("The values of all the fields in the form");
      Vector items;
      try
         {
            items = doc.getItems();
            System.out.println("Found vector with " + items.size() + " elements<BR>");
            for (int i=0; i < items.size(); i++)
            {
               Item item = (Item)items.elementAt(i);
               System.out.print("Item " + i + " :  ");
               if (item == null)
               {
                  System.out.print("NULL");
               }
               else
               {
                  System.out.print(item.getName() + " / " + item.getText());
               }
               System.out.println("<BR>");
            }
         }
      catch (NotesException n)
         {
            n.printStackTrace();
         }
   }

   /**
    * Starts as supported and clears the flag on the first matching substring of the
    * HTTP_User_Agent item. Matching is case-sensitive, so the MSIE 3 rule needs the upper-case
    * text MAC; for example "Mozilla/2.0 (compatible; MSIE 3.0; Windows 95)" contains MSIE 3 but
    * not MAC, so it stays supported. Any exception, such as a failed item read, returns false.
    */
   public boolean IsBrowserSupported(Document doc)
   {
      boolean bSupported = true;
      try
         {
            String sHttpUserAgent = doc.getItemValueString("HTTP_User_Agent");
            // Don't support MSIE 2
            if ( sHttpUserAgent.indexOf("MSIE 2") != -1)
            {
               bSupported = false;
            }
            // Don't support Windows 3.1
            else if ( sHttpUserAgent.indexOf("Windows 3.1") != -1 )
            {
               bSupported = false;
            }
            // Don't support 16-bit Windows
            else if ( sHttpUserAgent.indexOf("Win16") != -1 )
            {
               bSupported = false;
            }
            else if ( (sHttpUserAgent.indexOf("MSIE 3") != -1) &&
                      (sHttpUserAgent.indexOf("MAC") != -1) )
            {
               bSupported = false;
            }
         }
      catch (Exception e)
         {
            // Just assume it is not a supported browser
            e.printStackTrace();
            bSupported = false;
         }
      return bSupported;
   }


   /**
    * True when the user agent contains OS/2, Windows 3.1 or Win16. Unlike IsBrowserSupported, an
    * exception leaves the result false. Windows 3.1 and Win16 agents are already refused by
    * IsBrowserSupported, so OS/2 is the only one of these that can be both supported and low end.
    */
   public boolean isLowEndBrowser(Document doc)
   {
      boolean bLowEnd = false;
      try
         {
            String sHttpUserAgent = doc.getItemValueString("HTTP_User_Agent");
            if ( (sHttpUserAgent.indexOf("OS/2") != -1) ||
                 (sHttpUserAgent.indexOf("Windows 3.1") != -1) ||
                 (sHttpUserAgent.indexOf("Win16") != -1) )
            {
               bLowEnd = true;
            }
         }
      catch (Exception e)
         {
            // Just assume it is not a low end browser
            System.out.println("Notes Exception " + e);
         }
      return bLowEnd;
   }

   /**
    * Joins the Server_Name item, a slash and the current database converted by string
    * concatenation; a NotesException leaves the result as the empty string.
    */
   private String getPath(Document doc, AgentContext agentContext)
   {
      String sPath = "";
      try
         {
            sPath = doc.getItemValueString("Server_Name") +
                    "/" +
                    agentContext.getCurrentDatabase();
         }
      catch (NotesException e)
         {
            System.out.println("Notes Exception" + e);
         }
      return sPath;
   }

   /**
    * Returns true only when the role exists in the current database's ACL and is enabled in the
    * ACL entry that applies to the user. The name starts empty, becomes the common name when the
    * session user name is hierarchical, and is then replaced by the effective user name when
    * running on a server, so the server case wins. Reads intlStr, so NotesMain must have set it
    * first.
    */
   private boolean isSubjectEnabled(Session session, String role)
   {
      Vector roles;
      String userName = new String("");
      boolean enabled = false;
      // See whether the role is enabled for the current user
      try
      {
         AgentContext agentContext = session.getAgentContext();
         ACL acl = agentContext.getCurrentDatabase().getACL();

         roles = acl.getRoles();

         // A role that the ACL does not define leaves enabled false without any user lookup.
         if (roles != null && roles.contains(role))
         {

            Name nm = session.getUserNameObject();
            if ( nm == null )
            {
               System.out.println(intlStr.getString("err_name"));
               return false;
            }
            if (nm.isHierarchical())
            {
               userName = session.getCommonUserName();
            }
            if ( session.isOnServer())
            {
               userName = agentContext.getEffectiveUserName();
            }
            if (userName == null)
            {
               System.out.println(intlStr.getString("err_name"));
               return false;
            }

            if (WMSGTRACK_DEBUG == true)
            {
               System.out.println("Username = " + userName);
            }

            Name name;

            // Uses the session field set by NotesMain, not the session parameter.
            name = this.session.createName(userName);

            if (name == null)
            {
               return false;
            }

            ACLEntry entry = acl.getEntry(name.getAbbreviated());
            // Recycled right after its abbreviated form is read, releasing its native handle; it
            // is not used again.
            name.recycle();

            if (entry == null)
            {
               // -Default- is the ACL entry that applies to names that have no entry of their own.
               entry = acl.getEntry("-Default-");
            }

            enabled = entry.isRoleEnabled(role);
         }
      }
      catch(NotesException e)
      {
         e.printStackTrace();
         System.out.println("Notes Exception e  " + intlStr.getString("err_name"));
         return false;
      }

      return enabled;
   }

   public boolean getDebugFlag()
   {
      return WMSGTRACK_DEBUG;
   }


   /**
    * Reads debug_wmsgtrc with the system flag set, so the name is looked up without a $ prefix.
    * Only the exact string 1 turns debugging on: a value of 1 gives true, while 0, 01 or no value
    * give false. A NotesException also gives false.
    */
   private boolean checkDebug( Session session)
   {
      boolean debug_enabled = false;

      String debug_env = null;

      try
      {
         debug_env = session.getEnvironmentString("debug_wmsgtrc", true);

         if ((debug_env != null) &&(debug_env.compareTo("1") == 0))
         {
            debug_enabled = true;
         }

      }
      catch ( NotesException e)
      {
         debug_enabled = false;
      }

      return debug_enabled;
   }

   /**
    * Prints each response field on its own console line, or the bare word null when the value is
    * missing; the message type counts as missing when negative and the size when zero or less.
    * Reads doc's universal ID, so NotesMain must have set doc first. Any exception ends the
    * listing with a stack trace.
    */
   public void dumprsp(MsgTrackResponseEntry rsp)
   {
       try
       {
        System.out.println("MtResponse Entry Values");
        System.out.println("QUERY From Document: " + doc.getUniversalID());
        System.out.println((rsp.getInboundOriginator() == null)?"null":
                       " InboundOriginator = " + rsp.getInboundOriginator());
         System.out.println((rsp.getInboundRecipient() == null)?"null":
                       " InboundRecipient = " + rsp.getInboundRecipient());
         System.out.println((rsp.getOutboundOriginator() == null)?"null":
                       " OutboundOriginator = " + rsp.getOutboundOriginator());
         System.out.println((rsp.getOutboundRecipient() == null)?"null":
                       "  OutboundRecipient = " + rsp.getOutboundRecipient());
         System.out.println((rsp.getDispositionStatusString() == null)?"null":
                       " DispositionStatus = " + rsp.getDispositionStatusString());
         System.out.println((rsp.getMta() == null)?"null":
                        " Mta = " +rsp.getMta());
         System.out.println((rsp.getNextHopMta() == null)?"null":
                       " NextHopMta = " + rsp.getNextHopMta());
         System.out.println((rsp.getPreviousHopMta() == null)?"null":
                       " PrevHopMta = " + rsp.getPreviousHopMta());
         System.out.println((rsp.getSubject() == null)?"null":
                       " Subject = " + rsp.getSubject());
         System.out.println((rsp.getMsgID() == null)?"null":
                       " MsgID = " + rsp.getMsgID());
         System.out.println((rsp.getInboundMsgID() == null)?"null":
                       " InboundMsgID = " + rsp.getInboundMsgID());
         System.out.println((rsp.getOutboundMsgID() == null)?"null":
                       " OutboundMsgID = " + rsp.getOutboundMsgID());
         System.out.println(((rsp.getMsgType() < 0) ?"null":
                       " MsgType = " + rsp.getMsgTypeString()));
         System.out.println(((rsp.getMsgSize() <= 0) ?"null":
                       " MsgSize = " + rsp.getMsgSize()));
         System.out.println( ((rsp.getMsgArrivalTime().getLocalTime() == null)?"null":
                       " MsgArrivalTime = " + rsp.getMsgArrivalTime().getLocalTime()));

         System.out.println( ((rsp.getDispositionTime() == null || rsp.getDispositionTime().getLocalTime() == null)?"null":
                       " DispositionTime = " + rsp.getDispositionTime().getLocalTime()));
         System.out.println( ((rsp.getSupplementalInfo() == null)?"null":
                       " SupplementalInfo = " + rsp.getSupplementalInfo()));
         // Unlike the lines above, this one keeps the field label when the value is null.
         System.out.println( ((rsp.getNonDeliveryReason() == null)?"Non Delivery Reason = null":
                       " NonDeliveryReason = " + rsp.getNonDeliveryReason()));
         System.out.println("");
     }
     catch(Exception e)
     {
        e.printStackTrace();
     }

   }

  }
