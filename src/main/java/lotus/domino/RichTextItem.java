/*
 * Declares the operations for building and reading a rich-text item: appending line breaks, tabs,
 * page breaks, text, styles, document links, other rich-text items and embedded objects, and
 * returning the content as text. Every method can throw NotesException. The style parameters have
 * the same types that Session's createRichTextStyle and createRichTextParagraphStyle return.
 */
package lotus.domino;

import java.util.Vector;

/* 
 * A value in a document in the form of styled text, with special non-text objects supported 
 */
public interface RichTextItem extends Item {

	public void addNewLine(int count, boolean formatted) throws NotesException;
	public void addNewLine(int count) throws NotesException;
	public void addNewLine() throws NotesException;
	public void addTab(int count) throws NotesException;
	public void addTab() throws NotesException;
	public void addPageBreak() throws NotesException;	
	public void addPageBreak(RichTextParagraphStyle rtpstyle) throws NotesException;

	public void appendDocLink(Document target, String comment) throws NotesException;
	public void appendDocLink(Document target) throws NotesException;
	public void appendDocLink(Database target, String comment) throws NotesException;
	public void appendDocLink(Database target) throws NotesException;
	public void appendDocLink(View target, String comment) throws NotesException;
	public void appendDocLink(View target) throws NotesException;
	/**
	 * These three-argument forms add a hotspot string to the link. The shorter overloads take the
	 * same Document, Database or View targets with fewer arguments.
	 */
	public void appendDocLink(Document target, String comment, String hotspot) throws NotesException;
	public void appendDocLink(Database target, String comment, String hotspot) throws NotesException;
	public void appendDocLink(View target, String comment, String hotspot) throws NotesException;

	public void appendRTItem(RichTextItem rtitem) throws NotesException;

	public void appendStyle(RichTextStyle style) throws NotesException;
	public void appendParagraphStyle(RichTextParagraphStyle rtpstyle) throws NotesException;

	public void appendText(String text) throws NotesException;

	public EmbeddedObject embedObject(int type, String className, String src, String name) throws NotesException;
	public EmbeddedObject getEmbeddedObject(String name) throws NotesException;
	public Vector getEmbeddedObjects() throws NotesException;

	/**
	 * Returns the content as a String, taking a tab flag plus a line length and a line count as
	 * ints.
	 */
	public String getFormattedText(boolean tabstrip, int linelength, int numlines) throws NotesException;
}
