package lotus.domino;

import java.util.Date;

/**
 * Represents a date and time value.
 */
public interface DateTime extends Base {

	/**
	 * Adjusts the hour by <code>n</code>.
	 * 
	 * @param n -
	 *            The number of hours to adjust by.
	 * 
	 * @exception NotesException
	 *                If the adjustment fails.
	 */
	public void adjustHour(int n) throws NotesException;

	/**
	 * Adjusts the hour by <code>n</code>.
	 * 
	 * @param n -
	 *            The number of hours to adjust by.
	 * @param bAdjustDateIfNeeded -
	 *            Whether to adjust the date if needed.
	 * 
	 * @exception NotesException
	 *                If the adjustment fails.
	 */
	public void adjustHour(int n, boolean bAdjustDateIfNeeded)
			throws NotesException;

	/**
	 * Adjusts the minute by <code>n</code>.
	 * 
	 * @param n -
	 *            The number of minutes to adjust by.
	 * 
	 * @exception NotesException
	 *                If the adjustment fails.
	 */
	public void adjustMinute(int n) throws NotesException;

	/**
	 * Adjusts the minute by <code>n</code>.
	 * 
	 * @param n -
	 *            The number of minutes to adjust by.
	 * @param bAdjustDateIfNeeded -
	 *            Whether to adjust the date if needed.
	 * 
	 * @exception NotesException
	 *                If the adjustment fails.
	 */
	public void adjustMinute(int n, boolean bAdjustDateIfNeeded)
			throws NotesException;

	/**
	 * Adjusts the second by <code>n</code>.
	 * 
	 * @param n -
	 *            The number of seconds to adjust by.
	 * 
	 * @exception NotesException
	 *                If the adjustment fails.
	 */
	public void adjustSecond(int n) throws NotesException;

	/**
	 * Adjusts the second by <code>n</code>.
	 * 
	 * @param n -
	 *            The number of seconds to adjust by.
	 * @param bAdjustDateIfNeeded -
	 *            Whether to adjust the date if needed.
	 * 
	 * @exception NotesException
	 *                If the adjustment fails.
	 */
	public void adjustSecond(int n, boolean bAdjustDateIfNeeded)
			throws NotesException;

	/**
	 * Adjusts the day by <code>n</code>.
	 * 
	 * @param n -
	 *            The number of days to adjust by.
	 * 
	 * @exception NotesException
	 *                If the adjustment fails.
	 */
	public void adjustDay(int n) throws NotesException;

	/**
	 * Adjusts the day by <code>n</code>.
	 * 
	 * @param n -
	 *            The number of days to adjust by.
	 * @param bAdjustDateIfNeeded -
	 *            Whether to adjust the date if needed.
	 * 
	 * @exception NotesException
	 *                If the adjustment fails.
	 */
	public void adjustDay(int n, boolean bAdjustDateIfNeeded)
			throws NotesException;

	/**
	 * Adjusts the month by <code>n</code>.
	 * 
	 * @param n -
	 *            The number of months to adjust by.
	 * 
	 * @exception NotesException
	 *                If the adjustment fails.
	 */
	public void adjustMonth(int n) throws NotesException;

	/**
	 * Adjusts the month by <code>n</code>.
	 * 
	 * @param n -
	 *            The number of months to adjust by.
	 * @param bAdjustDateIfNeeded -
	 *            Whether to adjust the date if needed.
	 * 
	 * @exception NotesException
	 *                If the adjustment fails.
	 */
	public void adjustMonth(int n, boolean bAdjustDateIfNeeded)
			throws NotesException;

	/**
	 * Adjusts the year by <code>n</code>.
	 * 
	 * @param n -
	 *            The number of years to adjust by.
	 * 
	 * @exception NotesException
	 *                If the adjustment fails.
	 */
	public void adjustYear(int n) throws NotesException;

	/**
	 * Adjusts the year by <code>n</code>.
	 * 
	 * @param n -
	 *            The number of years to adjust by.
	 * @param bAdjustDateIfNeeded -
	 *            Whether to adjust the date if needed.
	 * 
	 * @exception NotesException
	 *                If the adjustment fails.
	 */
	public void adjustYear(int n, boolean bAdjustDateIfNeeded)
			throws NotesException;

	/**
	 * Converts the value to the given time zone.
	 * 
	 * @param z -
	 *            The time zone.
	 * @param dst -
	 *            Whether daylight saving time applies.
	 * 
	 * @exception NotesException
	 *                If the conversion fails.
	 */
	public void convertToZone(int z, boolean dst) throws NotesException;

	/**
	 * Sets the date part to "any date".
	 * 
	 * @exception NotesException
	 *                If an error occurs.
	 */
	public void setAnyDate() throws NotesException;

	/**
	 * Sets the time part to "any time".
	 * 
	 * @exception NotesException
	 *                If an error occurs.
	 */
	public void setAnyTime() throws NotesException;

	/**
	 * Sets the value to the current date and time.
	 * 
	 * @exception NotesException
	 *                If an error occurs.
	 */
	public void setNow() throws NotesException;

	/**
	 * Returns the difference between this value and another one.
	 * 
	 * @param dt -
	 *            The other date-time value.
	 * 
	 * @return int - The difference.
	 * 
	 * @exception NotesException
	 *                If an error occurs.
	 */
	public int timeDifference(DateTime dt) throws NotesException;

	/**
	 * Returns the difference between this value and another one as a double.
	 * 
	 * @param dt -
	 *            The other date-time value.
	 * 
	 * @return double - The difference.
	 * 
	 * @exception NotesException
	 *                If an error occurs.
	 */
	public double timeDifferenceDouble(DateTime dt) throws NotesException;

	/**
	 * Sets the local date.
	 * 
	 * @param year -
	 *            The local year.
	 * @param month -
	 *            The local month.
	 * @param day -
	 *            The local day.
	 * 
	 * @exception NotesException
	 *                If the date is invalid or an error occurs.
	 */
	public void setLocalDate(int year, int month, int day)
			throws NotesException;

	/**
	 * Sets the local date.
	 * 
	 * @param year -
	 *            The local year.
	 * @param month -
	 *            The local month.
	 * @param day -
	 *            The local day.
	 * @param dst -
	 *            Whether daylight saving time applies.
	 * 
	 * @exception NotesException
	 *                If the date is invalid or an error occurs.
	 */
	public void setLocalDate(int year, int month, int day, boolean dst)
			throws NotesException;

	/**
	 * Sets the local time.
	 * 
	 * @param hour -
	 *            The local hour.
	 * @param min -
	 *            The local minutes.
	 * @param sec -
	 *            The local seconds.
	 * @param hun -
	 *            The local hundredths of a second.
	 * 
	 * @exception NotesException
	 *                If the time is invalid or an error occurs.
	 */
	public void setLocalTime(int hour, int min, int sec, int hun)
			throws NotesException;

	/**
	 * Sets the value from a <code>java.util.Date</code>.
	 * 
	 * @param dt -
	 *            The date to set.
	 * 
	 * @exception NotesException
	 *                If an error occurs.
	 */
	public void setLocalTime(java.util.Date dt) throws NotesException;

	/**
	 * Returns the value as GMT time.
	 * 
	 * @return String - The GMT time.
	 * 
	 * @exception NotesException
	 *                If an error occurs.
	 */
	public String getGMTTime() throws NotesException;

	/**
	 * Determines if daylight saving time is in effect.
	 * 
	 * @return boolean - true if daylight saving time is in effect.
	 * 
	 * @exception NotesException
	 *                If an error occurs.
	 */
	public boolean isDST() throws NotesException;

	/**
	 * Returns the value as local time.
	 * 
	 * @return String - The local time.
	 * 
	 * @exception NotesException
	 *                If an error occurs.
	 */
	public String getLocalTime() throws NotesException;

	/**
	 * Sets the value from a string.
	 * 
	 * @param t -
	 *            The date/time to set.
	 * 
	 * @exception NotesException
	 *                If the format is invalid or an error occurs.
	 */
	public void setLocalTime(String t) throws NotesException;

	/**
	 * Returns the time zone of the value.
	 * 
	 * @return int - The time zone.
	 * 
	 * @exception NotesException
	 *                If an error occurs.
	 */
	public int getTimeZone() throws NotesException;
    
	/**
	 * Returns the value in its own time zone.
	 * 
	 * @return String - The zone time.
	 * 
	 * @exception NotesException
	 *                If an error occurs.
	 */
	public String getZoneTime() throws NotesException;

	/**
	 * Returns the date portion of the value.
	 * 
	 * @return String - The date portion.
	 * 
	 * @exception NotesException
	 *                If an error occurs.
	 */
	public String getDateOnly() throws NotesException;

	/**
	 * Returns the parent session.
	 * 
	 * @return Session - The parent session.
	 * 
	 * @exception NotesException
	 *                If an error occurs.
	 */
	public Session getParent() throws NotesException;

	/**
	 * Returns the time portion of the value.
	 * 
	 * @return String - The time portion.
	 * 
	 * @exception NotesException
	 *                If an error occurs.
	 */
	public String getTimeOnly() throws NotesException;

	/**
	 * Converts the value to a <code>java.util.Date</code>.
	 * 
	 * @return Date - The converted value.
	 * 
	 * @exception NotesException
	 *                If an error occurs.
	 */
	public Date toJavaDate() throws NotesException;

}
