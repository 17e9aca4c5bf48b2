/*
 * Wraps a native handle owned by a Session and provides read-only settings, such as currency, date
 * and time flags, separators and display strings, each read from one native property code. Every
 * getter except getParent calls CheckObject and then reads its property directly, with no lock and
 * no Java-side caching, so each value is what native code reports at call time. The wrapper
 * registers with its Session in the constructor and deregisters in recycle and finalize.
 */
package lotus.domino.local;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

public class International extends NotesBase
  implements lotus.domino.International
{
  /**
   * Owning session; it holds the registry entry for this wrapper and is what getParent returns.
   */
  private transient Session session = null;

  International() throws NotesException
  {
  }

  International(Session parentSession, int handle) throws NotesException {
    // The base takes the handle before the session is checked, so a null session is rejected after
    // that initialization.
    super(handle, 21);
    if (parentSession == null) {
      throw new NotesException(4404, JavaString.getString("missing_session_object"));
    }

    this.session = parentSession;
    // Registration with the session is undone by recycle and finalize.
    parentSession.AddObject(this);
  }

  void InternalRecycle() throws NotesException {
    super.Recycle();
  }

  public void recycle() throws NotesException {
    try {
      this.session.RemoveObject(this);
      InternalRecycle();
    } catch (NotesException e) {
      // A NotesException from deregistering or from the base recycle is caught and discarded, so
      // recycle returns quietly.
      return;
    }
  }

  void InternalFinalize()
    throws NotesException
  {
    super.finalize();
  }

  public void finalize() throws NotesException {
    // Deregistering comes before base finalization, so the session never keeps a released wrapper.
    this.session.RemoveObject(this);
    InternalFinalize();
  }

  public boolean isCurrencySuffix() throws NotesException {
    CheckObject();
    // The value is read fresh from native code on each call; repeated calls can differ if the
    // underlying settings change.
    return PropGetBool(1660);
  }

  public boolean isCurrencySpace() throws NotesException {
    CheckObject();
    return PropGetBool(1661);
  }

  public boolean isCurrencyZero() throws NotesException {
    CheckObject();
    return PropGetBool(1662);
  }

  public boolean isTime24Hour() throws NotesException {
    CheckObject();
    return PropGetBool(1663);
  }

  public boolean isDST() throws NotesException {
    CheckObject();
    return PropGetBool(1664);
  }

  public boolean isDateMDY() throws NotesException {
    CheckObject();
    return PropGetBool(1665);
  }

  public boolean isDateDMY() throws NotesException {
    CheckObject();
    return PropGetBool(1666);
  }

  public boolean isDateYMD() throws NotesException {
    CheckObject();
    return PropGetBool(1667);
  }

  public int getCurrencyDigits() throws NotesException {
    CheckObject();
    return PropGetInt(1668);
  }

  /**
   * The native int is returned unchanged, with no conversion in Java.
   */
  public int getTimeZone() throws NotesException {
    CheckObject();
    return PropGetInt(1669);
  }

  public String getAMString() throws NotesException {
    CheckObject();
    return PropGetString(1670);
  }

  public String getPMString() throws NotesException {
    CheckObject();
    return PropGetString(1671);
  }

  public String getCurrencySymbol() throws NotesException {
    CheckObject();
    return PropGetString(1672);
  }

  public String getThousandsSep() throws NotesException {
    CheckObject();
    return PropGetString(1673);
  }

  public String getDecimalSep() throws NotesException {
    CheckObject();
    return PropGetString(1674);
  }

  public String getDateSep() throws NotesException {
    CheckObject();
    return PropGetString(1675);
  }

  public String getTimeSep() throws NotesException {
    CheckObject();
    return PropGetString(1676);
  }

  public String getYesterday() throws NotesException {
    CheckObject();
    return PropGetString(1677);
  }

  public String getToday() throws NotesException {
    CheckObject();
    return PropGetString(1678);
  }

  public String getTomorrow() throws NotesException {
    CheckObject();
    return PropGetString(1679);
  }

  public lotus.domino.Session getParent() throws NotesException {
    CheckObject();
    // Returns the session stored at construction; no native property is read.
    return this.session;
  }
}
