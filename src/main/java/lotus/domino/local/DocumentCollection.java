/*
 * Wraps a native document collection handle that belongs to a Database, and provides navigation,
 * full-text search and bulk operations over it. Each public method calls CheckObject, then locks
 * this instance and calls a native N-method. The navigation natives return an int, which the
 * parent Database turns into a Document through FindOrCreateDocument. A shared cursor, currDoc,
 * holds the last document any navigation returned, so the no-argument getNextDocument and
 * getPrevDocument need an earlier positioned call, and FTSearch and removeAll clear it. The
 * constructor registers the wrapper with its Database, and finalize and recycle remove it again.
 */
package lotus.domino.local;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

public class DocumentCollection extends NotesBase implements lotus.domino.DocumentCollection
{
  private native int NgetFirstDocument();

  private native int NgetLastDocument();

  private native int NgetNextDocument(Document doc);

  private native int NgetPrevDocument(Document doc);

  private native int NgetNthDocument(int n);

  private native void NFTSearch(String query, int maxDocs);

  private native void NremoveAll(boolean force);

  private native void NupdateAll();

  private native void NstampAll(String itemName, Object value);

  private native void NputAllInFolder(String folder, boolean create);

  private native void NremoveAllFromFolder(String folder);

  private native int NgetDocument(Document doc);

  private native void NaddDocument(Document doc);

  private native void NdeleteDocument(Document doc);

  /**
   * Owning database, used both for the registry and to turn native results into Document wrappers;
   * stays null only when the no-argument constructor is used.
   */
  private transient Database database = null;
  /**
   * Navigation cursor shared by every getter; the argument-free next and previous calls move from
   * it, and it is guarded by the lock on this instance.
   */
  private transient Document currDoc = null;

  DocumentCollection()
    throws NotesException
  {
  }

  DocumentCollection(Database parent, int handle) throws NotesException
  {
    // The base is given the handle before the parent is checked, so a null parent is rejected
    // after that initialization has already run.
    super(handle, 11);
    if (parent == null) {
      throw new NotesException(4405, JavaString.getString("missing_db_object"));
    }

    this.database = parent;
    // Registration lets the Database track this wrapper; finalize and recycle undo it, so every
    // constructed instance must eventually reach one of them.
    parent.AddObject(this);
  }

  void InternalFinalize()
    throws NotesException
  {
    super.finalize();
  }

  public void finalize() throws NotesException {
    // The wrapper is removed from the database registry before base finalization, so the database
    // never keeps an entry whose native side has been released.
    this.database.RemoveObject(this);
    InternalFinalize();
  }

  void InternalRecycle() throws NotesException {
    super.Recycle();
  }

  public void recycle() throws NotesException {
    // A NotesException from deregistering or from the base recycle is caught and discarded, so a
    // failing recycle returns quietly.
    try {
      this.database.RemoveObject(this);
      InternalRecycle();
    } catch (NotesException e) {
      return;
    }
  }

  public lotus.domino.Document getFirstDocument()
    throws NotesException
  {
    CheckObject();
    Document found;
    synchronized (this)
    {
      // FindOrCreateDocument can return null when there is no document, and the cursor moves only
      // for a non-null result, so it keeps the last document found.
      found = this.database.FindOrCreateDocument(NgetFirstDocument());
      if (found != null) {
        this.currDoc = found;
      }
    }
    return found;
  }

  public lotus.domino.Document getLastDocument() throws NotesException {
    CheckObject();
    Document found;
    synchronized (this)
    {
      found = this.database.FindOrCreateDocument(NgetLastDocument());
      if (found != null) {
        this.currDoc = found;
      }
    }
    return found;
  }

  public lotus.domino.Document getNextDocument(lotus.domino.Document doc) throws NotesException {
    CheckObject();
    Document found;
    synchronized (this)
    {
      // A null argument is rejected before the argument's own check. If that check fails with id
      // 4376, it is rethrown as 4466 with the arg_deleted message, and any other failure
      // propagates unchanged.
      if (doc == null)
      {
        throw new NotesException(4406, JavaString.getString("missing_document_object"));
      }

      try
      {
        ((NotesBase)doc).CheckObject();
      } catch (NotesException e) {
        if (e.id == 4376)
          throw new NotesException(4466, JavaString.getString("arg_deleted"));

        throw e;
      }

      found = this.database.FindOrCreateDocument(NgetNextDocument((Document)doc));
      if (found != null) {
        this.currDoc = found;
      }
    }
    return found;
  }

  public lotus.domino.Document getPrevDocument(lotus.domino.Document doc) throws NotesException
  {
    CheckObject();
    Document found;
    synchronized (this)
    {
      // Here any exception from the check on doc propagates as it is, with no id remapping.
      if (doc == null) {
        throw new NotesException(4406, JavaString.getString("missing_document_object"));
      }

      ((NotesBase)doc).CheckObject();

      found = this.database.FindOrCreateDocument(NgetPrevDocument((Document)doc));
      if (found != null) {
        this.currDoc = found;
      }
    }
    return found;
  }

  public lotus.domino.Document getNthDocument(int n) throws NotesException {
    CheckObject();
    Document found;
    synchronized (this)
    {
      // n goes to native code unchanged, so range and base handling happen there; a null result
      // leaves the cursor where it was.
      found = this.database.FindOrCreateDocument(NgetNthDocument(n));
      if (found != null) {
        this.currDoc = found;
      }
    }
    return found;
  }

  public lotus.domino.Document getNextDocument() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      // Without a cursor, because there was no positioned call yet or FTSearch or removeAll
      // cleared it, the method returns null and makes no native call.
      if (this.currDoc != null) {
        Document found = this.database.FindOrCreateDocument(NgetNextDocument(this.currDoc));
        if (found != null) {
          this.currDoc = found;
        }
        // Example: after getLastDocument, getNextDocument() returns null and currDoc stays on the
        // last document, so a later getPrevDocument() steps back from it.
        return found;
      }

    }

    return null;
  }

  public lotus.domino.Document getPrevDocument() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      if (this.currDoc != null) {
        Document found = this.database.FindOrCreateDocument(NgetPrevDocument(this.currDoc));
        if (found != null) {
          this.currDoc = found;
        }
        return found;
      }

    }

    return null;
  }

  public lotus.domino.Document getDocument(lotus.domino.Document doc) throws NotesException {
    CheckObject();
    Document found;
    synchronized (this)
    {
      if (doc == null)
      {
        throw new NotesException(4406, JavaString.getString("missing_document_object"));
      }

      try
      {
        ((NotesBase)doc).CheckObject();
      } catch (NotesException e) {
        if (e.id == 4376)
          throw new NotesException(4466, JavaString.getString("arg_deleted"));

        throw e;
      }

      // Returns this collection's wrapper for the document matching doc and makes it the cursor,
      // after the same null and deleted-argument checks as getNextDocument(doc).
      found = this.database.FindOrCreateDocument(NgetDocument((Document)doc));
      if (found != null) {
        this.currDoc = found;
      }
    }
    return found;
  }

  public void addDocument(lotus.domino.Document doc) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      if (doc == null)
      {
        throw new NotesException(4406, JavaString.getString("missing_document_object"));
      }

      try
      {
        ((NotesBase)doc).CheckObject();
      } catch (NotesException e) {
        if (e.id == 4376)
          throw new NotesException(4466, JavaString.getString("arg_deleted"));

        throw e;
      }

      // Adding does not move the cursor.
      NaddDocument((Document)doc);
    }
  }

  public void addDocument(lotus.domino.Document doc, boolean paramBoolean) throws NotesException
  {
    addDocument(doc);
  }

  public void deleteDocument(lotus.domino.Document doc) throws NotesException
  {
    CheckObject();
    synchronized (this)
    {
      if (doc == null)
      {
        throw new NotesException(4406, JavaString.getString("missing_document_object"));
      }

      try
      {
        ((NotesBase)doc).CheckObject();
      } catch (NotesException e) {
        if (e.id == 4376)
          throw new NotesException(4466, JavaString.getString("arg_deleted"));

        throw e;
      }

      NdeleteDocument((Document)doc);
    }
  }

  public void FTSearch(String query) throws NotesException {
    FTSearch(query, 0);
  }

  public void FTSearch(String query, int maxDocs) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      NFTSearch(query, maxDocs);

      // The cursor is cleared because it may refer to a document from before the search; the
      // argument-free next and previous calls return null until a positioned call.
      this.currDoc = null;
    }
  }

  public void removeAll(boolean force) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      // The walk runs inside the lock already held, and the nested synchronized getFirstDocument
      // and getNextDocument calls can enter because Java monitors are reentrant.
      Document doc = (Document)getFirstDocument();
      while (doc != null) {
        // The next document is fetched before doc is finalized, because getNextDocument(doc)
        // checks doc and advances from it.
        Document nextDoc = (Document)getNextDocument(doc);
        doc.finalize();
        doc = nextDoc;
      }
      // Native removal runs only after every wrapper in the walk has been finalized; the walk also
      // moved currDoc, so it is reset afterwards.
      NremoveAll(force);

      this.currDoc = null;
    }
  }

  public void updateAll() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      NupdateAll();
    }
  }

  public void stampAll(String itemName, Object value) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      NstampAll(itemName, value);
    }
  }

  public void putAllInFolder(String folder) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      // The single-argument form always passes true for the create flag.
      NputAllInFolder(folder, true);
    }
  }

  public void putAllInFolder(String folder, boolean create) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      NputAllInFolder(folder, create);
    }
  }

  public void removeAllFromFolder(String folder) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      NremoveAllFromFolder(folder);
    }
  }

  public int getCount() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      // The count is read from the native property each time rather than kept in Java, so it
      // reflects adds and deletes made through the native calls.
      return PropGetInt(1330);
    }
  }

  public boolean isSorted() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      return PropGetBool(1331);
    }
  }

  public String getQuery() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      return PropGetString(1332);
    }
  }

  public lotus.domino.Database getParent() throws NotesException
  {
    CheckObject();
    // Only reads the field set in the constructor, with no lock and no native call.
    return this.database;
  }
}
