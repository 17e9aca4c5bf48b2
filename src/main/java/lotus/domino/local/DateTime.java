/*
 * A date-time of the back-end: a date, a time or both, in a time zone. The back-end keeps the
 * value; adjustments, zone conversion and differences are computed there.
 */
package lotus.domino.local;

import java.util.Calendar;
import java.util.Date;

import lotus.domino.NotesException;

/**
 * Each method that reads or changes the value checks the object, then calls native code or a
 * property under this object's lock; the session tracks the object from construction until
 * finalize or recycle.
 */
public class DateTime extends NotesBase implements lotus.domino.DateTime {
	private native void NadjustTime(boolean dls, int years, int months, int days,
			int hours, int minutes, int seconds);

	private native void NconvertToZone(int timezone, boolean dls);

	private native void NsetAnyDate();

	private native void NsetAnyTime();

	private native void NsetNow();

	private native int NtimeDifference(DateTime dt2);

	private native long NtoJavaDate();

	private native void NsetLocalTime(int hour, int min, int seconds, int hundreds);

	private native void NsetLocalDate(int year, int month, int day, boolean granularity);

	/**
	 * Package-visible, unlike the private session fields of the other wrappers here, so other
	 * classes in the package can read it.
	 */
	transient Session session;
	
	DateTime(Session session, int handle) throws NotesException
	{
		// The handle and the number 8 go to the superclass before the object registers with the
		// session; a null session fails at AddObject with NullPointerException.
		super(handle, 8);
		this.session = session;
		session.AddObject(this);
	}

	public void finalize() throws NotesException {
		session.RemoveObject(this);
		InternalFinalize();
	}

	public void recycle() throws NotesException {
		try {
			session.RemoveObject(this);
		}
		catch (NotesException ne) {
		}
		finally {
			super.Recycle();
		}
	}
	
	/**
	 * Each one-argument adjust method calls its two-argument form with dls false, so CheckObject
	 * runs twice.
	 */
	public void adjustHour(int n) throws NotesException {
		CheckObject();
		adjustHour(n, false);
	}
	
	public void adjustHour(int n, boolean dls) throws NotesException {
		CheckObject();
		synchronized (this) {
			// NadjustTime takes years, months, days, hours, minutes and seconds in that order;
			// each adjust method puts n in one slot and 0 in the rest, so adjustDay(3) sends (dls,
			// 0, 0, 3, 0, 0, 0).
			NadjustTime(dls, 0, 0, 0, n, 0, 0);
		}
	}
	
	public void adjustMinute(int n) throws NotesException {
		CheckObject();
		adjustMinute(n, false);
	}
	
	public void adjustMinute(int n, boolean dls) throws NotesException {
		CheckObject();
		synchronized (this) {
			NadjustTime(dls, 0, 0, 0, 0, n, 0);
		}
	}
	
	public void adjustSecond(int n) throws NotesException {
		CheckObject();
		adjustSecond(n, false);
	}
	
	public void adjustSecond(int n, boolean dls) throws NotesException {
		CheckObject();
		synchronized (this) {
			NadjustTime(dls, 0, 0, 0, 0, 0, n);
		}
	}
	
	public void adjustDay(int n) throws NotesException {
		CheckObject();
		adjustDay(n, false);
	}
	
	public void adjustDay(int n, boolean dls) throws NotesException {
		CheckObject();
		synchronized (this) {
			NadjustTime(dls, 0, 0, n, 0, 0, 0);
		}
	}
	
	public void adjustMonth(int n) throws NotesException {
		CheckObject();
		adjustMonth(n, false);
	}
	
	public void adjustMonth(int n, boolean dls) throws NotesException {
		CheckObject();
		synchronized (this) {
			NadjustTime(dls, 0, n, 0, 0, 0, 0);
		}
	}
	
	public void adjustYear(int n) throws NotesException {
		CheckObject();
		adjustYear(n, false);
	}
	
	public void adjustYear(int n, boolean dls) throws NotesException {
		CheckObject();
		synchronized (this) {
			NadjustTime(dls, n, 0, 0, 0, 0, 0);
		}
	}
	
	public void convertToZone(int timezone, boolean dls) throws NotesException {
		CheckObject();
		synchronized (this) {
			NconvertToZone(timezone, dls);
		}
	}
	
	public void setAnyDate() throws NotesException {
		CheckObject();
		synchronized (this) {
			NsetAnyDate();
		}
	}
	
	public void setAnyTime() throws NotesException {
		CheckObject();
		synchronized (this) {
			NsetAnyTime();
		}
	}
	
	public void setNow() throws NotesException {
		CheckObject();
		synchronized (this) {
			NsetNow();
		}
	}
	
	/**
	 * This date-time less the other, in seconds.
	 */
	public int timeDifference(lotus.domino.DateTime dt2) throws NotesException {
		CheckObject();
		int h ;
		synchronized (this) {
			// dt2 must be this package's DateTime, since any other implementation fails the cast;
			// timeDifferenceDouble has no such cast.
			h = NtimeDifference((DateTime) dt2);
		}
		return h;
	}

	public double timeDifferenceDouble(lotus.domino.DateTime dt2) throws NotesException {
		// Computed in Java from the two Java dates, so fractions survive: 10:00:01.500 less
		// 10:00:00.000 is 1500 ms, giving 1.5. The only object check is the one inside toJavaDate.
		return (toJavaDate().getTime() - dt2.toJavaDate().getTime()) / 1000.0;
	}

	public void setLocalDate(int year, int month, int day) throws NotesException {
		// Defaults granularity to false.
		setLocalDate(year, month, day, false);
	}
	
	public void setLocalDate(int year, int month, int day, boolean granularity) throws NotesException {
		CheckObject();
		synchronized (this) {
			NsetLocalDate(year, month, day, granularity);
		}
	}
	
	public void setLocalTime(int hour, int min, int seconds, int hundreds) throws NotesException {
		CheckObject();
		synchronized (this) {
			NsetLocalTime(hour, min, seconds, hundreds);
		}
	}
	
	public void setLocalTime(Date date) throws NotesException {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar months start at 0, hence the +1: a March date gives MONTH 2 and sends 3. The
		// Calendar uses the JVM's default time zone.
		setLocalDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		// Milliseconds become hundredths by integer division, dropping the remainder, so 987 ms
		// sends 98. The date and the time reach the back-end in two separately locked calls.
		setLocalTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), c.get(Calendar.MILLISECOND) / 10);
	}

	public Date toJavaDate() throws NotesException {
		CheckObject();
		synchronized (this) {
			// The native long is read as milliseconds since the epoch, as java.util.Date expects.
			return new Date(NtoJavaDate());
		}
	}

	public lotus.domino.Session getParent() throws NotesException {
		CheckObject();
		return session;
	}

	public String getGMTTime() throws NotesException {
		CheckObject();
		String s;
		synchronized (this) {
			s = PropGetString(1261);
		}
		return s;
	}
	
	public boolean isDST() throws NotesException {
		CheckObject();
		boolean b;
		synchronized (this) {
			b = PropGetBool(1265);
		}
		return b;
	}
	
	public String getLocalTime() throws NotesException {
		CheckObject();
		String s;
		synchronized (this) {
			s = PropGetString(1260);
		}
		return s;
	}
	
	public String toString() {
		String s;
		try {
			s = getLocalTime();
		}
		catch (Exception e) {
			// Any exception from getLocalTime gives null.
			s = null;
		}
		return s;
	}
	
	public void setLocalTime(String time) throws NotesException {
		CheckObject();
		synchronized (this) {
			// Writes the same property id that getLocalTime reads.
			PropSetString(1260, time);
		}
	}
	
	public int getTimeZone() throws NotesException {
		CheckObject();
		int i;
		synchronized (this) {
			i = PropGetInt(1264);
		}
		return i;
	}
	
	public String getZoneTime() throws NotesException {
		CheckObject();
		String s;
		synchronized (this) {
			s = PropGetString(1278);
		}
		return s;
	}
	
	public String getDateOnly() throws NotesException {
		CheckObject();
		String s;
		synchronized (this) {
			s = PropGetString(1279);
		}
		return s;
	}
	
	public String getTimeOnly() throws NotesException {
		CheckObject();
		String s;
		synchronized (this) {
			s = PropGetString(1900);
		}
		return s;
	}
	
}
