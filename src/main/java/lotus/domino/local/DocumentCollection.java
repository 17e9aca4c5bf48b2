package lotus.domino.local;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

public class DocumentCollection extends NotesBase implements lotus.domino.DocumentCollection
{
  private native int NgetFirstDocument();

  private native int NgetLastDocument();

  private native int NgetNextDocument(Document paramDocument);

  private native int NgetPrevDocument(Document paramDocument);

  private native int NgetNthDocument(int paramInt);

  private native void NFTSearch(String paramString, int paramInt);

  private native void NremoveAll(boolean paramBoolean);

  private native void NupdateAll();

  private native void NstampAll(String paramString, Object paramObject);

  private native void NputAllInFolder(String paramString, boolean paramBoolean);

  private native void NremoveAllFromFolder(String paramString);

  private native int NgetDocument(Document paramDocument);

  private native void NaddDocument(Document paramDocument);

  private native void NdeleteDocument(Document paramDocument);

  private transient Database database = null;
  private transient Document currDoc = null;

  DocumentCollection()
    throws NotesException
  {
  }

  DocumentCollection(Database paramDatabase, int paramInt) throws NotesException
  {
    super(paramInt, 11);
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

  public lotus.domino.Document getFirstDocument()
    throws NotesException
  {
    CheckObject();
    Document localDocument;
    synchronized (this)
    {
      localDocument = (Document)this.database.FindOrCreateDocument(NgetFirstDocument());
      if (localDocument != null) {
        this.currDoc = localDocument;
      }
    }
    return localDocument;
  }

  public lotus.domino.Document getLastDocument() throws NotesException {
    CheckObject();
    Document localDocument;
    synchronized (this)
    {
      localDocument = (Document)this.database.FindOrCreateDocument(NgetLastDocument());
      if (localDocument != null) {
        this.currDoc = localDocument;
      }
    }
    return localDocument;
  }

  public lotus.domino.Document getNextDocument(lotus.domino.Document paramDocument) throws NotesException {
    CheckObject();
    Document localDocument;
    synchronized (this)
    {
      if (paramDocument == null)
      {
        throw new NotesException(4406, JavaString.getString("missing_document_object"));
      }

      try
      {
        ((NotesBase)paramDocument).CheckObject();
      } catch (NotesException localNotesException) {
        if (localNotesException.id == 4376)
          throw new NotesException(4466, JavaString.getString("arg_deleted"));

        throw localNotesException;
      }

      localDocument = (Document)this.database.FindOrCreateDocument(NgetNextDocument((Document)paramDocument));
      if (localDocument != null) {
        this.currDoc = localDocument;
      }
    }
    return localDocument;
  }

  public lotus.domino.Document getPrevDocument(lotus.domino.Document paramDocument) throws NotesException
  {
    CheckObject();
    Document localDocument;
    synchronized (this)
    {
      if (paramDocument == null) {
        throw new NotesException(4406, JavaString.getString("missing_document_object"));
      }

      ((NotesBase)paramDocument).CheckObject();

      localDocument = (Document)this.database.FindOrCreateDocument(NgetPrevDocument((Document)paramDocument));
      if (localDocument != null) {
        this.currDoc = localDocument;
      }
    }
    return localDocument;
  }

  public lotus.domino.Document getNthDocument(int paramInt) throws NotesException {
    CheckObject();
    Document localDocument;
    synchronized (this)
    {
      localDocument = (Document)this.database.FindOrCreateDocument(NgetNthDocument(paramInt));
      if (localDocument != null) {
        this.currDoc = localDocument;
      }
    }
    return localDocument;
  }

  public lotus.domino.Document getNextDocument() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      if (this.currDoc != null) {
        Document localDocument = (Document)this.database.FindOrCreateDocument(NgetNextDocument(this.currDoc));
        if (localDocument != null) {
          this.currDoc = localDocument;
        }
        return localDocument;
      }

    }

    return null;
  }

  public lotus.domino.Document getPrevDocument() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      if (this.currDoc != null) {
        Document localDocument = (Document)this.database.FindOrCreateDocument(NgetPrevDocument(this.currDoc));
        if (localDocument != null) {
          this.currDoc = localDocument;
        }
        return localDocument;
      }

    }

    return null;
  }

  public lotus.domino.Document getDocument(lotus.domino.Document paramDocument) throws NotesException {
    CheckObject();
    Document localDocument;
    synchronized (this)
    {
      if (paramDocument == null)
      {
        throw new NotesException(4406, JavaString.getString("missing_document_object"));
      }

      try
      {
        ((NotesBase)paramDocument).CheckObject();
      } catch (NotesException localNotesException) {
        if (localNotesException.id == 4376)
          throw new NotesException(4466, JavaString.getString("arg_deleted"));

        throw localNotesException;
      }

      localDocument = (Document)this.database.FindOrCreateDocument(NgetDocument((Document)paramDocument));
      if (localDocument != null) {
        this.currDoc = localDocument;
      }
    }
    return localDocument;
  }

  public void addDocument(lotus.domino.Document paramDocument) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      if (paramDocument == null)
      {
        throw new NotesException(4406, JavaString.getString("missing_document_object"));
      }

      try
      {
        ((NotesBase)paramDocument).CheckObject();
      } catch (NotesException localNotesException) {
        if (localNotesException.id == 4376)
          throw new NotesException(4466, JavaString.getString("arg_deleted"));

        throw localNotesException;
      }

      NaddDocument((Document)paramDocument);
    }
  }

  public void addDocument(lotus.domino.Document paramDocument, boolean paramBoolean) throws NotesException
  {
    addDocument(paramDocument);
  }

  public void deleteDocument(lotus.domino.Document paramDocument) throws NotesException
  {
    CheckObject();
    synchronized (this)
    {
      if (paramDocument == null)
      {
        throw new NotesException(4406, JavaString.getString("missing_document_object"));
      }

      try
      {
        ((NotesBase)paramDocument).CheckObject();
      } catch (NotesException localNotesException) {
        if (localNotesException.id == 4376)
          throw new NotesException(4466, JavaString.getString("arg_deleted"));

        throw localNotesException;
      }

      NdeleteDocument((Document)paramDocument);
    }
  }

  public void FTSearch(String paramString) throws NotesException {
    FTSearch(paramString, 0);
  }

  public void FTSearch(String paramString, int paramInt) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      NFTSearch(paramString, paramInt);

      this.currDoc = null;
    }
  }

  public void removeAll(boolean paramBoolean) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      Document localDocument1 = (Document)getFirstDocument();
      while (localDocument1 != null) {
        Document localDocument2 = (Document)getNextDocument(localDocument1);
        localDocument1.finalize();
        localDocument1 = localDocument2;
      }
      NremoveAll(paramBoolean);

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

  public void stampAll(String paramString, Object paramObject) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      NstampAll(paramString, paramObject);
    }
  }

  public void putAllInFolder(String paramString) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      NputAllInFolder(paramString, true);
    }
  }

  public void putAllInFolder(String paramString, boolean paramBoolean) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      NputAllInFolder(paramString, paramBoolean);
    }
  }

  public void removeAllFromFolder(String paramString) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      NremoveAllFromFolder(paramString);
    }
  }

  public int getCount() throws NotesException {
    CheckObject();
    synchronized (this)
    {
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
    return this.database;
  }
}
