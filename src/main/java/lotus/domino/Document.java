/*
 * Declares the operations on one document: reading, writing, copying and removing its items,
 * saving and sending it, signing and encrypting it, filing it in folders, and exporting it as XML.
 * A document links up to its Database and View, down to Item, RichTextItem and EmbeddedObject, and
 * across to its responses through a DocumentCollection. Every method throws NotesException, and
 * the XML overloads add IOException and SAXException.
 */
package lotus.domino;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;
import org.xml.sax.SAXException;

/*
 * The Document interface represents a document of a database.
 */

public interface Document extends Base {

	/**
	 * The four appendItemValue overloads take an Object, no value, an int or a double, and each
	 * returns an Item.
	 */
	public Item appendItemValue(String name, Object value) throws NotesException;
	public Item appendItemValue(String name) throws NotesException;
	public Item appendItemValue(String name, int value) throws NotesException;
	public Item appendItemValue(String name, double value) throws NotesException;
	public boolean computeWithForm(boolean raiseError, boolean recomputeDataTypes) throws NotesException;
	/**
	 * copyAllItems takes a forceOverWrite flag. copyItem has a one-argument form and a form with a
	 * name string.
	 */
	public void copyAllItems(Document doc, boolean forceOverWrite) throws NotesException;
	public Item copyItem(Item item, String name) throws NotesException;
	public Item copyItem(Item target) throws NotesException;
	public Document copyToDatabase(Database db) throws NotesException;
	public RichTextItem createRichTextItem(String name) throws NotesException;
	public Document createReplyMessage(boolean sendReplyToAll) throws NotesException;
	public void encrypt() throws NotesException;
	/**
	 * Value readers by item name: getItemValue returns a raw Vector, while the String, int and
	 * double forms return single values.
	 */
	public Item getFirstItem(String name) throws NotesException;
	public Vector getItemValue(String name) throws NotesException;
	public String getItemValueString(String name) throws NotesException;
	public int getItemValueInteger(String name) throws NotesException;
	public double getItemValueDouble(String name) throws NotesException;
	public boolean hasItem(String name) throws NotesException;
	public void makeResponse(Document parent) throws NotesException;
	public void putInFolder(String folder) throws NotesException;
	public void putInFolder(String folder, boolean create) throws NotesException;
	/**
	 * remove takes a forceRemove flag and returns a boolean, unlike removeItem and
	 * removeFromFolder, which return nothing.
	 */
	public boolean remove(boolean forceRemove) throws NotesException;
	public void removeFromFolder(String folder) throws NotesException;
	public void removeItem(String name) throws NotesException;
	public boolean renderToRTItem(RichTextItem target) throws NotesException;
	public Item replaceItemValue(String name, Object value) throws NotesException;
	/**
	 * The four save overloads drop trailing booleans one at a time, from force, createResponse and
	 * markRead down to none. Each returns a boolean.
	 */
	public boolean save(boolean force, boolean createResponse, boolean markRead) throws NotesException;
	public boolean save(boolean force, boolean createResponse) throws NotesException;
	public boolean save(boolean force) throws NotesException;
	public boolean save() throws NotesException;
	/**
	 * send comes as four overloads, which cross a Vector of recipients or one recipient string
	 * with an optional leading attachForm flag.
	 */
	public void send(boolean attachForm, Vector recipients) throws NotesException;
	public void send(Vector recipients) throws NotesException;
	public void send(boolean attachForm, String recipient) throws NotesException;
	public void send(String recipient) throws NotesException;
	public void sign() throws NotesException;
	public EmbeddedObject getAttachment(String name) throws NotesException;
	/**
	 * The note ID comes both as a String from getNoteID and as an int from getLNoteID.
	 */
	public String getNoteID() throws NotesException;
	public int getLNoteID() throws NotesException;
	public String getParentDocumentUNID() throws NotesException;
	public String getSigner() throws NotesException;
	/**
	 * The universal ID has a setter, setUniversalID, while the note ID has none.
	 */
	public String getUniversalID() throws NotesException;
	public void setUniversalID(String vid) throws NotesException;
	public String getVerifier() throws NotesException;
	public boolean isEncryptOnSend() throws NotesException;
	public void setEncryptOnSend(boolean encrypt) throws NotesException;
	public boolean hasEmbedded() throws NotesException;
	public boolean isNewNote() throws NotesException;
	public boolean isResponse() throws NotesException;
	public boolean isSigned() throws NotesException;
	public boolean isSaveMessageOnSend() throws NotesException;
	public void setSaveMessageOnSend(boolean flag) throws NotesException;
	public boolean isSentByAgent() throws NotesException;
	public boolean isSignOnSend() throws NotesException;
	public void setSignOnSend(boolean flag) throws NotesException;
	/**
	 * As in Database, the Vector getters return raw Vectors, so the caller decides the element
	 * types.
	 */
	public Vector getAuthors() throws NotesException;
	public Vector getColumnValues() throws NotesException;
	public Vector getEmbeddedObjects() throws NotesException;
	public Vector getEncryptionKeys() throws NotesException;
	public void setEncryptionKeys(Vector keys) throws NotesException;
	public Vector getItems() throws NotesException;
	public DateTime getCreated() throws NotesException;
	public DateTime getLastAccessed() throws NotesException;
	public DateTime getLastModified() throws NotesException;
	/**
	 * getParentDatabase and getParentView lead up to the containers, and getResponses leads across
	 * to a DocumentCollection.
	 */
	public Database getParentDatabase() throws NotesException;
	public int getFTSearchScore() throws NotesException;
	public int getSize() throws NotesException;
	public View getParentView() throws NotesException;
	public DocumentCollection getResponses() throws NotesException;
	public boolean isProfile() throws NotesException;
	public String getNameOfProfile() throws NotesException;
	public String getKey() throws NotesException;
	public Vector getFolderReferences() throws NotesException;
	public boolean isValid() throws NotesException;
	public boolean isDeleted() throws NotesException;
	public String getURL() throws NotesException;
	/**
	 * There are three generateXML forms. One writes into a java.io.Writer, one returns a String,
	 * and one takes an input Object and an XSLTResultTarget and also declares SAXException.
	 */
	public void generateXML(Writer writer) throws IOException, NotesException;
	public String generateXML() throws NotesException;
	public void generateXML(Object inputObject, XSLTResultTarget target) throws IOException, SAXException, NotesException;

}
