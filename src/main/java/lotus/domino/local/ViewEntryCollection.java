/*
 * Wraps a native collection of view entries and hands out ViewEntry objects, each built with this
 * collection as its parent, so each is registered with the same View. A cursor field, currEntry,
 * remembers the last entry returned by the positioning calls. The no-argument getNextEntry and
 * getPrevEntry step from that cursor, and FTSearch and removeAll reset it. The cursor is null
 * until a first positioning call succeeds. Bulk operations such as removeAll, updateAll, stampAll
 * and the folder calls delegate to native methods, and most public calls run CheckObject and hold
 * the collection's monitor around native code.
 */
package lotus.domino.local;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

public class ViewEntryCollection extends NotesBase implements lotus.domino.ViewEntryCollection
{

  transient View parentView;

  /**
   * Positioning calls replace this cursor only when native code returns a non-zero handle; a zero
   * handle returns null and leaves the cursor where it was.
   */
  private transient ViewEntry currEntry;



  // package constructs

  ViewEntryCollection()
    throws NotesException
  {
  }



  ViewEntryCollection(View vp_View, int colHandle)
    throws NotesException
  {
    super(colHandle, 29);

    // validate

    if (vp_View == null)
    {
      throw (new NotesException(4407, JavaString.getString("missing_view_object")));
    }

    // keep track of the view it belongs to

    parentView = vp_View;
    // Registers the collection with its View; recycle and finalize remove it again before the base
    // object is released.
    parentView.AddObject(this);
  }



  //  package InternalFinalize()

  void InternalFinalize()
    throws NotesException
  {
    super.finalize();
  }



  //  public finalize()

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

  // getFirstEntry

  public lotus.domino.ViewEntry getFirstEntry()
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      // A zero handle means no entry and yields null. A non-zero handle becomes a new ViewEntry
      // with no CollectionPos, which also becomes the cursor.
      int p_EntryHandle = NgetFirstEntry();
      if (p_EntryHandle != 0)
      {
        currEntry = new ViewEntry(this, p_EntryHandle, null);
        return (currEntry);
      }
      else
      {
        return (null);
      }
    }
  }

  private native int NgetFirstEntry();


  // getLastEntry

  public lotus.domino.ViewEntry getLastEntry()
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      int p_EntryHandle = NgetLastEntry();
      if (p_EntryHandle != 0)
      {
        currEntry = new ViewEntry(this, p_EntryHandle, null);
        return (currEntry);
      }
      else
      {
        return (null);
      }
    }
  }

  private native int NgetLastEntry();


  // getNextEntry( viewentry )

  public lotus.domino.ViewEntry getNextEntry(lotus.domino.ViewEntry vp_Entry)
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      // A null argument fails with 4446 before any native call.
      if (vp_Entry == null)
      {
        throw (new NotesException(4446, JavaString.getString("missing_viewentry_object")));
      }

      // check for possible deletion of argument by user

      try
      {
        ((NotesBase)vp_Entry).CheckObject();
      }
      catch (NotesException e)
      {
        // If CheckObject on the argument fails with 4376, the failure is reported as 4466 with the
        // arg_deleted message. Any other failure is rethrown unchanged.
        if (e.id == 4376)
        {
          throw (new NotesException(4466, JavaString.getString("arg_deleted")));
        }
        else
          throw (e);
      }

      // The cast requires this package's ViewEntry; the native step starts from the argument, not
      // from currEntry.
      int p_EntryHandle = NgetNextEntry((ViewEntry)vp_Entry);
      if (p_EntryHandle != 0)
      {
        currEntry = new ViewEntry(this, p_EntryHandle, null);
        return (currEntry);
      }
      else
      {
        return (null);
      }
    }
  }

  private native int NgetNextEntry(ViewEntry vp_Entry);


  // getPrevEntry( viewentry )

  public lotus.domino.ViewEntry getPrevEntry(lotus.domino.ViewEntry vp_Entry)
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      if (vp_Entry == null)
      {
        throw (new NotesException(4446, JavaString.getString("missing_viewentry_object")));
      }

      // check for possible deletion of argument by user

      try
      {
        ((NotesBase)vp_Entry).CheckObject();
      }
      catch (NotesException e)
      {
        if (e.id == 4376)
        {
          throw (new NotesException(4466, JavaString.getString("arg_deleted")));
        }
        else
          throw (e);
      }

      int p_EntryHandle = NgetPrevEntry((ViewEntry)vp_Entry);
      if (p_EntryHandle != 0)
      {
        currEntry = new ViewEntry(this, p_EntryHandle, null);
        return (currEntry);
      }
      else
      {
        return (null);
      }
    }
  }

  private native int NgetPrevEntry(ViewEntry vp_Entry);


  // getNthEntry

  public lotus.domino.ViewEntry getNthEntry(int n)
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      // n goes to native code unchanged; a zero handle gives null and keeps the cursor.
      int p_EntryHandle = NgetNthEntry(n);
      if (p_EntryHandle != 0)
      {
        currEntry = new ViewEntry(this, p_EntryHandle, null);
        return (currEntry);
      }
      else
      {
        return (null);
      }
    }
  }

  private native int NgetNthEntry(int n);


  // getNextEntry()

  public lotus.domino.ViewEntry getNextEntry()
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      // Without a cursor, for example right after construction, FTSearch or removeAll, this
      // returns null instead of starting at the first entry.
      if (currEntry != null)
      {
        int p_EntryHandle = NgetNextEntry(currEntry);
        if (p_EntryHandle != 0)
        {
          currEntry = new ViewEntry(this, p_EntryHandle, null);
          return (currEntry);
        }
        else
          return (null);
      }
      else
      {
        return (null);
      }
    }
  }


  // getPrevEntry()

  public lotus.domino.ViewEntry getPrevEntry()
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      if (currEntry != null)
      {
        int p_EntryHandle = NgetPrevEntry(currEntry);
        if (p_EntryHandle != 0)
        {
          currEntry = new ViewEntry(this, p_EntryHandle, null);
          return (currEntry);
        }
        else
          return (null);
      }
      else
      {
        return (null);
      }
    }
  }



  // getEntry

  public lotus.domino.ViewEntry getEntry(Object vp_Entry)
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      // validateObjArg checks the argument with false before it reaches native code, as in
      // addEntry, whereas deleteEntry passes true.
      validateObjArg(vp_Entry, false);

      int p_EntryHandle = NgetEntry(vp_Entry);
      if (p_EntryHandle != 0)
      {
        currEntry = new ViewEntry(this, p_EntryHandle, null);
        return (currEntry);
      }
      else
      {
        return (null);
      }
    }
  }

  private native int NgetEntry(Object vp_Entry);



  // addEntry

  public void addEntry(Object vp_Entry)
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      validateObjArg(vp_Entry, false);
      NaddEntry(vp_Entry);
    }
  }

  private native void NaddEntry(Object vp_Entry);


  // addEntry

  public void addEntry(Object vp_Entry, boolean before)
    throws NotesException
  {
    // Delegates to the one-argument form, which does the checks and the native add.
    addEntry(vp_Entry);
  }


  // deleteEntry

  public void deleteEntry(lotus.domino.ViewEntry vp_Entry)
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      // The cast requires this package's ViewEntry; another implementation fails with
      // ClassCastException before validation.
      validateObjArg((ViewEntry)vp_Entry, true);
      NdeleteEntry((ViewEntry)vp_Entry);
    }
  }

  private native void NdeleteEntry(ViewEntry vp_Entry);


  // FTSearch

  public void FTSearch(String query)
    throws NotesException
  {
    // Passes a maxDocs of 0 when no limit is given.
    FTSearch(query, 0);
  }


  // FTSearch

  public void FTSearch(String query, int maxDocs)
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      NFTSearch(query, maxDocs);
      // The cursor is cleared after the search, so getNextEntry() and getPrevEntry() return null
      // until a positioning call sets it again.
      currEntry = null;
    }
  }

  private native void NFTSearch(String query, int maxDocs);


  // removeAll

  public void removeAll(boolean force)
    throws NotesException
  {
    CheckObject();

    // First, delete the shell object for every document in the collection

    ViewEntry e = (ViewEntry)getFirstEntry();
    while (e != null)
    {
      Document d = (Document)e.getDocument();
			d.finalize();
      e = (ViewEntry)getNextEntry();
    }

    // Second, delete the documents themselves
    synchronized(this)
    {
      // The native removal runs under the monitor, and the cursor is cleared afterwards.
      NremoveAll(force);
      currEntry = null;
    }
  }

  private native void NremoveAll(boolean force);


  // updateAll

  public void updateAll()
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      NupdateAll();
    }
  }

  private native void NupdateAll();



  // stampAll

  public void stampAll(String itemName, Object value)
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      NstampAll(itemName, value);
    }
  }

  private native void NstampAll(String itemName, Object value);


  // putAllInFolder( foldername )

  public void putAllInFolder(String folder)
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      // The one-argument form passes create as true.
      NputAllInFolder(folder, true);
    }
  }


  // putAllInFolder( foldername )

  public void putAllInFolder(String folder, boolean create)
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      NputAllInFolder(folder, create);
    }
  }

  private native void NputAllInFolder(String folder, boolean create);


  // removeAllFromFolder( foldername )

  public void removeAllFromFolder(String folder)
    throws NotesException
  {
    CheckObject();
    synchronized(this)
    {
      NremoveAllFromFolder(folder);
    }
  }

  private native void NremoveAllFromFolder(String folder);


  //  getCount

  public int getCount()
                throws NotesException
  {
    CheckObject();
    synchronized(this)
	{
      return (PropGetInt(2030));
    }
  }


  //  getQuery

  public String getQuery()
                throws NotesException
  {
    CheckObject();
    synchronized(this)
	{
      return (PropGetString(2032));
    }
  }

  
  

  public lotus.domino.View getParent()
    throws NotesException
  {
    // Unlike ViewColumn.getParent, this checks the collection before returning its view.
    CheckObject();
    return (parentView);
  }

}
