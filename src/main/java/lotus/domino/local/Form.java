/*
 * Wraps a native form handle registered with its owning Database, and reads and writes the form's
 * settings through numeric native property codes. Each accessor except getParent calls CheckObject
 * and locks this instance before the native call. The list getters copy the native string array
 * into a Vector, returning an empty Vector when the array is null or empty. remove deletes the
 * native form first, then deregisters and finalizes the wrapper.
 */
package lotus.domino.local;

import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

public class Form extends NotesBase
  implements lotus.domino.Form
{
  private native void Nremove();

  private native String NGetNotesUrl();

  private native int NGetFieldType(String fieldName);

  /**
   * Owning database; it holds this wrapper in its registry from construction until finalize or
   * recycle, and stays null only with the no-argument constructor.
   */
  private transient Database database = null;

  Form()
    throws NotesException
  {
  }

  Form(Database parent, int handle) throws NotesException {
    super(handle, 20);
    if (parent == null) {
      throw new NotesException(4405, JavaString.getString("missing_db_object"));
    }

    this.database = parent;
    // Registration lets the database track the wrapper; finalize, recycle and remove each take it
    // out again.
    parent.AddObject(this);
  }

  void InternalFinalize()
    throws NotesException
  {
    super.finalize();
  }

  public void finalize() throws NotesException {
    // Deregistering comes before base finalization, so the database never lists a released
    // wrapper.
    this.database.RemoveObject(this);
    InternalFinalize();
  }

  void InternalRecycle() throws NotesException {
    super.Recycle();
  }

  public void recycle() throws NotesException {
    try {
      this.database.RemoveObject(this);
      InternalRecycle();
    } catch (NotesException e) {
      // A NotesException from either step is caught and discarded, so recycle returns quietly on
      // failure.
      return;
    }
  }

  public void remove() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      // The native form is deleted before the Java side is torn down; if Nremove throws, the
      // wrapper stays registered and usable.
      Nremove();

      this.database.RemoveObject(this);
      finalize();
    }
  }

  public boolean isSubForm() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      return PropGetBool(1640);
    }
  }

  public String getName() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      return PropGetString(1641);
    }
  }

  public String toString() {
    String str = null;
    try {
      str = getName();
    } catch (Exception e) {
    }
    // If getName throws, toString returns null instead of propagating the exception.
    return str;
  }

  public Vector getAliases() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      String[] names;
      Vector values;
      // A null or empty array gives an empty Vector with capacity 1; otherwise the Vector is sized
      // to the array, so two aliases give a Vector of exactly those two.
      if (((names = PropGetStringArray(1642)) != null) && (names.length > 0)) {
        values = new Vector(names.length, 1);
        for (int i = 0; i < names.length; i++)
          values.addElement(names[i]);
      }
      else {
        values = new Vector(1);
      }

      return values;
    }
  }

  public Vector getReaders() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      String[] names;
      Vector values;
      if (((names = PropGetStringArray(1643)) != null) && (names.length > 0)) {
        values = new Vector(names.length, 1);
        for (int i = 0; i < names.length; i++)
          values.addElement(names[i]);
      }
      else {
        values = new Vector(1);
      }

      return values;
    }
  }

  public void setReaders(Vector readers) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      // This writes the same property code that getReaders reads, so a later getReaders returns
      // the list as native code stored it.
      PropSetVector(1643, readers);
    }
  }

  public Vector getFormUsers() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      String[] names;
      Vector values;
      if (((names = PropGetStringArray(1644)) != null) && (names.length > 0)) {
        values = new Vector(names.length, 1);
        for (int i = 0; i < names.length; i++)
          values.addElement(names[i]);
      }
      else {
        values = new Vector(1);
      }

      return values;
    }
  }

  public void setFormUsers(Vector users) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      PropSetVector(1644, users);
    }
  }

  public Vector getFields() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      String[] names;
      Vector values;
      if (((names = PropGetStringArray(1646)) != null) && (names.length > 0)) {
        values = new Vector(names.length, 1);
        // Same conversion as the other list getters, written as a for-each loop.
        for (String str : names)
          values.addElement(str);
      }
      else {
        values = new Vector(1);
      }

      return values;
    }
  }

  public boolean isProtectReaders() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      return PropGetBool(1647);
    }
  }

  public void setProtectReaders(boolean protect) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      PropSetBool(1647, protect);
    }
  }

  public boolean isProtectUsers() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      return PropGetBool(1648);
    }
  }

  public void setProtectUsers(boolean protect) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      PropSetBool(1648, protect);
    }
  }

  public lotus.domino.Database getParent()
    throws NotesException
  {
    // Returns the stored field directly, with no CheckObject, no lock and no native call.
    return this.database;
  }

  public String getURL() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      // The URL is built natively on each call; nothing is cached in Java.
      return NGetNotesUrl();
    }
  }

  public int getFieldType(String fieldName) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      // The field name goes to native code unchanged, and the int that comes back is returned as
      // it is.
      return NGetFieldType(fieldName);
    }
  }
}
