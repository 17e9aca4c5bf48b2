/*
 * Wraps one column of a view as a handle-based object whose getters each call CheckObject and then
 * read one numbered property through PropGetString, PropGetInt or PropGetBool. The constructor
 * ties the column to its View by calling AddColumn. recycle and finalize call RemoveColumn before
 * releasing the base object, so the view's column list and the column's lifetime stay in step.
 * Every getter except getParent runs CheckObject before its read, and toString turns any failure
 * of getTitle into null.
 */
package lotus.domino.local;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

public class ViewColumn extends NotesBase implements lotus.domino.ViewColumn
{

  /**
   * Set once by the constructor and returned by getParent; transient, so Java serialization skips
   * it. recycle and finalize dereference it, and a column built with the no-argument constructor
   * leaves it null.
   */
  transient private View view;



  // package constructs

  ViewColumn()
    throws NotesException
  {
  }



  ViewColumn(View vp_View, int newColHandle)
    throws NotesException
  {
    // The base object receives the native handle before the null check, so the handle is passed up
    // even when the view argument is then rejected.
    super(newColHandle, 15);

    // validate

    if (vp_View == null)
    {
      // A null view is rejected with error 4407 and a message looked up by key, before the field
      // is set or the column is registered.
      throw (new NotesException(4407, JavaString.getString("missing_view_object")));
    }

    // keep track of the view it belongs to

    view = vp_View;
    // Registering with the view last means only a column whose view field is already set reaches
    // the view's list.
    view.AddColumn(this);
  }


  void InternalRecycle()
    throws NotesException
  {
    super.Recycle();
  }


  public void recycle()
    throws NotesException
  {
    // Any NotesException from unregistering or releasing is swallowed, so recycle returns
    // normally; if RemoveColumn throws, InternalRecycle is skipped.
    try
    {
      view.RemoveColumn(this);
      InternalRecycle();
    }
    catch (NotesException e)
    {
      // ignore exception
    }
  }


  void InternalFinalize()
    throws NotesException
  {
    super.finalize();
  }


  /**
   * Unlike recycle, nothing is caught here: a failure in RemoveColumn propagates and
   * InternalFinalize does not run.
   */
  public void finalize()
    throws NotesException
  {
    // First remove from parent's list

    view.RemoveColumn(this);

    // Call base class version
    InternalFinalize();
  }


  // public methods start

  // title

  public String getTitle()
    throws NotesException
  {
    CheckObject();
    // Each getter below follows this pattern of CheckObject and then one numbered read; the number
    // alone selects which value comes back, so changing it changes the property read.
    return (PropGetString(1430));
  }

  // overridden from Object

  public String toString()
  {
    String s;
    // toString cannot declare NotesException, so any Exception from getTitle is caught and null is
    // returned instead.
    try
    {
       s = getTitle();
    }
    catch (Exception t)
    {
      s = null;
    }
    return(s);
  }

  public String getItemName() throws NotesException
  {
    CheckObject();
    return (PropGetString(1431));
  }

  public int getPosition() throws NotesException
  {
    CheckObject();
    return (PropGetInt(1432));
  }

  public String getFormula()
    throws NotesException
  {
    CheckObject();
    return (PropGetString(1433));
  }

  public boolean isSorted()
    throws NotesException
  {
    CheckObject();
    return (PropGetBool(1434));
  }

  public boolean isCategory()
    throws NotesException
  {
    CheckObject();
    return (PropGetBool(1435));
  }

  public boolean isHidden()
    throws NotesException
  {
    CheckObject();
    return (PropGetBool(1436));
  }

  public boolean isResponse()
    throws NotesException
  {
    CheckObject();
    return (PropGetBool(1437));
  }

  public int getWidth()
    throws NotesException
  {
    CheckObject();
    return (PropGetInt(1438));
  }

  public boolean isField()
    throws NotesException
  {
    CheckObject();
    return (PropGetBool(1930));
  }

  public boolean isFormula()
    throws NotesException
  {
    CheckObject();
    return (PropGetBool(1931));
  }

  public boolean isSortDescending()
    throws NotesException
  {
    CheckObject();
    return (PropGetBool(1884));
  }

  public boolean isHideDetail()
    throws NotesException
  {
    CheckObject();
    return (PropGetBool(1885));
  }

  public boolean isIcon()
    throws NotesException
  {
    CheckObject();
    return (PropGetBool(1886));
  }

  public boolean isResize()
    throws NotesException
  {
    CheckObject();
    return (PropGetBool(1887));
  }

  public boolean isResortAscending()
    throws NotesException
  {
    CheckObject();
    return (PropGetBool(1888));
  }

  public boolean isResortDescending()
    throws NotesException
  {
    CheckObject();
    return (PropGetBool(1889));
  }

  public boolean isShowTwistie()
    throws NotesException
  {
    CheckObject();
    return (PropGetBool(1890));
  }

  public boolean isResortToView()
    throws NotesException
  {
    CheckObject();
    return (PropGetBool(1891));
  }

  public boolean isSecondaryResort()
    throws NotesException
  {
    CheckObject();
    return (PropGetBool(1892));
  }

  public boolean isSecondaryResortDescending()
    throws NotesException
  {
    CheckObject();
    return (PropGetBool(1893));
  }

  public boolean isCaseSensitiveSort()
    throws NotesException
  {
    CheckObject();
    return (PropGetBool(1894));
  }

  public boolean isAccentSensitiveSort()
    throws NotesException
  {
    CheckObject();
    return (PropGetBool(1895));
  }

  public String getFontFace()
    throws NotesException
  {
    CheckObject();
    return (PropGetString(1896));
  }

  public int getListSep()
    throws NotesException
  {
    CheckObject();
    return (PropGetInt(1881));
  }

  public int getAlignment()
    throws NotesException
  {
    CheckObject();
    return (PropGetInt(1882));
  }

  public int getHeaderAlignment()
    throws NotesException
  {
    CheckObject();
    return (PropGetInt(1883));
  }

  public int getFontStyle()
    throws NotesException
  {
    CheckObject();
    return (PropGetInt(1897));
  }

  public int getFontColor()
    throws NotesException
  {
    CheckObject();
    return (PropGetInt(1898));
  }

  public int getFontPointSize()
    throws NotesException
  {
    CheckObject();
    return (PropGetInt(1905));
  }

  public int getNumberDigits()
    throws NotesException
  {
    CheckObject();
    return (PropGetInt(1906));
  }

  public int getNumberFormat()
    throws NotesException
  {
    CheckObject();
    return (PropGetInt(1907));
  }

  public int getNumberAttrib()
    throws NotesException
  {
    CheckObject();
    return (PropGetInt(1908));
  }

  public int getDateFmt()
    throws NotesException
  {
    CheckObject();
    return (PropGetInt(1909));
  }

  public int getTimeFmt()
    throws NotesException
  {
    CheckObject();
    return (PropGetInt(1910));
  }

  public int getTimeZoneFmt()
    throws NotesException
  {
    CheckObject();
    return (PropGetInt(1911));
  }

  public int getTimeDateFmt()
    throws NotesException
  {
    CheckObject();
    return (PropGetInt(1912));
  }

  public lotus.domino.View getParent()
    throws NotesException
  {
    // There is no CheckObject here, so the view is returned even after recycle, which never clears
    // this field.
    return (view);
  }

}
