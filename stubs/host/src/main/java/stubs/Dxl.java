// Stand-in for the host back-end: a document as XML: <document> with its form, UNID and note id,
// an <item> a item with its values as <text>, <number>, <datetime> (ISO 8601) or <richtext>.
package stubs;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import lotus.domino.NotesException;

public final class Dxl {

    private Dxl() {
    }

    public static String of(Note n) throws NotesException {
        try {
            Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element doc = xml.createElement("document");
            xml.appendChild(doc);
            doc.setAttribute("form", n.text("Form"));
            doc.setAttribute("unid", n.unid);
            doc.setAttribute("noteid", n.get(1148).toString());
            for (NoteItem i : n.items) {
                Element item = xml.createElement("item");
                item.setAttribute("name", i.name);
                doc.appendChild(item);
                if (i.type == NoteItem.RICHTEXT) {
                    item.appendChild(xml.createElement("richtext")).setTextContent(i.text());
                    continue;
                }
                for (Object v : i.values) {
                    String kind = v instanceof Double ? "number" : v instanceof Dt ? "datetime" : "text";
                    item.appendChild(xml.createElement(kind)).setTextContent(v instanceof Dt ? ((Dt) v).iso() : NoteItem.text(v));
                }
            }
            StringWriter out = new StringWriter();
            javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(xml), new StreamResult(out));
            return out.toString();
        } catch (javax.xml.parsers.ParserConfigurationException | javax.xml.transform.TransformerException e) {
            throw new NotesException(4005, "Cannot write the XML of document " + n.unid + ": " + e.getMessage());
        }
    }
}
