/*
 * Each test writes a tracking store and webtrack.nsf as text into a temporary folder, runs one of
 * two web agents on one query document through BackEnd.run as a given user, and checks the HTML
 * page that run returns. WebMsgTrack works from a query form by sender, recipient and server,
 * while MsgExt works from a Query_String link. The candidate test chains the two: it pulls the
 * link out of one page, saves it in a new document, and runs MsgExt on that once for each user to
 * compare what each role sees.
 */
package lotus.notes.apps.wmsgtrc;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lotus.domino.BackEnd;
import lotus.domino.Database;
import lotus.domino.Document;

// The web tracking agents run by the stand-in's Agent.run on the query documents of webtrack.nsf,
// over the tracking records of mtstore.nsf: message m1 from Ann to Bo over Hub and Spoke, m2 from
// Ann to Cy at Hub; all written by hand. The page is the agent's output.
class WebMsgTrackTest {

    @TempDir Path data;

    /**
     * %<d reuses the minute, so arrival and disposition share it; for example, 2 gives 09:02:00
     * and 09:02:30. The arguments are id, server, previous hop, next hop, recipient, subject,
     * minute and DispositionStatus, while the sender and size stay fixed.
     */
    static final String RECORD = "document\n  MsgID = \"<%s@hub>\"\n  Mta = \"%s\"\n  PrevHopMta = \"%s\"\n  NextHopMta = \"%s\"\n"
        + "  InboundOriginator = \"Ann Lee\"\n  InboundRecipient = \"%s\"\n  Subject = \"%s\"\n  MsgSize = 1200\n"
        + "  ArrivalTime = 2026-12-17T09:0%d:00-05:00\n  DispositionTime = 2026-12-17T09:0%<d:30-05:00\n  DispositionStatus = %d\n";
    static final String QUERY = "  Form = \"MsgTrackQuery\"\n  InboundOriginator = \"%s\"\n  InboundRecipient = \"%s\"\n"
        + "  When = \"As long as information is available\"\n  MTA = \"%s\"\n  LocalTimeZone = 2026-12-17T09:00:00-05:00\n";

    @BeforeEach
    void store() throws Exception {
        // m1 goes from Hub to Spoke, m2 stays at Hub, and m3, from another sender, has only an
        // arrival.
        Files.writeString(data.resolve("mtstore.nsf"), "title = \"Tracking\"\n"
            + String.format(RECORD, "m1", "Hub", "", "Spoke", "Bo Chan", "Budget", 1, 2)
            + String.format(RECORD, "m1", "Spoke", "Hub", "", "Bo Chan", "Budget", 2, 4)
            + String.format(RECORD, "m2", "Hub", "", "", "Cy Diaz", "Lunch", 3, 8)
            // on its way: no disposition yet
            + "document\n  MsgID = \"<m3@hub>\"\n  Mta = \"Hub\"\n  InboundOriginator = \"Dee Fox\"\n  InboundRecipient = \"Bo Chan\"\n"
            + "  ArrivalTime = 2026-12-17T09:05:00-05:00\n");
        // The ACL gives Admin the [ServerAdmin] role and everyone else reader access, which lets
        // the candidate test tell its two users apart.
        Files.writeString(data.resolve("webtrack.nsf"), "title = \"Message tracking\"\nacl\n  manager \"Admin\" [ServerAdmin]\n"
            + "  reader \"-Default-\"\n  roles = \"[ServerAdmin]\"\n"
            + "agent\n  $TITLE = \"WebMsgTrack\"\n  $Class = \"lotus.notes.apps.wmsgtrc.WebMsgTrack\"\n"
            + "agent\n  $TITLE = \"MsgExt\"\n  $Class = \"lotus.notes.apps.wmsgtrc.UnderspecifiedAgent\"\n"
            + "document 100\n" + String.format(QUERY, "ann", "bo", "Hub")
            + "document 104\n" + String.format(QUERY, "Ann", "", "Hub")
            + "document 108\n" + String.format(QUERY, "Ann", "zed", "")
            + "document 10C\n" + String.format(QUERY, "", "", "Nowhere")
            + "document 110\n  Query_String = \"OpenAgent&o=Ann&id=<m1@hub>\"\n"
            + "document 114\n" + String.format(QUERY, "Dee", "", "Hub"));
    }

    String page(String user, String agent, String noteId) throws Exception {
        // The user name goes in as a -D argument ahead of the database, the agent title and the
        // note ID.
        return BackEnd.run(data, "", BackEnd.class.getName(), "-Dstubs.user=" + user, "webtrack.nsf", agent, noteId);
    }

    @Test
    void oneMessageGivesItsRouteAHopASection() throws Exception {
        String page = page("CN=Admin/O=Org", "WebMsgTrack", "100");
        assertTrue(page.contains("<BODY BGCOLOR=\"ffffff\"><BASEFONT SIZE=2> <A NAME=\"Topofpage\">"), page);
        assertTrue(page.contains("<A HREF=#0>Hub</A>") && page.contains("<A HREF=#1>Spoke</A>"), page);
        assertTrue(page.contains("Details at Hub") && page.contains("Details at Spoke") && page.contains("> Delivered"), page);
        String onItsWay = page("CN=Admin/O=Org", "WebMsgTrack", "114");
        // m3, with no next hop and no disposition, still gets a one-hop route and its section.
        assertTrue(onItsWay.contains("<A HREF=#0>Hub</A>") && onItsWay.contains("Details at Hub"), onItsWay);
    }

    @Test
    void candidateLinkTracksTheChosenMessageSubjectsForTheRoleOnly() throws Exception {
        String page = page("CN=Admin/O=Org", "WebMsgTrack", "104");
        // m1 and m2 match at Hub, but m3, from another sender, does not.
        assertTrue(page.contains("Found 2 messages at Hub"), page);
        Matcher link = Pattern.compile("HREF=\"\\./MsgExt\\?([^\"]*)\"").matcher(page);
        assertTrue(link.find(), page);
        // &amp; is replaced last so that an escaped "&amp;lt;" is not turned into "<".
        String query = link.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        assertEquals("OpenAgent&o=Ann+Lee&r=Bo+Chan&s=Hub&tz=5&dst=0&id=<m1@hub>", query);
        Database db = BackEnd.session(data).getDatabase("", "webtrack.nsf");
        Document doc = db.createDocument();
        // Saving the link's query string in a new document gives MsgExt the same input the link
        // would.
        doc.replaceItemValue("Query_String", query);
        doc.save();
        String admin = page("CN=Admin/O=Org", "MsgExt", doc.getNoteID()), guest = page("CN=Guest/O=Org", "MsgExt", doc.getNoteID());
        assertTrue(admin.contains("Details at Spoke") && admin.contains("&lt;m1@hub&gt;") && admin.contains("Budget"), admin);
        // The guest still sees the route, but neither the message ID nor the subject that the
        // Admin's page shows.
        assertTrue(guest.contains("Details at Spoke") && !guest.contains("&lt;m1@hub&gt;") && !guest.contains("Budget"), guest);
    }

    @Test
    void errorPages() throws Exception {
        assertTrue(page("CN=Admin/O=Org", "WebMsgTrack", "108").contains("<B>No messages match the query</B>"));
        assertTrue(page("CN=Admin/O=Org", "WebMsgTrack", "10C").contains("<B>Message tracking found no such server: Nowhere</B>"));
        assertTrue(page("CN=Admin/O=Org", "MsgExt", "110").contains("The tracking request could not be made from the link"));
    }
}
