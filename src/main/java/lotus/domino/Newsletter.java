/*
 * Declares a newsletter that builds a summary Document in a given mail Database. The summary is
 * either a message of doclinks or a document formatted by an int summaryOptions, and there are
 * flags for including a subject and a score.
 */
package lotus.domino;

/*
 * The Newsletter interface represents a newsletter that summarizes documents.
 */

public interface Newsletter extends Base {

	public Document formatMsgWithDoclinks(Database mailDb) throws NotesException;
	public Document formatDocument(Database mailDb, int summaryOptions) throws NotesException;
	public boolean isDoSubject() throws NotesException;
	public void setDoSubject(boolean doSubject) throws NotesException;
	public boolean isDoScore() throws NotesException;
	public void setDoScore(boolean doScore) throws NotesException;
	/**
	 * The subject item name is a plain String that can be both read and set.
	 */
	public String getSubjectItemName() throws NotesException;
	public void setSubjectItemName(String subjectitemname) throws NotesException;
	public Session getParent() throws NotesException;

}
