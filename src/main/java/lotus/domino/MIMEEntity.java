/*
 * Declares one part of a MIME tree: links to its parent, first child and next sibling, its content
 * type and subtype, its headers, and its content as text, a stream or parsed XML.
 */
package lotus.domino;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/*
 * The MIMEEntity interface represents a MIME entity of a document.
 */

public interface MIMEEntity extends Base {

	/**
	 * getFirstChildEntity goes down one level and getNextSibling goes across one step, while
	 * getParentEntity goes back up.
	 */
	public MIMEEntity getNextSibling() throws NotesException;
	public MIMEEntity getFirstChildEntity() throws NotesException;
	public MIMEEntity getParentEntity() throws NotesException;
	public String getContentType() throws NotesException;
	public String getContentSubType() throws NotesException;
	public String getContentAsText() throws NotesException;
	public String getHeaders() throws NotesException;
	public Reader getReader() throws NotesException;
	public InputSource getInputSource() throws NotesException;
	public InputStream getInputStream() throws NotesException;
	public org.w3c.dom.Document parseXML(boolean validate) throws IOException, SAXException, NotesException;
	public void transformXML(Object style, XSLTResultTarget target) throws IOException, SAXException, NotesException;

}
