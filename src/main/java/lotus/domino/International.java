/*
 * Declares read-only formatting settings reported to a Session. Boolean flags cover currency,
 * clock, daylight-saving time and date order. Ints and strings give the currency digits, time
 * zone, AM and PM markers, separators and the words for yesterday, today and tomorrow.
 */
package lotus.domino;

/*
 * The International interface represents the international settings of the operating environment.
 */

public interface International extends Base {

	public boolean isCurrencySuffix() throws NotesException;
	public boolean isCurrencySpace() throws NotesException;
	public boolean isCurrencyZero() throws NotesException;
	public boolean isTime24Hour() throws NotesException;
	public boolean isDST() throws NotesException;
	/**
	 * isDateMDY, isDateDMY and isDateYMD are three separate flags rather than one value.
	 */
	public boolean isDateMDY() throws NotesException;
	public boolean isDateDMY() throws NotesException;
	public boolean isDateYMD() throws NotesException;
	public int getCurrencyDigits() throws NotesException;
	public int getTimeZone() throws NotesException;
	public String getAMString() throws NotesException;
	public String getPMString() throws NotesException;
	public String getCurrencySymbol() throws NotesException;
	public String getThousandsSep() throws NotesException;
	public String getDecimalSep() throws NotesException;
	public String getDateSep() throws NotesException;
	public String getTimeSep() throws NotesException;
	public String getYesterday() throws NotesException;
	public String getToday() throws NotesException;
	public String getTomorrow() throws NotesException;
	public Session getParent() throws NotesException;

}
