/*
 * Declares one item of a Document. Its value can be read or written as a Vector, String, double,
 * int or DateTime, and it has a text form and flags such as authors, names, readers, encrypted,
 * signed, protected and summary, each with a getter and a setter. It links up to its Document,
 * copies itself into another one, and opens its content as a MIME entity, a character or byte
 * stream, or parsed XML.
 */
package lotus.domino;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Vector;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/*
 * The Item interface represents an item of a document.
 */

public interface Item extends Base {

	/**
	 * abstractText takes a maximum length plus two flags, while getText has a plain form and a
	 * form bounded by maxLength.
	 */
	public String abstractText(int maxLen, boolean useDots, boolean removeFields) throws NotesException;
	public void appendToTextList(Vector textstringvector) throws NotesException;
	public void appendToTextList(String str) throws NotesException;
	public boolean containsValue(Object value) throws NotesException;
	/**
	 * copyItemToDocument has a form with a new item name and one without, and both return an Item.
	 */
	public Item copyItemToDocument(Document p_doc, String itemname) throws NotesException;
	public Item copyItemToDocument(Document p_doc) throws NotesException;
	public void remove() throws NotesException;
	public boolean isAuthors() throws NotesException;
	public void setAuthors(boolean value) throws NotesException;
	public boolean isEncrypted() throws NotesException;
	public void setEncrypted(boolean value) throws NotesException;
	public boolean isNames() throws NotesException;
	public void setNames(boolean value) throws NotesException;
	public boolean isProtected() throws NotesException;
	public void setProtected(boolean value) throws NotesException;
	public boolean isReaders() throws NotesException;
	public void setReaders(boolean value) throws NotesException;
	public boolean isSigned() throws NotesException;
	public void setSigned(boolean value) throws NotesException;
	public boolean isSummary() throws NotesException;
	public void setSummary(boolean value) throws NotesException;
	/**
	 * The typed value accessors come in getter and setter pairs, and getValues and setValues use a
	 * raw Vector.
	 */
	public DateTime getDateTimeValue() throws NotesException;
	public void setDateTimeValue(DateTime value) throws NotesException;
	public Document getParent() throws NotesException;
	public Vector getValues() throws NotesException;
	public void setValues(Vector value) throws NotesException;
	public String getValueString() throws NotesException;
	public void setValueString(String value) throws NotesException;
	public double getValueDouble() throws NotesException;
	public void setValueDouble(double value) throws NotesException;
	public int getValueInteger() throws NotesException;
	public void setValueInteger(int value) throws NotesException;
	public int getType() throws NotesException;
	public int getValueLength() throws NotesException;
	public String getName() throws NotesException;
	public String getText() throws NotesException;
	public String getText(int maxLength) throws NotesException;
	public boolean isSaveToDisk() throws NotesException;
	public void setSaveToDisk(boolean value) throws NotesException;
	public DateTime getLastModified() throws NotesException;
	/**
	 * getMIMEEntity is the entry to the MIMEEntity tree, whose getFirstChildEntity and
	 * getNextSibling walk the parts.
	 */
	public MIMEEntity getMIMEEntity() throws NotesException;
	public Reader getReader() throws NotesException;
	public InputSource getInputSource() throws NotesException;
	public InputStream getInputStream() throws NotesException;
	public org.w3c.dom.Document parseXML(boolean validate) throws IOException, SAXException, NotesException;
	public void transformXML(Object style, XSLTResultTarget target) throws IOException, SAXException, NotesException;

}
