/*
 * Wraps a native date-time object. Most public methods first call CheckObject, then run one native
 * call or one numbered property read or write inside synchronized(this), so these calls on a
 * single instance do not overlap. The session-taking constructors register the instance with its
 * session, and recycle unregisters it before the base class releases the native object. The adjust
 * and set methods change the stored value in place, while the getters return strings or numbers
 * produced natively.
 */
package lotus.notes;

public class DateTime extends NotesBase {
	/**
	 * Shifts the stored value by the given counts; each adjust method passes zero for every unit
	 * except the one it changes.
	 */
	private native void NadjustTime(boolean dls, int years, int months, int days,
			int hours, int minutes, int seconds);

	private native void NconvertToZone(int timezone, boolean dls);

	private native void NsetAnyDate();

	private native void NsetAnyTime();

	private native void NsetNow();

	private native int NtimeDifference(lotus.notes.DateTime dt2);

	private native void NsetLocalTime(int hour, int min, int seconds, int hundreds);

	private native void NsetLocalDate(int year, int month, int day, boolean granularity);

	/**
	 * Owning session, set only by the session-taking constructors; transient, so Java
	 * serialization leaves it out.
	 */
	transient Session session;
	
	protected DateTime(int parent) throws NotesException {
		super(parent, 8);
	}
	
	protected DateTime(Session session, int parent, String text) throws NotesException {
		super(parent, 8);
		this.session = session;
		session.AddObject(this);
	}
	
	protected DateTime(Session session, int parent) throws NotesException
	{
		super(parent, 8);
		this.session = session;
		session.AddObject(this);
	}
	
	/**
	 * A NotesException while unregistering is swallowed, and the finally block releases the native
	 * object even when unregistering fails.
	 */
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
	
	public int GetCppObj() {
		return super.GetCppObj();
	}
	
	/**
	 * The one-argument adjust methods pass false for dls and repeat the check in the overload they
	 * call; adjustHour(3) ends as NadjustTime(false, 0, 0, 0, 3, 0, 0).
	 */
	public void adjustHour(int n) throws NotesException {
		CheckObject();
		adjustHour(n, false);
	}
	
	public void adjustHour(int n, boolean dls) throws NotesException {
		CheckObject();
		synchronized (this) {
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
	 * Only this object's lock is held; dt2 goes to native code as is, with no CheckObject on it.
	 */
	public int timeDifference(DateTime dt2) throws NotesException {
		CheckObject();
		int h ;
		synchronized (this) {
			h = NtimeDifference(dt2);
		}
		return h;
	}
	
	/**
	 * The date fields go to native code unchecked; no range check happens in Java.
	 */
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
	
	public String getGMTTime() throws NotesException {
		CheckObject();
		String s;
		synchronized (this) {
			// Each getter reads one property by numeric id through the base class, and the id
			// alone selects which value is returned.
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
	
	/**
	 * Returns the local-time string, or null when reading it throws any exception, so printing the
	 * object does not throw.
	 */
	public String toString() {
		String s;
		try {
			s = getLocalTime();
		}
		catch (Exception e) {
			s = null;
		}
		return s;
	}
	
	/**
	 * Writes the same numbered property that getLocalTime reads, so a later getLocalTime returns
	 * the value stored natively for this string.
	 */
	public void setLocalTime(String time) throws NotesException {
		CheckObject();
		synchronized (this) {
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
