/*
 * Declares a range bounded by two DateTime values, with getters and setters for the start, the end
 * and a text form, and a link up to the Session.
 */
package lotus.domino;

/*
 * The DateRange interface represents a range of date-times.
 */

public interface DateRange extends Base {

	public DateTime getStartDateTime() throws NotesException;
	public void setStartDateTime(DateTime start) throws NotesException;
	public DateTime getEndDateTime() throws NotesException;
	public void setEndDateTime(DateTime end) throws NotesException;
	public String getText() throws NotesException;
	public void setText(String text) throws NotesException;
	public Session getParent() throws NotesException;

}
