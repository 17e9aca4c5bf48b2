/*
 * Checks items on a document: type codes, typed getters, abstracts, value matching, text lists,
 * copying to another document, and flags kept across a save. Each test starts from a new unsaved
 * document in items.nsf under its own temporary folder.
 */
package lotus.domino;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemTest {

    @TempDir Path data;
    Session s;
    Document doc;

    @BeforeEach
    void open() throws Exception {
        s = BackEnd.session(data);
        doc = s.getDatabase("", "items.nsf", true).createDocument();
    }

    @Test
    void valuesTypesAndText() throws Exception {
        Item text = doc.replaceItemValue("Body", "The quick brown fox");
        Item number = doc.replaceItemValue("Total", Double.valueOf(2.5));
        Item date = doc.replaceItemValue("Due", s.createDateTime("12/24/2026"));
        // Text, number and date items report different type codes; setValueString later moves the
        // number item to the text code.
        assertEquals(1280, text.getType());
        assertEquals(768, number.getType());
        assertEquals(1024, date.getType());
        assertEquals(2.5, number.getValueDouble());
        assertEquals("12/24/2026", date.getDateTimeValue().getDateOnly());
        // With a limit of 12 the abstract, dots included, is 12 characters: "The quick" plus
        // "...".
        assertEquals("The quick...", text.abstractText(12, true, false));
        // Text matching ignores case.
        assertTrue(text.containsValue("the QUICK brown fox"));
        assertFalse(number.containsValue(Double.valueOf(3)));

        text.appendToTextList("jumps");
        Vector more = new Vector();
        more.add("over");
        text.appendToTextList(more);
        // getText joins the list entries with ';'.
        assertEquals("The quick brown fox;jumps;over", text.getText());
        number.setValueString("now text");
        assertEquals(1280, number.getType());
    }

    @Test
    void copyGoesToTheTargetDocument() throws Exception {
        Item item = doc.replaceItemValue("Subject", "hello");
        Document target = doc.getParentDatabase().createDocument();
        // The copy goes to target under the new name; the source gains nothing and the returned
        // item belongs to target.
        Item copy = item.copyItemToDocument(target, "Title");
        assertEquals("hello", target.getItemValueString("Title"));
        assertEquals(target.getUniversalID(), copy.getParent().getUniversalID());
        assertFalse(doc.hasItem("Title"));
        assertTrue(target.getItems().contains(copy));
    }

    @Test
    void flagsAreKept() throws Exception {
        Item item = doc.replaceItemValue("Owners", "CN=Jo Doe/O=Acme");
        // A new text item starts as summary.
        assertTrue(item.isSummary());
        item.setSummary(false);
        item.setNames(true);
        item.setReaders(true);
        item.setAuthors(true);
        item.setProtected(true);
        item.setSigned(true);
        item.setEncrypted(true);
        doc.save();
        // Read back by UNID through a second getDatabase call after the save.
        Item back = s.getDatabase("", "items.nsf").getDocumentByUNID(doc.getUniversalID()).getFirstItem("Owners");
        assertFalse(back.isSummary());
        assertTrue(back.isNames() && back.isReaders() && back.isAuthors() && back.isProtected() && back.isSigned() && back.isEncrypted());
        back.setReaders(false);
        assertFalse(back.isReaders());
    }
}
