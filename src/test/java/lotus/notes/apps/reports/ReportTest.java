/*
 * Each test writes the tracking and report-request databases as text files into a fresh temporary
 * folder, runs a report agent over them through BackEnd.run, then reopens reports.nsf or a mail
 * file through BackEnd.session and checks the saved documents, their ReportTable items and their
 * embedded chart images. store() sets up the shared files before every test, and a test may
 * overwrite mtstore.nsf or reports.nsf before calling run. run must come before response or chart,
 * which only read what the agent saved. The chart test instead builds RepChart objects directly
 * and checks how they draw and clean up.
 */
package lotus.notes.apps.reports;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lotus.domino.BackEnd;
import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.EmbeddedObject;

// RepAgent run by the stand-in's Agent.run over the report requests of reports.nsf, on the
// tracking records of mtstore.nsf (three messages over the servers Hub and Spoke), all written by
// hand. The chart needs a display (the build runs under xvfb-run).
class ReportTest {

    @TempDir Path data;

    /**
     * Arguments in order: message ID, the ID put in angle brackets for InboundMsgID, this server,
     * previous hop, next hop, sender, recipient, size, arrival minute, disposition minute and
     * DispositionStatus. Each minute follows a literal 0, so it must stay within 0 to 9; for
     * example 2 and 2 give an arrival at 09:02:00 and a disposition at 09:02:30.
     */
    static final String RECORD = "document\n  Form = \"TrackingRecord\"\n  MsgID = \"%s\"\n  InboundMsgID = \"<%s>\"\n  Mta = \"%s\"\n"
        + "  PrevHopMta = \"%s\"\n  NextHopMta = \"%s\"\n  InboundOriginator = \"%s\"\n  InboundRecipient = \"%s\"\n  MsgSize = %d\n"
        + "  ArrivalTime = 2026-12-17T09:0%d:00-05:00\n  DispositionTime = 2026-12-17T09:0%d:30-05:00\n  DispositionStatus = %d\n";

    @BeforeEach
    void store() throws Exception {
        // Message m1 makes one record per server on its route from Hub to Spoke, m2 stays at Hub,
        // and m3 goes from Spoke toward Hub, so two records name a next hop.
        Files.writeString(data.resolve("mtstore.nsf"), "title = \"Tracking\"\n"
            + String.format(RECORD, "m1", "m1@hub", "Hub", "", "Spoke", "Ann", "Bo", 1000, 1, 1, 2)
            + String.format(RECORD, "m1", "m1@hub", "Spoke", "Hub", "", "Ann", "Bo", 1000, 2, 2, 4)
            + String.format(RECORD, "m2", "m2@hub", "Hub", "", "", "Ann", "Cy", 300, 3, 3, 4)
            + String.format(RECORD, "m3", "m3@spoke", "Spoke", "", "Hub", "Bo", "Ann", 5000, 4, 4, 16));
        // The two agents differ only in $TITLE, which run uses to pick one; both name the same
        // RepAgent class.
        String agent = "agent\n  $TITLE = \"%s\"\n  $Class = \"lotus.notes.apps.reports.RepAgent\"\n";
        // Note IDs are hex. Two daily requests, for report IDs 1 and 9, belong to the scheduled
        // agent. Three one-time requests carry a ReportRequestID: two under R1 (report 7 saved,
        // report 12 mailed) and one under R2 (report 3).
        Files.writeString(data.resolve("reports.nsf"), "title = \"Reports\"\n" + String.format(agent, "Scheduled reports")
            + String.format(agent, "(aaWebOneTimeReportAgent)")
            + "document 100\n  ReportGenInterval = \"ka_Daily\"\n  ReportID = 1\n  ResultDisposition = \"ka_Saved\"\n"
            + "document 104\n  ReportGenInterval = \"ka_Daily\"\n  ReportID = 9\n  ResultDisposition = \"ka_Saved\"\n"
            + "document 108\n  ReportGenInterval = \"ka_Once\"\n  ReportRequestID = \"R1\"\n  ReportID = 7\n  ResultDisposition = \"ka_Saved\"\n"
            + "document 10C\n  ReportGenInterval = \"ka_Once\"\n  ReportRequestID = \"R1\"\n  ReportID = 12\n  ResultDisposition = \"ka_Mailed\"\n"
            + "  MailRecipient = \"Jo Doe/Acme\"\n"
            + "document 110\n  ReportGenInterval = \"ka_Once\"\n  ReportRequestID = \"R2\"\n  ReportID = 3\n  ResultDisposition = \"ka_Saved\"\n");
        try (InputStream in = getClass().getResourceAsStream("/lotus/domino/names.nsf")) {
            Files.copy(in, data.resolve("names.nsf"));
        }
        Files.createDirectories(data.resolve("mail"));
        Files.writeString(data.resolve("mail/jo.nsf"), "title = \"Jo's mail\"\n");
    }

    /** Runs that agent of reports.nsf, the ReportRequestID of notes.ini set to the second argument. */
    Database run(String... args) throws Exception {
        // With a single argument, ReportRequestID is set to null, so only one-time runs pass a
        // request ID.
        BackEnd.session(data).setEnvironmentVar("ReportRequestID", args.length > 1 ? args[1] : null);
        BackEnd.run(data, "", BackEnd.class.getName(), "reports.nsf", args[0]);
        // The database is opened again after the run so that the test reads what the agent saved.
        return BackEnd.session(data).getDatabase("", "reports.nsf");
    }

    /** The response documents, by the report they hold. */
    static Document response(Database db, int reportId) throws Exception {
        // Scans every document in order and returns the first response whose ReportID matches, or
        // null, which the tests use to show that a request got no answer.
        DocumentCollection all = db.getAllDocuments();
        for (Document d = all.getFirstDocument(); d != null; d = all.getNextDocument(d))
            if ("ka_Response".equals(d.getItemValueString("Type")) && d.getItemValueInteger("ReportID") == reportId)
                return d;
        return null;
    }

    static BufferedImage chart(Document d) throws Exception {
        // The first embedded object is read as an image, and the object is recycled only after its
        // stream has been read.
        EmbeddedObject gif = (EmbeddedObject) d.getEmbeddedObjects().get(0);
        BufferedImage image = ImageIO.read(gif.getInputStream());
        gif.recycle();
        return image;
    }

    @Test
    void scheduledRequestGetsAResponseCopyWithTableAndChart() throws Exception {
        Database db = run("Scheduled reports");
        Document users = response(db, 1);
        // A scheduled request gets a separate response document, while request 100 itself stays
        // and keeps its daily interval, as checked below.
        assertNotEquals("100", users.getNoteID());
        // One row per person, in name order, with six values each.
        assertEquals("[Ann,2,2,0,0,Hub, Bo,2,1,0,1,Spoke, Cy,1,0,0,1,Hub]", users.getItemValue("ReportTable").toString());
        BufferedImage image = chart(users);
        assertEquals("500x250", image.getWidth() + "x" + image.getHeight());
        assertEquals("ka_Daily", db.getDocumentByID("100").getItemValueString("ReportGenInterval"));
        // Report 9 still gets a response, holding the failure text in ReportChart.
        assertEquals("The report could not be made", response(db, 9).getItemValueString("ReportChart"));
        // Report 7 is a one-time request, so the scheduled agent leaves it alone.
        assertNull(response(db, 7));
    }

    @Test
    void personReportsAndTimesFollowARouteOfThreeHops() throws Exception {
        // Here m1 takes three hops, Hub to Spoke to Edge, and m2 has an empty sender.
        Files.writeString(data.resolve("mtstore.nsf"), "title = \"Tracking\"\n"
            + String.format(RECORD, "m1", "m1@hub", "Hub", "", "Spoke", "Ann", "Bo", 1000, 1, 1, 2)
            + String.format(RECORD, "m1", "m1@hub", "Spoke", "Hub", "Edge", "Ann", "Bo", 1000, 2, 2, 2)
            + String.format(RECORD, "m1", "m1@hub", "Edge", "Spoke", "", "Ann", "Bo", 1000, 3, 3, 4)
            // a delivery report, from no one
            + String.format(RECORD, "m2", "m2@hub", "Hub", "", "", "", "Bo", 500, 1, 1, 4));
        String request = "document\n  ReportGenInterval = \"ka_Daily\"\n  ReportID = %d\n  ResultDisposition = \"ka_Saved\"\n";
        Files.writeString(data.resolve("reports.nsf"), "title = \"Reports\"\nagent\n  $TITLE = \"Scheduled reports\"\n"
            + "  $Class = \"lotus.notes.apps.reports.RepAgent\"\n" + String.format(request, 3) + String.format(request, 5) + String.format(request, 11));
        Database db = run("Scheduled reports");
        assertEquals("[Ann,1,Spoke,1, ,1,Hub,1] [Bo,2,Spoke,1]", response(db, 3).getItemValue("ReportTable") + " " + response(db, 5).getItemValue("ReportTable"));
        assertEquals(1, response(db, 3).getEmbeddedObjects().size());
        // The expected row follows from the data: the first arrival is 09:01:00 and the last
        // disposition is 09:03:30, both shown as EST for the -05:00 offset. Then come 2 messages
        // and 1500 bytes, made up of m1's 1000, counted once over its three records, plus m2's
        // 500.
        assertEquals("[12/17/2026 09:01:00 AM EST,12/17/2026 09:03:30 AM EST,2,1500]", response(db, 11).getItemValue("ReportTable").toString());
    }

    @Test
    void chartLabelsStayUnderTheirBarsAndRowsWithoutAValueAreLeftOut() throws Exception {
        RepDef labelled = RepDef.getDef(11); // the one chart with labels under its bars
        // The two charts differ only in their first label, which is empty in one and two letters
        // long in the other.
        RepChart unnamed = chart(labelled, "", "Bo", "2", "1"), named = chart(labelled, "Al", "Bo", "2", "1");
        // the right half holds the second bar and its label, the same in both
        int half = named.getChartWidth() / 2;
        // Comparing the right halves pixel by pixel shows that the first label does not spread
        // into the second bar's half.
        assertArrayEquals(pixels(named.getImage(), half), pixels(unnamed.getImage(), half));
        RepChart noValue = chart(RepDef.getDef(1), "Al", "Bo", "", "1");
        assertTrue(noValue.isValid());
        for (RepChart c : new RepChart[] {unnamed, named, noValue})
            c.cleanUp();
        // a chart that can't be drawn leaves no window behind
        assertThrows(NumberFormatException.class, () -> chart(labelled, "Al", "Bo", "x", "1"));
        // No frame made so far may still be displayable, including those of the charts cleaned up
        // above and the one whose value "x" failed to parse.
        assertFalse(java.util.Arrays.stream(java.awt.Frame.getFrames()).anyMatch(java.awt.Frame::isDisplayable));
    }

    static RepChart chart(RepDef def, String label1, String label2, String value1, String value2) throws Exception {
        return new RepChart(def, new java.util.Vector<>(List.of(label1, label2)), new java.util.Vector<>(List.of(value1, value2)));
    }

    static int[] pixels(java.awt.Image image, int fromX) {
        // Drawing onto a TYPE_INT_RGB copy gives pixels that can be read whatever kind of Image
        // the chart returns.
        BufferedImage b = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        b.getGraphics().drawImage(image, 0, 0, null);
        // Reads the strip from column fromX to the right edge over all rows. The scan size equals
        // the strip width, so the rows pack end to end; for example, width 500 and fromX 250 give
        // 250 values per row.
        return b.getRGB(fromX, 0, b.getWidth() - fromX, b.getHeight(), null, 0, b.getWidth() - fromX);
    }

    @Test
    void oneTimeWebRequestAndMailedDisposition() throws Exception {
        // The one-time agent runs with ReportRequestID R1, so only the two R1 requests are
        // expected to be answered.
        Database db = run("(aaWebOneTimeReportAgent)", "R1");
        // The saved one-time request 108 becomes the response itself, with Type ka_Response.
        Document hops = db.getDocumentByID("108");
        // The hop table [Spoke,1,1000, Hub,1,5000] matches the two records that name a next hop:
        // m1 at Hub bound for Spoke with 1000 bytes, and m3 at Spoke bound for Hub with 5000.
        assertEquals("ka_Response [Spoke,1,1000, Hub,1,5000]", hops.getItemValueString("Type") + " " + hops.getItemValue("ReportTable"));
        assertEquals(1, hops.getEmbeddedObjects().size());
        assertNull(response(db, 1));
        // The mailed request 10C is gone from reports.nsf, and its report is expected as the first
        // document of the recipient's mail file.
        assertNull(db.getDocumentByID("10C"));
        assertNull(response(db, 3));
        Document mailed = BackEnd.session(data).getDatabase("", "mail/jo.nsf").getAllDocuments().getFirstDocument();
        assertEquals("Message Status faReportOutput [Delivered,2, Transfer failed,1]", mailed.getItemValueString("Subject") + " "
            + mailed.getItemValueString("Form") + " " + mailed.getItemValue("ReportTable"));
        assertEquals(1, mailed.getEmbeddedObjects().size());
    }
}
