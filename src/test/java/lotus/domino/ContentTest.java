package lotus.domino;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXException;

// Rich text, attachments, MIME, outlines, newsletters and XML, on content.nsf (written by hand: a
// MIME memo, and a document whose rich text links to it) and orders.nsf.
class ContentTest {

    @TempDir Path data;
    Session s;
    Database db;

    @BeforeEach
    void open() throws Exception {
        for (String name : new String[] {"content.nsf", "orders.nsf", "names.nsf"})
            try (InputStream in = getClass().getResourceAsStream(name)) {
                Files.copy(in, data.resolve(name));
            }
        s = BackEnd.session(data);
        db = s.getDatabase("", "content.nsf");
    }

    Document memo() throws NotesException {
        return db.getDocumentByUNID("000000000000000000000000000000A1");
    }

    @Test
    void richTextIsAppendedFormattedAndRendered() throws Exception {
        RichTextItem stored = (RichTextItem) db.getDocumentByUNID("000000000000000000000000000000A2").getFirstItem("Body");
        assertEquals("See Launch memo\tnow", stored.getFormattedText(false, 0, 0));

        Document doc = db.createDocument();
        doc.replaceItemValue("Subject", "Plan");
        RichTextItem body = doc.createRichTextItem("Body");
        body.appendText("Hello");
        body.addTab(2);
        body.appendText("wide world of rich text");
        body.addNewLine(2);
        body.appendDocLink(db, "the database", "[db]");
        body.appendDocLink(s.getDatabase("", "orders.nsf").getView("By region"), "a view", "[view]");
        body.appendDocLink(memo());
        body.appendRTItem(stored);
        assertEquals("Hello\t\twide world of rich text\n\n[db][view]See Launch memo\tnow", body.getFormattedText(false, 0, 0));
        body.appendStyle(s.createRichTextStyle());
        body.appendParagraphStyle(s.createRichTextParagraphStyle());
        body.addPageBreak();
        assertTrue(body.getFormattedText(false, 0, 0).endsWith("memo\tnow\f"));
        assertEquals("Hello  wide world\nof rich text", body.getFormattedText(true, 18, 2));
        doc.save();
        String file = Files.readString(data.resolve("content.nsf"));
        assertTrue(file.contains("\"\\u0001link\\u0001orders.nsf\\u0001By region\\u0001\\u0001a view\\u0001[view]\""), file);

        RichTextItem rendered = doc.createRichTextItem("Copy");
        memo().renderToRTItem(rendered);
        assertTrue(rendered.getFormattedText(false, 0, 0).startsWith("Form: Memo\nSubject: Launch\n"), rendered.getText());
    }

    @Test
    void attachmentsAndObjects() throws Exception {
        Path report = data.resolve("report.txt");
        Files.writeString(report, "quarter one");
        Document doc = db.createDocument();
        RichTextItem body = doc.createRichTextItem("Body");
        body.appendText("Attached: ");
        EmbeddedObject eo = body.embedObject(1454, "", report.toString(), null);
        assertEquals("report.txt " + report + " 11 1454", eo.getName() + " " + eo.getSource() + " " + eo.getFileSize() + " " + eo.getType());
        assertSame(eo, body.getEmbeddedObject("report.txt"));
        assertEquals(1, body.getEmbeddedObjects().size());
        assertSame(eo, doc.getAttachment("REPORT.TXT"));
        assertEquals("Body", eo.getParent().getName());
        doc.save();
        assertTrue(doc.hasEmbedded());

        Path out = data.resolve("out.txt");
        eo.extractFile(out.toString());
        assertEquals("quarter one", Files.readString(out));
        assertEquals("quarter one", new String(eo.getInputStream().readAllBytes()));
        eo.recycle();

        EmbeddedObject object = body.embedObject(1453, "Sheet.Chart", "", "Chart");
        assertEquals("Chart Sheet.Chart 1453", object.getName() + " " + object.getClassName() + " " + object.getType());
        assertEquals(2, doc.getEmbeddedObjects().size());
        assertThrows(NotesException.class, () -> object.activate(false));
        assertThrows(NotesException.class, () -> object.doVerb("Edit"));
        doc.getAttachment("report.txt").remove();
        object.remove();
        assertNull(doc.getAttachment("report.txt"));
        assertFalse(doc.hasEmbedded());
        assertEquals("Attached: ", body.getFormattedText(false, 0, 0));
    }

    @Test
    void mimeEntitiesWhenMimeIsNotConverted() throws Exception {
        assertNull(memo().getFirstItem("Body").getMIMEEntity());
        s.setConvertMime(false);
        MIMEEntity top = memo().getFirstItem("Body").getMIMEEntity();
        assertEquals("multipart alternative", top.getContentType() + " " + top.getContentSubType());
        assertTrue(top.getHeaders().startsWith("MIME-Version: 1.0\nContent-Type: multipart/alternative"), top.getHeaders());
        MIMEEntity plain = top.getFirstChildEntity(), html = plain.getNextSibling();
        assertEquals("text plain Launch on Monday", plain.getContentType() + " " + plain.getContentSubType() + " " + plain.getContentAsText());
        assertEquals("html <p>Launch</p>", html.getContentSubType() + " " + html.getContentAsText());
        assertEquals("<p>Launch</p>", new String(html.getInputStream().readAllBytes()));
        assertEquals('<', html.getReader().read());
        assertEquals("naïve café", html.getNextSibling().getContentAsText());
        assertEquals("multipart", html.getParentEntity().getContentType());
        assertEquals("p", html.parseXML(false).getDocumentElement().getTagName());
    }

    @Test
    void outlinesAreBuiltWalkedAndSaved() throws Exception {
        Database orders = s.getDatabase("", "orders.nsf");
        Outline site = db.createOutline("Site");
        OutlineEntry home = site.createEntry("Home");
        home.setURL("http://localhost/");
        OutlineEntry region = site.createEntry("Regions");
        region.setNoteLink(orders.getView("By region"));
        OutlineEntry memo = site.createEntry("Memo", region, true, true);
        memo.setNoteLink(memo());
        OutlineEntry form = site.createEntry("Order form", region, true, true);
        form.setNamedElement(orders, "Order", 4);
        OutlineEntry save = site.createEntry("Save", null, true, false);
        save.setAction("@Command([FileSave])");
        OutlineEntry start = site.createEntry(home, home, false);
        start.setLabel("Start");
        start.setAlias("start");
        start.setImagesText("home.gif");

        StringBuilder walk = new StringBuilder();
        for (OutlineEntry e = site.getFirst(); e != null; e = site.getNext(e))
            walk.append(e.getLevel()).append(e.getLabel()).append(e.getType()).append(' ');
        assertEquals("0Start1 0Home1 0Regions4 1Memo4 1Order form2 0Save3 ", walk.toString());
        assertEquals("Regions Memo Memo Home", site.getParent(form).getLabel() + " " + site.getPrevSibling(form).getLabel() + " "
            + site.getChild(region).getLabel() + " " + site.getNextSibling(start).getLabel());
        assertEquals("http://localhost/ By region Launch Order 4 @Command([FileSave]) start home.gif",
            start.getURL() + " " + region.getView().getName() + " " + memo.getDocument().getItemValueString("Subject") + " "
            + form.getNamedElement() + " " + form.getEntryClass() + " " + save.getFormula() + " " + start.getAlias() + " " + start.getImagesText());
        assertTrue(region.hasChildren() && !region.isInThisDB() && memo.isInThisDB());

        site.moveEntry(save, region, false);
        assertEquals("Save", site.getPrevSibling(region).getLabel());
        assertEquals(4448, assertThrows(NotesException.class, () -> site.moveEntry(region, memo)).id);
        assertEquals("Memo Save", site.getChild(region).getLabel() + " " + site.getPrevSibling(region).getLabel());
        Outline other = db.createOutline("Other");
        OutlineEntry stray = other.createEntry("Stray");
        assertEquals(4448, assertThrows(NotesException.class, () -> site.removeEntry(stray)).id);
        site.removeEntry(region);
        assertEquals("Save", site.getLast().getLabel());
        // the last child, with children of its own: the entries after them stay
        OutlineEntry sub = site.createEntry("Sub", home, true, true);
        site.createEntry("Leaf", sub, true, true);
        site.removeEntry(sub);
        assertEquals("Save Save", site.getNextSibling(home).getLabel() + " " + save.getLabel());
        site.setComment("The site map");
        assertEquals(0, site.save());
        String file = Files.readString(data.resolve("content.nsf"));
        assertTrue(file.contains("$ENTRY = \"label=Start\", \"url=http://localhost/\", \"alias=start\", \"images=home.gif\", \"level=0\""), file);
        assertEquals("The site map", db.getOutline("site").getComment());
    }

    @Test
    void newslettersAreFormattedSavedAndSent() throws Exception {
        Files.createDirectories(data.resolve("mail"));
        Files.writeString(data.resolve("mail/jo.nsf"), "title = \"Jo's mail\"\n");
        Database orders = s.getDatabase("", "orders.nsf");
        DocumentCollection east = orders.FTSearch("East OR wire");
        orders.FTSearch("Acme");
        Newsletter news = s.createNewsletter(east);
        news.setSubjectItemName("Customer");
        news.setDoSubject(true);
        news.setDoScore(true);
        Document digest = news.formatMsgWithDoclinks(db);
        assertTrue(((RichTextItem) digest.getFirstItem("Body")).getFormattedText(false, 0, 0).startsWith("\t2\tAcme\n\t2\tBolt\n\t1\tDelta\n"));
        assertEquals(1, east.getLastDocument().getFTSearchScore());
        digest.replaceItemValue("Subject", "East orders");
        digest.save();
        digest.send("Jo Doe/Acme");
        Document received = s.getDatabase("", "mail/jo.nsf").getAllDocuments().getFirstDocument();
        assertEquals("East orders", received.getItemValueString("Subject"));

        Document second = news.formatDocument(db, 2);
        assertEquals("Bolt", second.getItemValueString("Subject"));
        assertTrue(second.getFirstItem("Body").getText().contains("Region: East\nCustomer: Bolt\nTotal: 260"), second.getFirstItem("Body").getText());
        assertThrows(NotesException.class, () -> news.formatDocument(db, 9));
    }

    @Test
    void xmlIsGeneratedParsedAndTransformed() throws Exception {
        String xsl = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
            + "<xsl:output method=\"text\"/><xsl:template match=\"/\"><xsl:for-each select=\"//item\">"
            + "<xsl:value-of select=\"@name\"/>=<xsl:value-of select=\"normalize-space(.)\"/>;</xsl:for-each></xsl:template></xsl:stylesheet>";
        Document doc = db.createDocument();
        doc.replaceItemValue("Subject", "Totals");
        doc.replaceItemValue("Total", Integer.valueOf(5));
        doc.save();
        String xml = doc.generateXML();
        assertTrue(xml.contains("<item name=\"Total\">") && xml.contains("<number>5</number>"), xml);
        StringWriter out = new StringWriter();
        doc.generateXML(new StringReader(xsl), new XSLTResultTarget(out));
        assertEquals("Subject=Totals;Total=5;", out.toString());

        Item order = doc.replaceItemValue("Order", "<order><item name=\"qty\">3</item></order>");
        assertEquals("order", order.parseXML(false).getDocumentElement().getTagName());
        StringWriter items = new StringWriter();
        order.transformXML(new StringReader(xsl), new XSLTResultTarget(items));
        assertEquals("qty=3;", items.toString());
        StringWriter byItem = new StringWriter();
        order.transformXML(doc.replaceItemValue("Style", xsl), new XSLTResultTarget(byItem));
        assertEquals("qty=3;", byItem.toString());

        Path file = data.resolve("order.xml");
        Files.writeString(file, "<order><item name=\"from\">file</item></order>");
        RichTextItem files = doc.createRichTextItem("Files");
        EmbeddedObject attached = files.embedObject(1454, "", file.toString(), null);
        Path sheet = data.resolve("style.xsl");
        Files.writeString(sheet, xsl);
        EmbeddedObject style = files.embedObject(1454, "", sheet.toString(), null);
        StringWriter fromFile = new StringWriter();
        attached.transformXML(style, new XSLTResultTarget(fromFile));
        attached.recycle();
        style.recycle();
        assertEquals("from=file;", fromFile.toString());

        Item bad = doc.replaceItemValue("Bad", "<order><open></order>");
        assertThrows(SAXException.class, () -> bad.parseXML(false));
    }
}
