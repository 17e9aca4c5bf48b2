package lotus.domino;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatabaseTest {

    @TempDir Path data;
    Session s;

    @BeforeEach
    void open() throws Exception {
        s = BackEnd.session(data);
    }

    @Test
    void createsCopiesAndRemovesDatabases() throws Exception {
        Database db = s.getDatabase("", "sales.nsf", true);
        assertTrue(db.isOpen());
        db.setTitle("Sales");
        db.createDocument().replaceItemValue("Form", "Order").getParent().save();
        assertEquals("sales.nsf", db.getFilePath());
        assertEquals(16, db.getReplicaID().length());
        assertEquals(Files.size(data.resolve("sales.nsf")), (long) db.getSize());
        assertTrue(db.getLastModified().timeDifference(db.getCreated()) >= 0);

        Database replica = db.createReplica("", "replica.nsf");
        Database copy = db.createCopy("", "copy.nsf");
        Database fromTemplate = db.createFromTemplate("", "new.nsf", false);
        assertEquals(db.getReplicaID(), replica.getReplicaID());
        assertNotEquals(db.getReplicaID(), copy.getReplicaID());
        assertEquals("Sales", copy.getTitle());
        assertEquals(1, replica.getAllDocuments().getCount());
        assertEquals(0, copy.getAllDocuments().getCount());
        assertEquals(1, fromTemplate.getAllDocuments().getCount());

        copy.remove();
        assertFalse(Files.exists(data.resolve("copy.nsf")));
        assertFalse(s.getDatabase("", "copy.nsf").isOpen());
    }

    @Test
    void accessControl() throws Exception {
        Database db = s.getDatabase("", "acl.nsf", true);
        assertEquals(6, db.queryAccess(s.getUserName()));
        assertEquals(0, db.queryAccess("CN=Ann Lee/O=Acme"));
        db.grantAccess("Ann Lee/Acme", 3);
        assertEquals(3, db.queryAccess("CN=Ann Lee/O=Acme"));
        assertEquals(3, s.getDatabase("", "acl.nsf").queryAccess("ann lee/acme"));
        db.revokeAccess("Ann Lee/Acme");
        assertEquals(0, db.queryAccess("Ann Lee/Acme"));
    }

    @Test
    void directoryWalksTheDataFolder() throws Exception {
        Files.createDirectories(data.resolve("mail"));
        Files.writeString(data.resolve("mail/jo.nsf"), "# written by hand\n".repeat(20) + "title = \"Jo's mail\"\ndocument\n  Subject = \"hi\"\n");
        Files.writeString(data.resolve("plain.ntf"), "title = \"Template\"\n");
        DbDirectory dir = s.getDbDirectory("");
        dir.createDatabase("a.nsf");
        StringBuilder walked = new StringBuilder();
        for (Database d = dir.getFirstDatabase(1247); d != null; d = dir.getNextDatabase())
            walked.append(d.getFilePath()).append(' ').append(d.getTitle()).append(d.isOpen() ? " open;" : ";");
        Database template = dir.getFirstDatabase(1248);
        walked.append(template.getFilePath()).append(' ').append(template.getTitle()).append(template.isOpen() ? " open" : "");
        assertEquals("a.nsf  open;mail/jo.nsf Jo's mail;plain.ntf Template", walked.toString());
        Database mail = dir.openDatabase("mail/jo.nsf");
        assertEquals("Jo's mail", mail.getTitle());
        assertEquals("hi", mail.getAllDocuments().getFirstDocument().getItemValueString("Subject"));
        assertTrue(mail.compact() > 0);

        NotesException e = assertThrows(NotesException.class, () -> dir.openDatabase("missing.nsf"));
        assertEquals(4003, e.id);
        assertFalse(s.getDatabase("", "missing.nsf").isOpen());
    }
}
