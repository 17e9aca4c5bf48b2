package lotus.domino.local;

import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

public class Form extends NotesBase
  implements lotus.domino.Form
{
  private native void Nremove();

  private native String NGetNotesUrl();

  private native int NGetFieldType(String paramString);

  private transient Database database = null;

  Form()
    throws NotesException
  {
  }

  Form(Database paramDatabase, int paramInt) throws NotesException {
    super(paramInt, 20);
    if (paramDatabase == null) {
      throw new NotesException(4405, JavaString.getString("missing_db_object"));
    }

    this.database = paramDatabase;
    paramDatabase.AddObject(this);
  }

  void InternalFinalize()
    throws NotesException
  {
    super.finalize();
  }

  public void finalize() throws NotesException {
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
    } catch (NotesException localNotesException) {
      return;
    }
  }

  public void remove() throws NotesException {
    CheckObject();
    synchronized (this)
    {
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
    } catch (Exception localException) {
    }
    return str;
  }

  public Vector getAliases() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      String[] arrayOfString;
      Vector localVector;
      if (((arrayOfString = PropGetStringArray(1642)) != null) && (arrayOfString.length > 0)) {
        localVector = new Vector(arrayOfString.length, 1);
        for (int i = 0; i < arrayOfString.length; i++)
          localVector.addElement(arrayOfString[i]);
      }
      else {
        localVector = new Vector(1);
      }

      return localVector;
    }
  }

  public Vector getReaders() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      String[] arrayOfString;
      Vector localVector;
      if (((arrayOfString = PropGetStringArray(1643)) != null) && (arrayOfString.length > 0)) {
        localVector = new Vector(arrayOfString.length, 1);
        for (int i = 0; i < arrayOfString.length; i++)
          localVector.addElement(arrayOfString[i]);
      }
      else {
        localVector = new Vector(1);
      }

      return localVector;
    }
  }

  public void setReaders(Vector paramVector) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      PropSetVector(1643, paramVector);
    }
  }

  public Vector getFormUsers() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      String[] arrayOfString;
      Vector localVector;
      if (((arrayOfString = PropGetStringArray(1644)) != null) && (arrayOfString.length > 0)) {
        localVector = new Vector(arrayOfString.length, 1);
        for (int i = 0; i < arrayOfString.length; i++)
          localVector.addElement(arrayOfString[i]);
      }
      else {
        localVector = new Vector(1);
      }

      return localVector;
    }
  }

  public void setFormUsers(Vector paramVector) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      PropSetVector(1644, paramVector);
    }
  }

  public Vector getFields() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      String[] arrayOfString1;
      Vector localVector;
      if (((arrayOfString1 = PropGetStringArray(1646)) != null) && (arrayOfString1.length > 0)) {
        localVector = new Vector(arrayOfString1.length, 1);
        for (String str : arrayOfString1)
          localVector.addElement(str);
      }
      else {
        localVector = new Vector(1);
      }

      return localVector;
    }
  }

  public boolean isProtectReaders() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      return PropGetBool(1647);
    }
  }

  public void setProtectReaders(boolean paramBoolean) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      PropSetBool(1647, paramBoolean);
    }
  }

  public boolean isProtectUsers() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      return PropGetBool(1648);
    }
  }

  public void setProtectUsers(boolean paramBoolean) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      PropSetBool(1648, paramBoolean);
    }
  }

  public lotus.domino.Database getParent()
    throws NotesException
  {
    return this.database;
  }

  public String getURL() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      return NGetNotesUrl();
    }
  }

  public int getFieldType(String paramString) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      return NGetFieldType(paramString);
    }
  }
}
