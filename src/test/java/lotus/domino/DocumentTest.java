/*
 * Exercises documents and their items: saving and reading back in another process, replacing and
 * appending same-named items, responses, copies, reply messages, item encryption between two
 * users, and recycled handles. The first test passes the saved document's UNID and note id to
 * BackEnd.run, and main here reads them as its arguments, prints the fields joined by '|', and the
 * test compares that text. Every test works in a fresh docs.nsf under its own temporary folder.
 */
package lotus.domino;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.ISecurityLocalObjectBasicAuthImpl.CredentialsImpl;

class DocumentTest {

    @TempDir Path data;
    Session s;
    Database db;

    @BeforeEach
    void open() throws Exception {
        s = BackEnd.session(data);
        db = s.getDatabase("", "docs.nsf", true);
    }

    /** Reads a document back in a new process, by UNID and by note id. */
    public static void main(String[] args) throws Exception {
        // sinitThread has to come before any back-end call on this thread, matched by stermThread
        // at the end.
        NotesThread.sinitThread();
        Database db = NotesFactory.createSession().getDatabase("", "docs.nsf");
        // args[0] is the UNID and args[1] the note id; both must reach the same note, which the
        // last field checks.
        Document byUnid = db.getDocumentByUNID(args[0]), byId = db.getDocumentByID(args[1]);
        // The field order here must match the expected string in the test.
        System.out.print(byUnid.getItemValueString("Subject") + "|" + byUnid.getItemValue("Total") + "|"
            + byUnid.getItemValue("Tags") + "|" + ((DateTime) byId.getItemValue("Due").get(0)).toJavaDate().getTime()
            + "|" + byId.getItemValue("Marks") + "|" + byId.getNoteID().equals(byUnid.getNoteID()));
        NotesThread.stermThread();
    }

    @Test
    void savedDocumentIsReadBackByAnotherProcess() throws Exception {
        Document doc = db.createDocument();
        assertTrue(doc.isNewNote());
        // The quote and line break have to survive storage and the second process.
        doc.replaceItemValue("Subject", "Quarterly \"report\"\nline 2");
        // Numbers come back as doubles, so 3 reads as [3.0].
        doc.replaceItemValue("Total", Integer.valueOf(3));
        Vector tags = new Vector();
        tags.add("alpha");
        tags.add("beta, gamma");
        doc.replaceItemValue("Tags", tags);
        DateTime due = s.createDateTime("12/24/2026 09:30:00 AM");
        doc.replaceItemValue("Due", due);
        Vector marks = new Vector();
        marks.add(Double.valueOf(1.5));
        marks.add(Double.valueOf(-2));
        doc.replaceItemValue("Marks", marks);
        assertTrue(doc.save());
        assertFalse(doc.isNewNote());

        String out = BackEnd.run(data, DocumentTest.class, doc.getUniversalID(), doc.getNoteID());
        // The date is compared as epoch milliseconds, independent of any zone text.
        assertEquals("Quarterly \"report\"\nline 2|[3.0]|[alpha, beta, gamma]|" + due.toJavaDate().getTime() + "|[1.5, -2.0]|true", out);
    }

    @Test
    void itemsAreReplacedAppendedAndRemoved() throws Exception {
        Document doc = db.createDocument();
        doc.replaceItemValue("Color", "red");
        // appendItemValue adds a second Color item rather than extending the first.
        doc.appendItemValue("Color", "blue");
        doc.appendItemValue("Size", 4);
        // Names match ignoring case, and the first of the same-named items answers.
        assertEquals("red", doc.getItemValueString("color"));
        assertEquals("red", doc.getFirstItem("COLOR").getValueString());
        Vector names = new Vector();
        for (Object i : doc.getItems())
            names.add(((Item) i).getName());
        assertEquals("[Color, Color, Size]", names.toString());

        // removeItem drops the first Color only, leaving "blue"; replaceItemValue then overwrites
        // the remaining one, so two items are left.
        doc.removeItem("Color");
        assertEquals("blue", doc.getItemValueString("Color"));
        doc.replaceItemValue("Color", "green");
        assertEquals(2, doc.getItems().size());
        doc.removeItem("Color");
        assertFalse(doc.hasItem("Color"));
        // A missing item reads as null text, an empty vector and 0.
        assertNull(doc.getItemValueString("Color"));
        assertTrue(doc.getItemValue("Color").isEmpty());
        assertEquals(0, doc.getItemValueInteger("Color"));
        assertEquals(4, doc.getItemValueInteger("Size"));
    }

    @Test
    void responsesCopiesAndRemoval() throws Exception {
        Document parent = db.createDocument();
        parent.replaceItemValue("Subject", "topic");
        parent.save();
        Document reply = db.createDocument();
        // makeResponse links the reply to the parent's UNID; getResponses finds it once both are
        // saved.
        reply.makeResponse(parent);
        reply.replaceItemValue("Subject", "reply");
        reply.save();
        assertTrue(reply.isResponse());
        assertFalse(parent.isResponse());
        assertEquals(parent.getUniversalID(), reply.getParentDocumentUNID());
        DocumentCollection responses = parent.getResponses();
        assertEquals(1, responses.getCount());
        assertEquals("reply", responses.getFirstDocument().getItemValueString("Subject"));

        Database other = s.getDatabase("", "other.nsf", true);
        // The copy in other.nsf gets its own UNID.
        Document copy = parent.copyToDatabase(other);
        assertEquals("topic", other.getDocumentByUNID(copy.getUniversalID()).getItemValueString("Subject"));
        assertNotEquals(parent.getUniversalID(), copy.getUniversalID());
        Document blank = db.createDocument();
        blank.replaceItemValue("Subject", "old");
        // With the second argument true, existing items are replaced, and the parent link is
        // copied with the rest.
        reply.copyAllItems(blank, true);
        assertEquals("reply", blank.getItemValueString("Subject"));
        assertEquals(parent.getUniversalID(), blank.getParentDocumentUNID());

        assertTrue(parent.getSize() > 0);
        assertTrue(reply.getLastModified().timeDifference(parent.getCreated()) >= 0);
        String unid = reply.getUniversalID();
        // Removing the reply also takes it out of the parent's responses.
        assertTrue(reply.remove(true));
        assertNull(db.getDocumentByUNID(unid));
        assertEquals(0, parent.getResponses().getCount());
    }

    @Test
    void repliesAndEncryptedItems() throws Exception {
        Document memo = db.createDocument();
        memo.replaceItemValue("Subject", "Lunch");
        memo.replaceItemValue("From", "CN=Ann Lee/O=Acme");
        memo.replaceItemValue("SendTo", new Vector<>(List.of(s.getUserName(), "CN=Bo Ray/O=Acme")));
        memo.replaceItemValue("CopyTo", "CN=Cy Diaz/O=Acme");
        memo.save();
        // The plain reply goes to the sender only, with "Re: " before the subject and the memo as
        // parent; reply-all adds the other SendTo names, minus the session user, and keeps CopyTo.
        Document reply = memo.createReplyMessage(false), all = memo.createReplyMessage(true);
        assertEquals("Re: Lunch [CN=Ann Lee/O=Acme] " + memo.getUniversalID(), reply.getItemValueString("Subject") + " "
            + reply.getItemValue("SendTo") + " " + reply.getParentDocumentUNID());
        assertEquals("[CN=Ann Lee/O=Acme, CN=Bo Ray/O=Acme] [CN=Cy Diaz/O=Acme]", all.getItemValue("SendTo") + " " + all.getItemValue("CopyTo"));

        Document forAnn = db.createDocument(), forMe = db.createDocument();
        for (Document d : new Document[] {forAnn, forMe}) {
            d.replaceItemValue("Subject", "Salary");
            // replaceItemValue returns the Item, so the flag lands on the item just written.
            d.replaceItemValue("Amount", Integer.valueOf(100)).setEncrypted(true);
        }
        // The first document is encrypted for the second user's public key; the other names no
        // keys.
        forAnn.replaceItemValue("PublicEncryptionKeys", "CN=Ann Lee/O=Acme");
        forAnn.encrypt();
        assertEquals(100, forAnn.getItemValueInteger("Amount")); // readable until saved
        forAnn.save();
        forMe.encrypt();
        forMe.save();
        // A session for a second user, reading the same docs.nsf.
        Session ann = NotesFactory.createSession(new CredentialsImpl("Ann Lee/Acme", "x"));
        Database annDb = ann.getDatabase("", "docs.nsf");
        Document annSees = annDb.getDocumentByUNID(forAnn.getUniversalID()), annLacks = annDb.getDocumentByUNID(forMe.getUniversalID());
        // The second user reads Amount in the first document; in the other, Subject stays readable
        // while Amount is gone, leaving two items.
        assertEquals("100 Salary false null 2", annSees.getItemValueInteger("Amount") + " " + annLacks.getItemValueString("Subject") + " "
            + annLacks.hasItem("Amount") + " " + annLacks.getItemValueString("Amount") + " " + annLacks.getItems().size());
        // Formulas and searches agree: no value for the hidden item and one match for Amount =
        // 100.
        assertEquals("[100.0] [] 1", ann.evaluate("Amount", annSees) + " " + ann.evaluate("Amount", annLacks) + " "
            + annDb.search("Amount = 100").getCount());
        // The first session's own handle still reads Amount.
        assertEquals(100, forMe.getItemValueInteger("Amount"));
    }

    @Test
    void recycledDocumentIsRefused() throws Exception {
        Document doc = db.createDocument();
        doc.recycle();
        // After recycle, calls on the handle throw 4376.
        NotesException e = assertThrows(NotesException.class, doc::getUniversalID);
        assertEquals(4376, e.id);
        // recycled once: a second recycle does nothing
        doc.recycle();
        db.recycle();
        db.recycle();
    }
}
