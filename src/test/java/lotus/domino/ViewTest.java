/*
 * Exercises views, columns, navigators, entry and document collections, folders, profiles and
 * full-text search against orders.nsf, copied from the test resources into a fresh temporary
 * folder before each test so writes in one test don't reach another. The helpers reduce documents
 * to the numbers in their UNIDs and join them with spaces, so a whole traversal is checked against
 * one string. View walks follow getFirstDocument and getNextDocument; navigator walks print a
 * category's first column or an entry's dotted position. Navigator calls move a shared current
 * position, so their order within a test matters.
 */
package lotus.domino;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// On orders.nsf, written by hand: 20 orders (documents 1-20) in the categorized view "By region",
// replies 21 and 24 to order 1, 23 to reply 21 and 22 to order 3, a memo that no view shows.
class ViewTest {

    @TempDir Path data;
    Session s;
    Database db;

    @BeforeEach
    void open() throws Exception {
        // Files.copy refuses an existing target, which the fresh folder rules out.
        try (InputStream in = getClass().getResourceAsStream("orders.nsf")) {
            Files.copy(in, data.resolve("orders.nsf"));
        }
        s = BackEnd.session(data);
        db = s.getDatabase("", "orders.nsf");
    }

    /** The number that a document of orders.nsf carries in its UNID. */
    static int id(Document d) {
        // Reads the characters from index 24 on as hex, so a UNID ending in 00000015 gives 21;
        // null gives 0, which lets a missing sibling or child show as 0 in the expected strings.
        return d == null ? 0 : (int) Long.parseLong(unid(d).substring(24), 16);
    }

    /**
     * Turns the checked NotesException into an AssertionError so id can be used inside
     * expressions.
     */
    static String unid(Document d) {
        try {
            return d.getUniversalID();
        } catch (NotesException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Space-separated in the collection's order, with no leading space.
     */
    static String ids(DocumentCollection c) throws NotesException {
        StringBuilder b = new StringBuilder();
        for (Document d = c.getFirstDocument(); d != null; d = c.getNextDocument(d))
            b.append(b.length() == 0 ? "" : " ").append(id(d));
        return b.toString();
    }

    /**
     * Follows view order, so responses appear right after their parent.
     */
    static String walk(View v) throws NotesException {
        StringBuilder b = new StringBuilder();
        for (Document d = v.getFirstDocument(); d != null; d = v.getNextDocument(d))
            b.append(b.length() == 0 ? "" : " ").append(id(d));
        return b.toString();
    }

    /**
     * Categories print their first column value, documents their position with '.' between levels.
     */
    static String walk(ViewNavigator nav) throws NotesException {
        StringBuilder b = new StringBuilder();
        for (ViewEntry e = nav.getFirst(); e != null; e = nav.getNext())
            b.append(b.length() == 0 ? "" : " ").append(e.isCategory() ? e.getColumnValues().get(0) : e.getPosition('.'));
        return b.toString();
    }

    /**
     * Builds the Vector that multi-column key lookups take.
     */
    static Vector<Object> keys(Object... keys) {
        Vector<Object> v = new Vector<>();
        for (Object k : keys)
            v.add(k);
        return v;
    }

    @Test
    void viewsAreFoundWalkedAndLookedUpByKey() throws Exception {
        // Views are found ignoring case, by name or alias, and the same View object comes back
        // each time.
        View byRegion = db.getView("BYREGION"), byCustomer = db.getView("By customer");
        assertSame(byRegion, db.getView("by region"));
        assertNull(db.getView("missing"));
        StringBuilder names = new StringBuilder();
        for (Object v : db.getViews())
            names.append(((View) v).getName()).append(';');
        assertEquals("By region;By customer;Later;", names.toString());
        assertTrue(byRegion.isDefaultView() && byRegion.isCategorized() && !byRegion.isFolder());
        assertEquals("[byregion]", byRegion.getAliases().toString());
        // Three top-level entries: the East, North and West categories.
        assertEquals(4, byRegion.getColumnCount());
        assertEquals(3, byRegion.getTopLevelEntryCount());
        // Column positions start at 1, so column 2 is Customer.
        ViewColumn region = byRegion.getColumn(1), customer = byRegion.getColumn(2);
        assertTrue(region.isCategory() && region.isSorted() && region.isField());
        assertEquals("Customer 20 2 Customer true false", customer.getTitle() + " " + customer.getWidth() + " " + customer.getPosition()
            + " " + customer.getItemName() + " " + customer.isSorted() + " " + customer.isCategory());
        assertEquals("[Region, Customer, Total, Due]", byRegion.getColumnNames().toString());

        // Within each region, orders sort by customer, and each is followed by its responses depth
        // first: 1, then 21 and its response 23, then 24.
        assertEquals("1 21 23 24 6 9 4 12 15 18 7 13 3 22 10 16 19 5 2 8 11 14 17 20", walk(byRegion));
        Document first = byRegion.getFirstDocument(), last = byRegion.getLastDocument();
        assertEquals(17, id(byRegion.getPrevDocument(last)));
        // getNthDocument counts top-level documents only, so the second is 6, not reply 21.
        assertEquals(6, id(byRegion.getNthDocument(2)));
        Document reply = byRegion.getChild(first);
        // Traced: the child of 1 is 21, its next sibling 24, its parent 1, its child 23; the
        // sibling before 6 is 1, and 18, the seventh and last in East, has no next sibling.
        assertEquals("21 24 1 23 1 0", id(reply) + " " + id(byRegion.getNextSibling(reply)) + " " + id(byRegion.getParentDocument(reply))
            + " " + id(byRegion.getChild(reply)) + " " + id(byRegion.getPrevSibling(byRegion.getNthDocument(2))) + " "
            + id(byRegion.getNextSibling(byRegion.getNthDocument(7))));

        // keys: the sorted columns in order, text ignoring case and as a prefix unless exact
        assertEquals(1, id(byCustomer.getDocumentByKey("acme")));
        // "Ac" matches three documents as a prefix; with exact matching it matches none.
        assertEquals("1 7 5", ids(byCustomer.getAllDocumentsByKey("Ac")));
        assertEquals(0, byCustomer.getAllDocumentsByKey("Ac", true).getCount());
        // The second key is matched against the next sorted column.
        assertEquals(7, id(byCustomer.getDocumentByKey(keys("ACME", Integer.valueOf(99)), true)));
        assertEquals("6", ids(byRegion.getAllDocumentsByKey(keys("east", "B"))));
        // More keys than the view can use throws 4399.
        NotesException e = assertThrows(NotesException.class, () -> byCustomer.getDocumentByKey(keys("Acme", 99, "x")));
        assertEquals(4399, e.id);

        // a view that doesn't update itself shows a new document after refresh
        byRegion.setAutoUpdate(false);
        // With auto-update off, byRegion keeps showing 20 last until refresh; byCustomer updates
        // itself and shows the new order last without a refresh.
        Document zeta = db.createDocument();
        zeta.replaceItemValue("Form", "Order");
        zeta.replaceItemValue("Region", "West");
        zeta.replaceItemValue("Customer", "Zeta");
        zeta.save();
        assertEquals(20, id(byRegion.getLastDocument()));
        byRegion.refresh();
        assertEquals(zeta.getUniversalID(), byRegion.getLastDocument().getUniversalID());
        assertEquals(zeta.getUniversalID(), byCustomer.getLastDocument().getUniversalID());
    }

    @Test
    void entriesAndEntryCollections() throws Exception {
        View byRegion = db.getView("By region"), byCustomer = db.getView("By customer");
        // Only 20 entries, so the responses and the memo aren't in this view.
        ViewEntryCollection all = byCustomer.getAllEntries();
        assertEquals(20, all.getCount());
        ViewEntry entry = all.getFirstEntry();
        // Entries expose column values, a dotted position and the backing document.
        assertEquals("[Acme, 120.0] 1 true 1", entry.getColumnValues() + " " + entry.getPosition('.') + " " + entry.isDocument()
            + " " + id(entry.getDocument()));
        assertEquals(7, id(all.getNthEntry(2).getDocument()));

        ViewEntry crane = byRegion.getEntryByKey(keys("North", "Crane"));
        Vector values = crane.getColumnValues();
        assertEquals("North Crane 300.0 02/01/2026", values.get(0) + " " + values.get(1) + " " + values.get(2) + " "
            + ((DateTime) values.get(3)).getDateOnly());
        // The entry is the third of the second category, 2.3, with one response (22) as child and
        // descendant, six siblings in North, one level deep.
        assertEquals("2.3 1 1 6 1 " + crane.getDocument().getNoteID(), crane.getPosition('.') + " " + crane.getChildCount() + " "
            + crane.getDescendantCount() + " " + crane.getSiblingCount() + " " + crane.getIndentLevel() + " " + crane.getNoteID());

        ViewEntryCollection west = byRegion.getAllEntriesByKey("West");
        assertEquals(7, west.getCount());
        ViewEntry firstWest = west.getFirstEntry();
        Document acmeWest = firstWest.getDocument();
        // deleteEntry and addEntry change only the collection; getEntry finds nothing after the
        // delete.
        west.deleteEntry(firstWest);
        assertEquals(6, west.getCount());
        assertNull(west.getEntry(acmeWest));
        west.addEntry(acmeWest);
        assertEquals(7, west.getCount());
        // stampAll writes to the stored documents, as reading back by UNID shows.
        west.stampAll("Checked", "yes");
        assertEquals("yes", db.getDocumentByUNID(acmeWest.getUniversalID()).getItemValueString("Checked"));
        // putAllInFolder and removeAllFromFolder fill and empty Later; updateAll on this
        // collection throws 4000.
        west.putAllInFolder("Later");
        assertEquals(7, db.getView("Later").getAllEntries().getCount());
        west.removeAllFromFolder("Later");
        assertEquals(0, db.getView("Later").getAllEntries().getCount());
        assertEquals(4000, assertThrows(NotesException.class, west::updateAll).id);

        // FTSearch narrows the collection to its matches and keeps the query.
        all.FTSearch("urgent");
        assertEquals("2 urgent", all.getCount() + " " + all.getQuery());
        // removeAll(true) deletes the documents themselves: 25 drop to 22.
        byCustomer.getAllEntriesByKey("Gamma").removeAll(true);
        assertEquals(22, db.getAllDocuments().getCount());

        ViewEntry gone = west.getLastEntry();
        gone.recycle();
        // A recycled entry is refused with 4466; recycling the view twice is allowed.
        assertEquals(4466, assertThrows(NotesException.class, () -> west.deleteEntry(gone)).id);
        byRegion.recycle();
        byRegion.recycle();
    }

    @Test
    void navigatorsMoveThroughCategoriesAndResponses() throws Exception {
        View byRegion = db.getView("By region");
        // The navigator keeps a current entry; each call below starts from where the one before
        // left it.
        ViewNavigator nav = byRegion.createViewNav();
        ViewEntry east = nav.getFirst();
        assertTrue(east.isCategory());
        // Only the category column is filled; East has 7 orders and 10 entries below it, counting
        // responses 21, 23 and 24.
        assertEquals("[East, , , ] 7 10", east.getColumnValues() + " " + east.getChildCount() + " " + east.getDescendantCount());
        // getChild moves to 1.1, getNextSibling then to 1.2, order 6, and getNextCategory to
        // North.
        assertEquals("1.1", nav.getChild().getPosition('.'));
        assertEquals(6, id(nav.getNextSibling().getDocument()));
        assertEquals("North", nav.getNextCategory().getColumnValues().get(0));
        // getPos jumps to 2.3, order 3; getChild goes to its response 22 and getParent back.
        assertEquals(3, id(nav.getPos("2.3", '.').getDocument()));
        assertEquals(22, id(nav.getChild().getDocument()));
        assertEquals("2.3", nav.getParent().getPosition('.'));
        // getNth counts top-level entries, so 3 is West; getLast is 3.7, and the document before
        // it 3.6.
        assertEquals("West", nav.getNth(3).getColumnValues().get(0));
        assertEquals("3.7", nav.getLast().getPosition('.'));
        assertEquals("3.6", nav.getPrevDocument().getPosition('.'));

        // Max level 0 keeps only categories.
        assertEquals("East North West", walk(byRegion.createViewNavMaxLevel(0)));
        // The category name matches ignoring case; the walk covers West's seven orders.
        assertEquals("3.1 3.2 3.3 3.4 3.5 3.6 3.7", walk(byRegion.createViewNavFromCategory("west")));
        Document first = byRegion.getFirstDocument();
        // Children stop at direct responses, 21 and 24; descendants add 23 under 21.
        assertEquals("1.1.1 1.1.2", walk(byRegion.createViewNavFromChildren(first)));
        assertEquals("1.1.1 1.1.1.1 1.1.2", walk(byRegion.createViewNavFromDescendants(first)));
        // Starting at the last document leaves only that entry.
        assertEquals("3.7", walk(byRegion.createViewNavFrom(byRegion.getLastDocument())));
        ViewNavigator missing = byRegion.createViewNavFromCategory("South");
        // An unknown category gives an empty navigator.
        assertNull(missing.getFirst());
    }

    @Test
    void documentCollectionsSearchesAndProfiles() throws Exception {
        DocumentCollection all = db.getAllDocuments();
        // 20 orders, 4 responses and the memo.
        assertEquals(25, all.getCount());
        // Each call builds a new collection.
        assertNotSame(all, db.getAllDocuments());
        // Field comparisons ignore case; the third argument caps the count at 3, and a cutoff of
        // tomorrow matches no document modified after it.
        DocumentCollection east = db.search("Form = \"Order\" & Region = \"east\"", null, 0);
        assertEquals("1 4 6 9 12 15 18", ids(east));
        assertEquals(3, db.search("Region = \"East\"", null, 3).getCount());
        DateTime tomorrow = s.createDateTime("Tomorrow");
        assertEquals(0, db.search("Region = \"East\"", tomorrow, 0).getCount());

        // The third of 1, 4, 6.
        assertEquals(6, id(east.getNthDocument(3)));
        // The last of all documents is the memo, which the East search didn't include.
        Document memo = db.getAllDocuments().getLastDocument();
        east.addDocument(memo);
        assertEquals(8, east.getCount());
        assertNotNull(east.getDocument(memo));
        east.deleteDocument(memo);
        assertNull(east.getDocument(memo));

        // Stamped values are written to the stored documents.
        east.stampAll("Flag", Integer.valueOf(1));
        assertEquals(1, db.getDocumentByUNID(unid(east.getFirstDocument())).getItemValueInteger("Flag"));
        east.putAllInFolder("Later");
        // The folder keeps the collection's order.
        assertEquals("1 4 6 9 12 15 18", walk(db.getView("Later")));
        east.removeAllFromFolder("Later");
        assertNull(db.getView("Later").getFirstDocument());
        // Deleting the North matches leaves 19.
        db.search("Region = \"North\"", null, 0).removeAll(true);
        assertEquals(19, db.getAllDocuments().getCount());

        // getProfileDocument creates the profile on first use and matches name and key ignoring
        // case; profiles aren't counted among all documents, which stay at 19.
        Document profile = db.getProfileDocument("Settings", "Jo");
        profile.replaceItemValue("Color", "blue");
        profile.save();
        assertTrue(profile.isProfile());
        assertEquals("Settings Jo blue", profile.getNameOfProfile() + " " + profile.getKey() + " "
            + db.getProfileDocument("settings", "jo").getItemValueString("Color"));
        db.getProfileDocument("Settings", "Ann");
        assertEquals(2, db.getProfileDocCollection("Settings").getCount());
        assertEquals(19, db.getAllDocuments().getCount());
    }

    @Test
    void foldersHoldTheDocumentsPutThere() throws Exception {
        Document first = db.getView("By region").getFirstDocument();
        // Urgent isn't among the views listed earlier, so putting the document there creates it;
        // each folder keeps its own members.
        first.putInFolder("Later");
        first.putInFolder("Urgent");
        View later = db.getView("Later"), urgent = db.getView("Urgent");
        assertTrue(later.isFolder() && urgent.isFolder());
        assertEquals("1", walk(later));
        first.removeFromFolder("Later");
        assertEquals("", walk(later));
        assertEquals("1", walk(urgent));
        // With the create flag false, a missing folder throws 4407; enableFolder creates one.
        assertEquals(4407, assertThrows(NotesException.class, () -> first.putInFolder("Nowhere", false)).id);
        db.enableFolder("Archive");
        assertTrue(db.getView("Archive").isFolder());
    }

    @Test
    void fullTextSearchMatchesWordsIgnoringCase() throws Exception {
        // The index has to exist before these queries.
        db.updateFTIndex(true);
        assertTrue(db.isFTIndexed());
        assertNotNull(db.getLastFTIndexed());
        // Words match ignoring case; "or" unites, words side by side must all occur, FIELD limits
        // to one item, quotes match a phrase, and "gam" matches no longer word.
        assertEquals("1 3 6 9", ids(db.FTSearch("URGENT or wire")));
        assertEquals("3 9", ids(db.FTSearch("urgent crane")));
        assertEquals("6", ids(db.FTSearch("FIELD Body contains paid")));
        assertEquals("22", ids(db.FTSearch("\"parts shipped\" AND NOT urgent")));
        assertEquals("", ids(db.FTSearch("gam")));
        // Capped at one result, which carries a positive score.
        DocumentCollection c = db.FTSearch("urgent", 1);
        assertEquals(1, c.getCount());
        assertTrue(c.getFirstDocument().getFTSearchScore() > 0);

        View byRegion = db.getView("By region");
        // FTSearch on a view returns the match count and narrows the walk; clear brings back all
        // 24 documents it shows.
        assertEquals(2, byRegion.FTSearch("urgent"));
        assertEquals("9 3", walk(byRegion));
        byRegion.clear();
        assertEquals(24, walk(byRegion).split(" ").length);
        DocumentCollection east = db.getView("By customer").getAllDocumentsByKey("Crane");
        // On a collection, FTSearch keeps only the matching members.
        east.FTSearch("urgent");
        assertEquals("3 9", ids(east));

        // A second database in the data folder, with one document holding "urgent" twice.
        Files.writeString(data.resolve("calls.nsf"), "title = \"Calls\"\ndocument\n  Subject = \"urgent: call back, urgent\"\n");
        // The results document takes the given form name; its Body has a line per hit of tab,
        // count, tab and text, here 2 for the calls document and a line with count 1 and empty
        // text.
        Document found = db.FTDomainSearch("urgent", 0, 0, 0, 1, 2, "Results");
        assertEquals("Results \t2\turgent: call back, urgent\n\t1\t\n", found.getItemValueString("Form") + " "
            + ((RichTextItem) found.getFirstItem("Body")).getFormattedText(false, 0, 0));
        // With these arguments only the line with count 1 remains.
        assertEquals("\t1\t\n", ((RichTextItem) db.FTDomainSearch("urgent", 2, 0, 0, 2, 5, "Results").getFirstItem("Body")).getFormattedText(false, 0, 0));
    }
}
