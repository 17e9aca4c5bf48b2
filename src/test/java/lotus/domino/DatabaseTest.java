package lotus.domino;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

class DatabaseTest {

    /**
     * Empty for each test and removed by JUnit afterwards; file names given to getDatabase resolve
     * against it, as the Files checks below show.
     */
    @TempDir Path data;
    Session s;

    @BeforeEach
    void open() throws Exception {
        s = BackEnd.session(data);
    }

    /**
     * The third argument true creates the database when the file is absent; the two-argument form
     * at the end returns a handle whose isOpen is false once the file is gone.
     */
    @Test
    void createsCopiesAndRemovesDatabases() throws Exception {
        Database db = s.getDatabase("", "sales.nsf", true);
        assertTrue(db.isOpen());
        db.setTitle("Sales");
        db.createDocument().replaceItemValue("Form", "Order").getParent().save();
        assertEquals("sales.nsf", db.getFilePath());
        assertEquals(16, db.getReplicaID().length());
        // getSize has to agree with the byte count of the file after the save above.
        assertEquals(Files.size(data.resolve("sales.nsf")), (long) db.getSize());
        // timeDifference gives this time minus the argument, in seconds, so the last change can't
        // come before creation.
        assertTrue(db.getLastModified().timeDifference(db.getCreated()) >= 0);

        // The three derivations differ as the next asserts require: the replica keeps the replica
        // ID and the document, the copy gets a fresh ID and the title but no documents, and the
        // template-based one (third argument false) keeps the document.
        Database replica = db.createReplica("", "replica.nsf");
        Database copy = db.createCopy("", "copy.nsf");
        Database fromTemplate = db.createFromTemplate("", "new.nsf", false);
        assertEquals(db.getReplicaID(), replica.getReplicaID());
        assertNotEquals(db.getReplicaID(), copy.getReplicaID());
        assertEquals("Sales", copy.getTitle());
        assertEquals(1, replica.getAllDocuments().getCount());
        assertEquals(0, copy.getAllDocuments().getCount());
        assertEquals(1, fromTemplate.getAllDocuments().getCount());

        // remove deletes the file, and reopening by name then gives a handle that isn't open.
        copy.remove();
        assertFalse(Files.exists(data.resolve("copy.nsf")));
        assertFalse(s.getDatabase("", "copy.nsf").isOpen());
    }

    @Test
    void webPagesAreFetchedKeptAndReloaded() throws Exception {
        // Port 0 lets the system choose a free port; the URL reads it back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array lets the handler lambda bump a counter; each response numbers its
        // title, so "Menu 1" against "Menu 2" shows how many times the page was fetched.
        int[] served = {0};
        server.createContext("/", x -> {
            byte[] page = ("<html><head><title>Menu " + ++served[0] + "</title></head>tea</html>").getBytes();
            x.getResponseHeaders().add("X-Shop", "open");
            // The length sent must equal the bytes written below for the exchange to complete.
            x.sendResponseHeaders(200, page.length);
            x.getResponseBody().write(page);
            x.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/menu";
            Database web = s.getURLDatabase();
            assertEquals("web.nsf", web.getFilePath());
            // First request: the Title item is taken from the page's title element.
            assertEquals("Menu 1", web.getDocumentByURL(url, false).getItemValueString("Title"));
            // Asking again without reload returns the stored document, so the title stays "Menu 1"
            // and no Headers item exists on it.
            Document kept = web.getDocumentByURL(url, false);
            assertEquals("Menu 1 " + url + " false", kept.getItemValueString("Title") + " " + kept.getItemValueString("URL") + " " + kept.hasItem("Headers"));
            // This longer form with reload true fetches again (counter now 2) and keeps the
            // response headers in a Headers item.
            Document reloaded = web.getDocumentByURL(url, true, true, false, null, null, null, null, null, false);
            assertTrue(reloaded.getItemValueString("Title").equals("Menu 2") && reloaded.getItemValueString("Body").contains("tea"));
            // Header names are compared lower-cased; the message prints the stored headers if the
            // check fails.
            assertTrue(reloaded.getItemValue("Headers").toString().toLowerCase().contains("x-shop: open"), reloaded.getItemValue("Headers").toString());
            assertEquals("open", web.getURLHeaderInfo(url, null, null, null, null, "X-Shop"));
            // Reloading updated the stored page in place: web.nsf still holds one document.
            assertEquals(1, web.getAllDocuments().getCount());
        } finally {
            // Stopped in finally so a failing assertion doesn't leave the server running.
            server.stop(0);
        }
    }

    @Test
    void urlsNameTheirObjectsAndResolveToThem() throws Exception {
        Files.createDirectories(data.resolve("shop"));
        // The text form the back-end reads: a title line, then a view, form and agent each named
        // by $TITLE, and a document given a fixed UNID so getDocumentByUNID can find it.
        Files.writeString(data.resolve("shop/menu.nsf"), "title = \"Menu\"\nview\n  $TITLE = \"By name\"\nform\n  $TITLE = \"Dish\"\n"
            + "agent\n  $TITLE = \"Daily\"\ndocument 4 000000000000000000000000000000D1\n  Subject = \"Tea\"\n");
        Database menu = s.getDatabase("", "shop/menu.nsf"), sales = s.getDatabase("", "sales.nsf", true);
        View view = menu.getView("By name");
        Document doc = menu.getDocumentByUNID("000000000000000000000000000000D1");
        // A view URL names the path and the view, with the space written as '+', and ends in
        // ?OpenView.
        assertEquals("notes:///shop/menu.nsf/By+name?OpenView", view.getURL());
        // A database created here is addressed by its replica ID rather than its path.
        assertEquals("notes:///" + sales.getReplicaID() + "?OpenDatabase", sales.getURL());
        // resolve returns the object a URL names, cast here to the type that produced it; each
        // round trip has to land on the same database, view, document, form or agent.
        assertEquals("Menu sales.nsf", ((Database) s.resolve(menu.getURL())).getTitle() + " " + ((Database) s.resolve(sales.getURL())).getFilePath());
        assertEquals("By name Tea", ((View) s.resolve(view.getURL())).getName() + " " + ((Document) s.resolve(doc.getURL())).getItemValueString("Subject"));
        assertEquals("Dish Daily", ((Form) s.resolve(menu.getForm("Dish").getURL())).getName() + " " + ((Agent) s.resolve(menu.getAgent("Daily").getURL())).getName());
        // An unknown view in an existing database resolves to null, while an unknown database
        // throws with id 4005.
        assertNull(s.resolve("notes:///shop/menu.nsf/Nothing?OpenView"));
        assertEquals(4005, assertThrows(NotesException.class, () -> s.resolve("notes:///nowhere.nsf?OpenDatabase")).id);
    }

    @Test
    void accessControl() throws Exception {
        Database db = s.getDatabase("", "acl.nsf", true);
        // The creating user starts at level 6, an unlisted name at 0.
        assertEquals(6, db.queryAccess(s.getUserName()));
        assertEquals(0, db.queryAccess("CN=Ann Lee/O=Acme"));
        // The grant uses the abbreviated form yet is found by the canonical form and, through a
        // second handle, in lower case, so names are matched across forms and ignoring case.
        db.grantAccess("Ann Lee/Acme", 3);
        assertEquals(3, db.queryAccess("CN=Ann Lee/O=Acme"));
        assertEquals(3, s.getDatabase("", "acl.nsf").queryAccess("ann lee/acme"));
        db.revokeAccess("Ann Lee/Acme");
        // Revoking brings the name back to 0.
        assertEquals(0, db.queryAccess("Ann Lee/Acme"));
    }

    @Test
    void directoryWalksTheDataFolder() throws Exception {
        Files.createDirectories(data.resolve("mail"));
        // Twenty '#' lines come before the title, and the walk still has to read the title after
        // them.
        Files.writeString(data.resolve("mail/jo.nsf"), "# written by hand\n".repeat(20) + "title = \"Jo's mail\"\ndocument\n  Subject = \"hi\"\n");
        Files.writeString(data.resolve("plain.ntf"), "title = \"Template\"\n");
        DbDirectory dir = s.getDbDirectory("");
        // Created through the directory, so it comes back open with an empty title, the two spaces
        // in the expected text.
        dir.createDatabase("a.nsf");
        StringBuilder walked = new StringBuilder();
        // Each step returns the next database for code 1247 until null; files in a subfolder
        // appear with their relative path.
        for (Database d = dir.getFirstDatabase(1247); d != null; d = dir.getNextDatabase())
            walked.append(d.getFilePath()).append(' ').append(d.getTitle()).append(d.isOpen() ? " open;" : ";");
        // Code 1248 finds the .ntf file, which the walk above left out.
        Database template = dir.getFirstDatabase(1248);
        walked.append(template.getFilePath()).append(' ').append(template.getTitle()).append(template.isOpen() ? " open" : "");
        assertEquals("a.nsf  open;mail/jo.nsf Jo's mail;plain.ntf Template", walked.toString());
        // Walked databases aren't open; openDatabase opens one so its title and document can be
        // read.
        Database mail = dir.openDatabase("mail/jo.nsf");
        assertEquals("Jo's mail", mail.getTitle());
        assertEquals("hi", mail.getAllDocuments().getFirstDocument().getItemValueString("Subject"));
        assertTrue(mail.compact() > 0);

        // A missing file throws 4003 and, as the last check shows, leaves no file behind.
        NotesException e = assertThrows(NotesException.class, () -> dir.openDatabase("missing.nsf"));
        assertEquals(4003, e.id);
        assertFalse(s.getDatabase("", "missing.nsf").isOpen());
    }
}
