/*
 * Represents one entry reached through a view, a view navigator or a view entry collection. It
 * holds the native entry handle, its owner, the owning View and that view's database. The
 * constructor resolves the View from whichever owner it is given and registers the entry with that
 * View through AddObject. recycle and finalize call RemoveObject before releasing the base object.
 * Each property getter calls CheckObject and then reads one numbered property while holding the
 * entry's own monitor, and getDocument turns a returned document handle into a Document through
 * the database.
 */
package lotus.domino.local;

import java.util.Vector;

import lotus.domino.NotesException;

public class ViewEntry extends NotesBase implements lotus.domino.ViewEntry
{

  /**
   * Holds the object passed to the constructor as-is, which getParent returns; parentView and
   * parentDB are derived from it at construction.
   */
  transient Object parent;
  transient View parentView;
  transient Database parentDB;

  /**
   * Stays null when the constructor gets no position; otherwise it is a new CollectionPos filled
   * by copyPos, so the caller's instance is not shared.
   */
  transient CollectionPos pos;



  // package constructs

  ViewEntry()
    throws NotesException
  {
  }


  ViewEntry(Object vp_Parent, int vp_ViewEntryHandle, CollectionPos pPos)
    throws NotesException
  {
    super(vp_ViewEntryHandle, 25);

    // validate

    if (vp_Parent == null)
    {
      throw (new NotesException(4408, "Missing parent object"));
    }

    // keep track of the parent which must be of type view, navigator, or collection

    parent = vp_Parent;

    // The owner type picks where the View comes from: a navigator or collection supplies its
    // parentView field. Anything else is cast to View, so an object of another type fails here
    // with ClassCastException.
    if (vp_Parent instanceof ViewNavigator)
    {
      parentView = ((ViewNavigator)vp_Parent).parentView;
    }
    else if (vp_Parent instanceof ViewEntryCollection)
    {
      parentView = ((ViewEntryCollection)vp_Parent).parentView;
    }
    else
    {
      parentView = (View)vp_Parent;
    }
    // Read once here; getDocument relies on it to resolve document handles.
    parentDB = parentView.database;

    // also save the position of entry in parent collection

    if(pPos != null)
    {
      pos = new CollectionPos();
      pos.copyPos(pPos);
    }

    // Registration comes last because AddObject is called on parentView, which is only known after
    // the branch above.
    parentView.AddObject(this);
  }



  View
  getParentView()
  {
    return parentView;
  }

  //  package InternalFinalize()

  void InternalFinalize()
    throws NotesException
  {
    super.finalize();
  }


  public void finalize()
    throws NotesException
  {
    // First remove from parent's list

    parentView.RemoveObject(this);

    // Call base class version
    InternalFinalize();
  }

  //  package InternalRecycle()

  void InternalRecycle()
    throws NotesException
  {
    super.Recycle();
  }

  //  public recycle()

  public void recycle()
    throws NotesException
  {
    // NotesException from unregistering or releasing is swallowed; if RemoveObject throws,
    // InternalRecycle does not run.
    try
    {
      parentView.RemoveObject(this);
      InternalRecycle();
    }
    catch (NotesException e)
    {
      // ignore exception
    }
  }



  // public methods start

  // note id

  public String getNoteID() throws NotesException
  {
    CheckObject();
    // Each read takes this entry's monitor, so concurrent calls on one entry run one at a time.
    synchronized(this)
    {
      return (PropGetString(1988));
    }
  }


  // universal id

  public String getUniversalID()
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      return (PropGetString(1989));
    }
  }

  // position

  public String getPosition(char separator)
  {
    // The char becomes a one-character String for the native call, so '.' becomes "."; unlike the
    // other getters there is no CheckObject and no declared NotesException.
    String ss = String.valueOf(separator);
    synchronized(this)
    {
      return (NgetPosition(ss));
    }
  }

  private native String NgetPosition(String separator);


  // isDocument

  public boolean isDocument()
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      return (PropGetBool(1977));
    }
  }


  // isCategory

  public boolean isCategory()
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      return (PropGetBool(1978));
    }
  }


  // isTotal

  public boolean isTotal()
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      return (PropGetBool(1979));
    }
  }


  // isConflict

  public boolean isConflict()
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      return (PropGetBool(1980));
    }
  }


  // getSiblingCount

  public int getSiblingCount()
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      return (PropGetInt(1982));
    }
  }


  // getChildCount

  public int getChildCount()
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      return (PropGetInt(1983));
    }
  }


  // getDescendantCount

  public int getDescendantCount()
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      return (PropGetInt(1984));
    }
  }


  // getIndentLevel

  public int getIndentLevel()
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      return (PropGetInt(1985));
    }
  }


  // getColumnIndentLevel

  public int getColumnIndentLevel()
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      return (PropGetInt(1994));
    }
  }


  // getFTSearchScore

  public int getFTSearchScore()
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      return (PropGetInt(1986));
    }
  }


  // getParent

  public Object getParent()
  {
    return parent;
  }



  // getDocument

  public lotus.domino.Document getDocument()
    throws NotesException
  {
    CheckObject();
    synchronized(this){
      // A zero handle, or a missing database, gives null instead of a Document; otherwise the
      // database finds or creates the wrapper for that handle.
      int p_DocHandle = PropGetAdt(1991);
      if (p_DocHandle == 0 || parentDB == null)
      {
         return(null);
      }
      return(parentDB.FindOrCreateDocument(p_DocHandle));
    }
  }



  // getColumnValues

  public Vector getColumnValues()
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      return (PropGetVector(1990));
    }
  }


  // isValid

  public boolean isValid()
    throws NotesException
  {
    CheckObject();
    synchronized(this)
	{
      return (PropGetBool(1993));
    }
  }
  

  
}
