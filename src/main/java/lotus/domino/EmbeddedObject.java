/*
 * Declares an embedded object, object link or file attachment under a RichTextItem. It can be
 * activated, given a verb, extracted to a file path or removed, and its content can be read as a
 * Reader, an InputStream or a SAX InputSource.
 */
package lotus.domino;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Vector;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/*
 * The EmbeddedObject interface represents an embedded object, object link or file attachment.
 */

public interface EmbeddedObject extends Base {

	public int activate(boolean show) throws NotesException;
	public void extractFile(String path) throws NotesException;
	public void doVerb(String verb) throws NotesException;
	public void remove() throws NotesException;
	public String getName() throws NotesException;
	public String getClassName() throws NotesException;
	public String getSource() throws NotesException;
	public int getType() throws NotesException;
	public int getFileSize() throws NotesException;
	public RichTextItem getParent() throws NotesException;
	public Vector getVerbs() throws NotesException;
	public int getObject() throws NotesException;
	public Reader getReader() throws NotesException;
	public InputSource getInputSource() throws NotesException;
	public InputStream getInputStream() throws NotesException;
	/**
	 * parseXML returns org.w3c.dom.Document, written out in full because lotus.domino.Document is
	 * a different type in this package.
	 */
	public org.w3c.dom.Document parseXML(boolean validate) throws IOException, SAXException, NotesException;
	public void transformXML(Object style, XSLTResultTarget result) throws IOException, SAXException, NotesException;

}
