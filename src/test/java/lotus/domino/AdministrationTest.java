/*
 * Exercises a file-backed back end for the session API. Before each test, admin.nsf and names.nsf
 * are copied from test resources into a fresh temp directory, a small mail database is written,
 * and a session is opened as the user named in the stubs.user system property. Databases are text
 * files, so tests check results both through the API and by reading the saved file. The tests
 * cover ACL entries and roles, agents and forms, logging to a file, a database and mail,
 * registration, and replication among files that share a replica id. The property is cleared after
 * each test.
 */
package lotus.domino;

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

// ACL, agents and forms on admin.nsf, logs, registration and replication; Jo Doe's person record in
// names.nsf points at mail/jo.nsf.
class AdministrationTest {

    /**
     * A new directory for each test, so file edits never carry over.
     */
    @TempDir Path data;
    Session s;
    Database db;

    @BeforeEach
    void open() throws Exception {
        for (String name : new String[] {"admin.nsf", "names.nsf"})
            try (InputStream in = getClass().getResourceAsStream(name)) {
                // Resources sit next to this class in its package. A missing one leaves in null,
                // and the copy then fails.
                Files.copy(in, data.resolve(name));
            }
        Files.createDirectories(data.resolve("mail"));
        // The mail file the default user's person record points at; the mail-log test reads its
        // memo from here.
        Files.writeString(data.resolve("mail/jo.nsf"), "title = \"Jo's mail\"\n");
        // Set before the session opens. getCurrentAccessLevel, getUserName and the log's A$USER
        // item later reflect this user.
        System.setProperty("stubs.user", "CN=Jo Doe/O=Acme");
        s = BackEnd.session(data);
        db = s.getDatabase("", "admin.nsf");
    }

    @AfterEach
    void user() {
        System.clearProperty("stubs.user");
    }

    @Test
    void aclEntriesLevelsFlagsAndRoles() throws Exception {
        ACL acl = db.getACL();
        assertEquals("[[Buyer], [Auditor]] 4 false", acl.getRoles() + " " + acl.getInternetLevel() + " " + acl.isUniformAccess());
        StringBuilder names = new StringBuilder();
        for (ACLEntry e = acl.getFirstEntry(); e != null; e = acl.getNextEntry(e))
            names.append(e.getName()).append(' ').append(e.getLevel()).append(';');
        // Entries come back in file order with their levels, and -Default- is last here.
        assertEquals("CN=Jo Doe/O=Acme 6;Sales 4;-Default- 2;", names.toString());
        // Lookup accepts an abbreviated name in any case and matches the canonical CN=/O= entry.
        ACLEntry jo = acl.getEntry("jo doe/acme"), sales = acl.getEntry("Sales");
        assertTrue(jo.isPerson() && !jo.isGroup() && jo.isCanDeleteDocuments() && jo.isRoleEnabled("Buyer"));
        assertEquals("[[Buyer]] 3 true", jo.getRoles() + " " + sales.getUserType() + " " + sales.isGroup());
        assertEquals("Jo Doe", jo.getNameObject().getCommon());

        ACLEntry ann = acl.createACLEntry("Ann Lee/Acme", 3);
        String[] flags = {"CanCreatePersonalAgent", "CanCreatePersonalFolder", "CanCreateLSOrJavaAgent", "CanCreateDocuments",
            "CanDeleteDocuments", "PublicReader", "PublicWriter", "CanCreateSharedFolder", "AdminReaderAuthor", "AdminServer"};
        for (String flag : flags) {
            // Each flag is checked by reflection: off on a new entry, then on after its setter. A
            // missing or misnamed accessor fails under the flag's name.
            assertFalse((Boolean) ACLEntry.class.getMethod("is" + flag).invoke(ann), flag);
            ACLEntry.class.getMethod("set" + flag, boolean.class).invoke(ann, true);
            assertTrue((Boolean) ACLEntry.class.getMethod("is" + flag).invoke(ann), flag);
        }
        ann.setServer(true);
        ann.setGroup(true);
        // Setting server and group together gives user type 5 and makes isPerson false.
        assertEquals("5 true false", ann.getUserType() + " " + ann.isServer() + " " + ann.isPerson());
        // Role names are accepted with or without brackets.
        ann.enableRole("[Auditor]");
        acl.addRole("Night Shift");
        ann.enableRole("Night Shift");
        // Renaming and deleting a role affects every entry that holds it: the new entry shows the
        // renamed role, and the default user loses the deleted one.
        acl.renameRole("Auditor", "Checker");
        acl.deleteRole("[Buyer]");
        assertEquals("[[Checker], [Night Shift]] [[Checker], [Night Shift]] []", acl.getRoles() + " " + ann.getRoles() + " " + jo.getRoles());
        sales.setName("Marketing");
        acl.setUniformAccess(true);
        // Unsaved ACL changes don't affect queryAccess. Before save, the new entry is unknown and
        // gets the default level 2; after save it has its own level 3.
        assertEquals(2, db.queryAccess("Ann Lee/Acme"));
        acl.save();
        assertEquals(3, db.queryAccess("CN=Ann Lee/O=Acme"));
        assertEquals(6, db.getCurrentAccessLevel());
        // The group was renamed, so removing it by its old name throws, with id 4429.
        assertEquals(4429, assertThrows(NotesException.class, () -> acl.removeACLEntry("Sales")).id);
        acl.removeACLEntry("Marketing");
        acl.save();
        String file = Files.readString(data.resolve("admin.nsf"));
        // In the saved form, flags are lowercase keywords on indented lines, and roles follow the
        // quoted canonical name in brackets.
        assertTrue(file.contains("  uniformaccess\n"), file);
        assertTrue(file.contains("  author \"CN=Ann Lee/O=Acme\" [Checker] [Night Shift] adminreaderauthor adminserver createdocuments"), file);
        assertFalse(file.contains("Marketing"));
        // Loading the saved text as a new database checks that the format round-trips.
        Files.writeString(data.resolve("again.nsf"), file);
        assertEquals("[[Checker], [Night Shift]]", s.getDatabase("", "again.nsf").getACL().getEntry("Ann Lee/Acme").getRoles().toString());
    }

    @Test
    void agentsAndForms() throws Exception {
        Agent agent = db.getAgent("ARCH");
        assertEquals("Archive|Moves old mail|CN=Jo Doe/O=Acme|Jo Doe|1|3|Form = \"Memo\"|Mail/Acme|true|true|true|false",
            String.join("|", agent.getName(), agent.getComment(), agent.getOwner(), agent.getCommonOwner(), "" + agent.getTrigger(),
                "" + agent.getTarget(), agent.getQuery(), agent.getServerName(), "" + agent.isEnabled(), "" + agent.isPublic(),
                "" + agent.isNotesAgent(), "" + agent.isWebAgent()));
        assertEquals("12/17/2026 09:00:00 AM EST", agent.getLastRun().getLocalTime());
        assertTrue(agent.getURL().startsWith("notes:///") && agent.getURL().endsWith("/Archive?OpenAgent"), agent.getURL());
        assertEquals(1, db.getAgents().size());
        agent.setEnabled(false);
        agent.setServerName("Hub/Acme");
        agent.save();
        // agent.save writes the server name into the database file.
        assertTrue(Files.readString(data.resolve("admin.nsf")).contains("$Server = \"Hub/Acme\""));
        agent.setEnabled(true);
        db.createDocument().save();
        // Saving an unrelated document rewrites the whole file, so the agent's re-enabled state
        // reaches it too.
        assertTrue(agent.isEnabled() && Files.readString(data.resolve("admin.nsf")).contains("$FLAGS = \"public\"\n"));

        // The form is found by its alias.
        Form order = db.getForm("ord");
        assertEquals("Order [ord] [Customer, Total, Due] [[Buyer]] true false", order.getName() + " " + order.getAliases() + " "
            + order.getFields() + " " + order.getReaders() + " " + order.isProtectReaders() + " " + order.isSubForm());
        assertEquals(768, order.getFieldType("total"));
        order.setProtectUsers(true);
        order.setFormUsers(new Vector<>(List.of("Jo Doe/Acme")));
        assertEquals("true [Jo Doe/Acme]", order.isProtectUsers() + " " + order.getFormUsers());
        assertEquals(2, db.getForms().size());
        assertTrue(db.getForm("Footer").isSubForm());
        // Once removed, the form is gone by name and only the subform remains.
        order.remove();
        assertNull(db.getForm("Order"));
        assertEquals(1, db.getForms().size());
    }

    @Test
    void logsToAFileADatabaseAndMail() throws Exception {
        Path file = data.resolve("run.log");
        Log log = s.createLog("Tester");
        log.openFileLog(file.toString());
        log.logAction("started");
        log.logError(3, "disk full");
        // Actions are no longer recorded, so "not logged" is neither written nor counted, while
        // errors and events still are.
        log.setLogActions(false);
        log.logAction("not logged");
        log.logEvent("low disk", "Disk", 2, 1);
        log.close();
        assertEquals("1 1 Tester", log.getNumActions() + " " + log.getNumErrors() + " " + log.getProgramName());
        List<String> lines = Files.readAllLines(file);
        // Three lines: the action, the error and the event.
        assertEquals(3, lines.size());
        assertTrue(lines.get(0).startsWith("Tester: ") && lines.get(0).endsWith(": started"), lines.get(0));
        assertTrue(lines.get(1).endsWith(": Error 3: disk full") && lines.get(2).contains("Event: low disk"), lines.toString());
        Log again = s.createLog("Again");
        // Overwrite mode truncates the file on open, leaving only "fresh".
        again.setOverwriteFile(true);
        again.openFileLog(file.toString());
        again.logAction("fresh");
        assertEquals(1, Files.readAllLines(file).size());

        // The trailing true creates log.nsf, so the Notes log has somewhere to write.
        Database logDb = s.getDatabase("", "log.nsf", true);
        Log notes = s.createLog("Nightly");
        notes.openNotesLog("", "log.nsf");
        notes.logError(7, "bad record");
        // Each logged entry becomes a document of A$ items, with the user taken from the session.
        Document entry = logDb.getAllDocuments().getFirstDocument();
        assertEquals("Nightly Error 7 bad record CN=Jo Doe/O=Acme", entry.getItemValueString("A$PROGNAME") + " "
            + entry.getItemValueString("A$LOGTYPE") + " " + entry.getItemValueInteger("A$ERRCODE") + " "
            + entry.getItemValueString("A$ERRMSG") + " " + entry.getItemValueString("A$USER"));

        Log mail = s.createLog("Mailer");
        // A mail log gathers its lines and sends one memo on close. The recipient's mail file is
        // found through names.nsf.
        mail.openMailLog(new Vector<>(List.of("Jo Doe/Acme")), "Run report");
        mail.logAction("one");
        mail.logAction("two");
        mail.close();
        DocumentCollection inbox = s.getDatabase("", "mail/jo.nsf").getAllDocuments();
        assertEquals(1, inbox.getCount());
        Document memo = inbox.getFirstDocument();
        assertEquals("Run report", memo.getItemValueString("Subject"));
        // (?s) lets .* cross lines; each entry is prefixed with the program name and joined with a
        // newline.
        assertTrue(memo.getItemValueString("Body").matches("(?s)Mailer: .*: one\nMailer: .*: two"), memo.getItemValueString("Body"));
    }

    @Test
    void registrationWritesIdFilesAndDirectoryRecords() throws Exception {
        Registration reg = s.createRegistration();
        // Registration fails before any certifier ID is set.
        assertThrows(NotesException.class, () -> reg.registerNewUser("Lee", "Ann", "secret"));
        String cert = data.resolve("cert.id").toString(), ann = data.resolve("ann.id").toString();
        // With address-book updates on, the later registrations add records to names.nsf.
        reg.setUpdateAddressBook(true);
        assertTrue(reg.registerNewCertifier("Acme", "certpw", cert, "US"));
        reg.setCertifierIDFile(cert);
        reg.setOrgUnit("Sales");
        reg.setCreateMailDb(true);
        reg.setStoreIDInAddressBook(true);
        reg.setMinPasswordLength(5);
        // "pw" is shorter than the minimum length of 5.
        assertThrows(NotesException.class, () -> reg.registerNewUser("Lee", "Ann", "pw"));
        assertTrue(reg.registerNewUser("Lee", "Ann", "annpass", ann, "Mail/Acme", "mail/ann.nsf", "Home", "new hire", null, null, null));
        assertTrue(reg.registerNewServer("Hub", "Acme", "", null));

        StringBuffer mailFile = new StringBuffer(), mailServer = new StringBuffer(), idFile = new StringBuffer(), idServer = new StringBuffer();
        reg.addUserProfile("Ann Lee/Sales/Acme/US", "Standard");
        Vector profiles = new Vector();
        // The name is given in canonical form here. Results come back through the StringBuffer
        // out-parameters and the profiles vector.
        reg.getUserInfo("CN=Ann Lee/OU=Sales/O=Acme/C=US", mailFile, mailServer, idFile, idServer, profiles);
        assertEquals("mail/ann.nsf Mail/Acme " + ann + " [Standard]", mailFile + " " + mailServer + " " + idFile + " " + profiles);
        assertTrue(s.getDatabase("", "mail/ann.nsf").isOpen());
        Path copy = data.resolve("copy.id");
        reg.getIDFromServer("Ann Lee/Sales/Acme/US", copy.toString(), false);
        // switchToID returns the canonical name and changes the session's user.
        assertEquals("CN=Ann Lee/OU=Sales/O=Acme/C=US", reg.switchToID(copy.toString(), "annpass"));
        assertEquals("CN=Ann Lee/OU=Sales/O=Acme/C=US", s.getUserName());
        assertThrows(NotesException.class, () -> reg.switchToID(ann, "wrong"));
        reg.deleteIDOnServer("Ann Lee/Sales/Acme/US", false);
        // After deleteIDOnServer, the stored ID can no longer be fetched.
        assertThrows(NotesException.class, () -> reg.getIDFromServer("Ann Lee/Sales/Acme/US", copy.toString(), false));

        assertThrows(NotesException.class, () -> reg.recertify(ann, cert, "wrong"));
        reg.setExpiration(s.createDateTime("01/01/2030"));
        // recertify writes the expiration set above into the ID file as an ISO date.
        assertTrue(reg.recertify(ann, cert, "certpw"));
        assertTrue(Files.readString(Path.of(ann)).contains("expiration=2030-01-01"));
        assertTrue(reg.crossCertify(data.resolve("hub.id").toString(), cert, "certpw"));
        assertTrue(reg.addUserToAddressBook("Bo Ray/Acme", "Mail/Acme", "mail/bo.nsf", null, null, null, null, "Staff", null, null, null));
        assertTrue(reg.addServerToAddressBook("Relay/Acme", "Acme", null));
        assertTrue(reg.addCertifierToAddressBook("Beta"));

        StringBuilder records = new StringBuilder();
        DocumentCollection all = s.getDatabase("", "names.nsf").getAllDocuments();
        // Each record is summarised by its form and the first value of its identifying item,
        // chosen by which item it has; groups show their first member.
        for (Document d = all.getFirstDocument(); d != null; d = all.getNextDocument(d))
            records.append(d.getItemValueString("Form")).append(' ')
                .append(d.getItemValue(d.hasItem("FullName") ? "FullName" : d.hasItem("ServerName") ? "ServerName" : d.hasItem("ListName") ? "Members" : d.hasItem("IssuedTo") ? "IssuedTo" : "CertifierName").get(0)).append(';');
        // Records appear in creation order: the existing person first, then one per registration
        // step. addUserToAddressBook with a group name also adds a Group record.
        assertEquals("Person CN=Jo Doe/O=Acme;Certifier O=Acme/C=US;Person CN=Ann Lee/OU=Sales/O=Acme/C=US;Server CN=Hub/O=Acme/C=US;"
            + "CrossCertificate CN=Hub/O=Acme/C=US;Person CN=Bo Ray/O=Acme;Group CN=Bo Ray/O=Acme;Server CN=Relay/O=Acme;Certifier O=Beta;", records.toString());
    }

    @Test
    void replicasAreBroughtToTheSameDocuments() throws Exception {
        // All three files share one replica id, and one of them is in a subdirectory.
        String header = "title = \"Rep\"\nreplicaid = \"85257A3B00123456\"\n";
        // The three copies of UNID ...A differ only in their second timestamp and Subject; the
        // latest one, in sub/rep-c.nsf, must win everywhere.
        Files.writeString(data.resolve("rep-a.nsf"), header
            + "document 4 0000000000000000000000000000000A 2026-12-01T10:00:00Z 2026-12-01T10:00:00Z\n  Subject = \"old\"\n"
            + "document 8 0000000000000000000000000000000B\n  Subject = \"only in a\"\n");
        Files.writeString(data.resolve("rep-b.nsf"), header
            + "document 4 0000000000000000000000000000000A 2026-12-01T10:00:00Z 2026-12-02T10:00:00Z\n  Subject = \"new\"\n"
            + "document 8 0000000000000000000000000000000C\n  Subject = \"only in b\"\n");
        Files.createDirectories(data.resolve("sub"));
        Files.writeString(data.resolve("sub/rep-c.nsf"), header
            + "document 4 0000000000000000000000000000000A 2026-12-01T10:00:00Z 2026-12-03T10:00:00Z\n  Subject = \"newest\"\n"
            + "document 8 0000000000000000000000000000000D\n  Subject = \"only in c\"\n");
        Database a = s.getDatabase("", "rep-a.nsf"), b = s.getDatabase("", "rep-b.nsf"), c = s.getDatabase("", "sub/rep-c.nsf");
        // getReplicationInfo returns the same object on each call.
        assertSame(a.getReplicationInfo(), a.getReplicationInfo());
        // Replicating a reaches every replica under the data directory, including the
        // subdirectory, not just a and b.
        assertTrue(a.replicate("Hub/Acme"));
        for (Database d : new Database[] {a, b, c}) {
            // Four documents: the shared one plus the three that each existed in one file only.
            assertEquals(4, d.getAllDocuments().getCount());
            assertEquals("newest", d.getDocumentByUNID("0000000000000000000000000000000A").getItemValueString("Subject"));
            assertNotNull(d.getDocumentByUNID("0000000000000000000000000000000B"));
            assertNotNull(d.getDocumentByUNID("0000000000000000000000000000000C"));
        }
        // replicate on admin.nsf reports false, unlike the replica set above.
        assertFalse(db.replicate(""));
    }
}
