package lotus.notes;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The older API as a caller uses it, on the hand-written databases of the lotus.domino tests
// (orders.nsf, admin.nsf, names.nsf) and one with an attachment.
class NotesApiTest {

    @TempDir Path data;
    Session s;

    @BeforeEach
    void open() throws Exception {
        for (String name : new String[] {"orders.nsf", "admin.nsf", "names.nsf"})
            try (InputStream in = getClass().getResourceAsStream("/lotus/domino/" + name)) {
                Files.copy(in, data.resolve(name));
            }
        Files.createDirectories(data.resolve("mail"));
        Files.writeString(data.resolve("mail/jo.nsf"), "title = \"Jo's mail\"\n");
        Files.writeString(data.resolve("files.nsf"), "title = \"Files\"\ndocument 4 000000000000000000000000000000F1\n"
            + "  Form = \"Memo\"\n  Body (richtext) = \"See \", \"\\u0001file\\u0001note.txt\"\n  $FILE = \"note.txt\", \"aGVsbG8=\", 1454\n");
        System.setProperty("stubs.data", data.toString());
        System.setProperty("stubs.user", "CN=Jo Doe/O=Acme");
        NotesThread.sinitThread();
        s = Session.newInstance();
    }

    @AfterEach
    void close() {
        System.clearProperty("stubs.user");
        NotesThread.stermThread();
    }

    @Test
    void session() throws Exception {
        assertEquals("CN=Jo Doe/O=Acme Jo Doe Jo Doe/Acme", s.getUserName() + " " + s.getCommonUserName() + " "
            + s.getUserNameObject().getAbbreviated());
        s.setEnvironmentVar("Runs", Integer.valueOf(3));
        assertEquals("3.0 3", s.getEnvironmentValue("Runs") + " " + s.getEnvironmentString("Runs"));
        assertNull(s.getEnvironmentValue("Missing"));
        assertNotNull(s.getInternational());
        assertNull(s.getAgentContext());
        DateTime dt = s.createDateTime("12/24/2026 09:30:00 AM");
        assertEquals("12/24/2026 09:30:00 AM EST", dt.getLocalTime());
        assertEquals("Acme\\Sales", s.createName("CN=Ann Lee/OU=Sales/O=Acme").getKeyword());
        assertNotNull(s.createLog("Test"));
        assertNotNull(s.createNewsletter(s.getDatabase("", "orders.nsf").getAllDocuments()));
        assertEquals("orders.nsf", s.getDbDirectory("").openDatabase("orders.nsf", false).getFilePath());
        assertEquals("Orders", s.getDatabase("", "orders.nsf").getTitle());
        assertFalse(s.getDatabase("", "missing.nsf").isOpen());
        assertEquals("names.nsf", ((Database) s.getAddressBooks().get(0)).getFilePath());
        assertEquals("[1.0]", s.evaluate("Form = \"order\"", s.getDatabase("", "orders.nsf").getAllDocuments().getFirstDocument()).toString());
    }

    @Test
    void databases() throws Exception {
        DbDirectory dir = s.getDbDirectory("");
        Database made = dir.createDatabase("made.nsf");
        assertTrue(made.isOpen());
        made.setTitle("Made");
        Document note = made.createDocument();
        note.replaceItemValue("Form", "Note");
        note.save(true, false);
        Database copy = made.createCopy("copy.nsf", ""), replica = made.createReplica("replica.nsf", "");
        Database fromTemplate = made.createFromTemplate("", "new.nsf", false);
        assertEquals("Made 0 1 1 true false", copy.getTitle() + " " + copy.getAllDocuments().getCount() + " "
            + replica.getAllDocuments().getCount() + " " + fromTemplate.getAllDocuments().getCount() + " "
            + made.getReplicaID().equals(replica.getReplicaID()) + " " + made.getReplicaID().equals(copy.getReplicaID()));
        made.grantAccess("Ann Lee/Acme", 4);
        assertEquals("4 6 2", made.queryAccess("CN=Ann Lee/O=Acme") + " " + made.queryAccess("Jo Doe/Acme") + " "
            + s.getDatabase("", "admin.nsf").queryAccess("Bo Ray/Acme"));
        assertEquals(made, dir.openDatabaseByReplicaID(made.getReplicaID()));
        assertEquals(fromTemplate, dir.openDatabase("new.nsf", false));
        assertNotNull(dir.openDatabase("created.nsf", true));

        StringBuilder walk = new StringBuilder();
        for (Database d = dir.getFirstDatabase(1247); d != null; d = dir.getNextDatabase())
            walk.append(d.getFilePath()).append(d.isOpen() ? "+ " : " ");
        assertEquals("admin.nsf+ copy.nsf+ created.nsf+ files.nsf made.nsf+ mail/jo.nsf names.nsf new.nsf+ orders.nsf replica.nsf+ ", walk.toString());
        copy.remove();
        assertFalse(Files.exists(data.resolve("copy.nsf")));
        NotesException e = assertThrows(NotesException.class, () -> dir.openDatabase("missing.nsf", false));
        assertEquals(4003, e.id);
        assertThrows(NotesException.class, copy::getTitle);
    }

    @Test
    void documentsAndItems() throws Exception {
        Database db = s.getDatabase("", "files.nsf");
        Document doc = db.createDocument();
        doc.replaceItemValue("Subject", "Plan");
        doc.replaceItemValue("Total", Integer.valueOf(7));
        doc.appendItemValue("Rate", 1.5);
        doc.replaceItemValue("Due", s.createDateTime("12/24/2026"));
        doc.replaceItemValue("Tags", new Vector<>(List.of("a", "b")));
        assertTrue(doc.save());
        Document reply = db.createDocument();
        reply.replaceItemValue("Subject", "Re: Plan");
        reply.makeResponse(doc);
        reply.save();
        Document back = db.getDocumentByUNID(doc.getUniversalID());
        assertEquals("Plan 7 1.5 12/24/2026 [a, b]", back.getItemValueString("Subject") + " " + back.getItemValueInteger("Total") + " "
            + back.getItemValueDouble("Rate") + " " + ((DateTime) back.getItemValue("Due").elementAt(0)).getLocalTime() + " " + back.getItemValue("Tags"));
        assertEquals("true " + doc.getUniversalID() + " 1", reply.isResponse() + " " + reply.getParentDocumentUNID() + " " + doc.getResponses().getCount());
        Item tags = doc.getFirstItem("tags");
        assertEquals("Tags true", tags.getName() + " " + tags.isSummary());
        doc.copyItem(tags, "Labels");
        doc.removeItem("Tags");
        assertEquals("false [a, b]", doc.hasItem("Tags") + " " + doc.getItemValue("Labels"));

        Document memo = db.getDocumentByUNID("000000000000000000000000000000F1");
        EmbeddedObject file = memo.getAttachment("note.txt");
        assertEquals("note.txt 5 1454 Body", file.getName() + " " + file.getFileSize() + " " + file.getType() + " " + file.getParent().getName());
        assertTrue(file.getParent() instanceof RichTextItem);
        Path out = data.resolve("out.txt");
        file.extractFile(out.toString());
        assertEquals("hello", Files.readString(out));
        file.remove();
        assertNull(memo.getAttachment("note.txt"));
        assertTrue(reply.remove(true));
        assertEquals(0, doc.getResponses().getCount());
        // recycled once: a second recycle does nothing
        for (int i = 0; i < 2; i++) {
            doc.recycle();
            db.recycle();
        }
    }

    @Test
    void collectionsSearchesAndViews() throws Exception {
        Database db = s.getDatabase("", "orders.nsf");
        DocumentCollection all = db.getAllDocuments();
        assertEquals(25, all.getCount());
        DocumentCollection east = db.search("Region = \"East\"");
        assertEquals(7, east.getCount());
        DocumentCollection urgent = db.FTSearch("urgent");
        assertEquals("2 true urgent", urgent.getCount() + " " + urgent.isSorted() + " " + urgent.getQuery());
        urgent.stampAll("Priority", "high");
        assertEquals("high", db.getDocumentByUNID(urgent.getFirstDocument().getUniversalID()).getItemValueString("Priority"));
        east.FTSearch("wire", 0);
        assertEquals(2, east.getCount());
        east.putAllInFolder("Later");
        urgent.getFirstDocument().putInFolder("Later");
        View later = db.getView("Later");
        int n = 0;
        for (Document d = later.getFirstDocument(); d != null; d = later.getNextDocument(d))
            n++;
        assertEquals(3, n);
        east.removeAllFromFolder("Later");
        assertEquals(urgent.getFirstDocument().getUniversalID(), later.getFirstDocument().getUniversalID());

        View byCustomer = db.getView("By customer");
        Vector<Object> keys = new Vector<>(List.of("delta", Integer.valueOf(410)));
        assertEquals("North", byCustomer.getDocumentByKey(keys, true).getItemValueString("Region"));
        assertEquals("Acme", byCustomer.getFirstDocument().getItemValueString("Customer"));
        assertEquals(2, byCustomer.FTSearch("urgent", 0));
        assertEquals("Crane", byCustomer.getFirstDocument().getItemValueString("Customer"));
        db.search("Customer = \"Gamma\"").removeAll(true);
        assertEquals(22, db.getAllDocuments().getCount());
    }

    @Test
    void aclDesignLogsNamesDatesAndNewsletters() throws Exception {
        Database admin = s.getDatabase("", "admin.nsf");
        ACL acl = admin.getACL();
        ACLEntry jo = acl.getEntry("Jo Doe/Acme");
        assertEquals("6 true [[Buyer]]", jo.getLevel() + " " + jo.isCanDeleteDocuments() + " " + jo.getRoles());
        ACLEntry ann = acl.createACLEntry("Ann Lee/Acme", 3);
        ann.setCanCreateDocuments(true);
        ann.enableRole("[Auditor]");
        acl.save();
        assertEquals("3 true", admin.queryAccess("Ann Lee/Acme") + " " + admin.getACL().getEntry("Ann Lee/Acme").isRoleEnabled("Auditor"));
        Agent agent = admin.getAgent("Archive");
        assertEquals("Archive Moves old mail Jo Doe true", agent.getName() + " " + agent.getComment() + " " + agent.getCommonOwner() + " " + agent.isEnabled());
        Form form = admin.getForm("ord");
        assertEquals("Order [Customer, Total, Due] true", form.getName() + " " + form.getFields() + " " + form.isProtectReaders());

        Log log = s.createLog("Nightly");
        log.openFileLog(data.resolve("run.log").toString());
        log.logAction("done");
        log.logError(2, "late");
        log.close();
        assertEquals(2, Files.readAllLines(data.resolve("run.log")).size());
        Log mail = s.createLog("Mailer");
        mail.openMailLog(new Vector<>(List.of("Jo Doe/Acme")), "Report");
        mail.logAction("sent");
        mail.close();
        assertEquals("Report", s.getDatabase("", "mail/jo.nsf").getAllDocuments().getFirstDocument().getItemValueString("Subject"));

        Name name = s.createName("CN=Ann Lee/OU=Sales/O=Acme/C=US");
        assertEquals("Ann Lee/Sales/Acme/US Ann Lee Acme US true", name.getAbbreviated() + " " + name.getCommon() + " "
            + name.getOrganization() + " " + name.getCountry() + " " + name.isHierarchical());
        DateTime start = s.createDateTime("01/05/2026 09:00:00 AM"), end = s.createDateTime("01/05/2026 05:00:00 PM");
        end.adjustDay(1);
        assertEquals(32 * 3600, end.timeDifference(start));
        DateRange range = s.createDateRange(start, end);
        assertEquals("01/05/2026 09:00:00 AM EST - 01/06/2026 05:00:00 PM EST", range.getText());

        Database orders = s.getDatabase("", "orders.nsf");
        Newsletter news = s.createNewsletter(orders.search("Customer = \"Bolt\""));
        news.setDoSubject(true);
        news.setSubjectItemName("Region");
        Document digest = news.formatMsgWithDoclinks(orders);
        assertTrue(digest.getFirstItem("Body").toString().equals("Body"));
        assertEquals("West", news.formatDocument(orders, 1).getItemValueString("Subject"));
    }
}
