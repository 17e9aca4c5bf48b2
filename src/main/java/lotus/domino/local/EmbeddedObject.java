/*
 * Wraps a native embedded-object handle registered with its parent Document, and forwards actions
 * and property reads to native code after CheckObject and under a lock on this instance. To read
 * the contents, it extracts the object into a temporary file in the working directory, named from
 * the handle, and opens that file as a Reader or InputStream. The XML parse and transform methods
 * read through the same path, using the Session reached through the parent document's database.
 * The temporary file is deleted on finalize, recycle and remove.
 */
package lotus.domino.local;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesEntityResolver;
import lotus.domino.NotesException;
import lotus.domino.Parser;
import lotus.domino.Processor;
import lotus.domino.XSLTResultTarget;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class EmbeddedObject extends NotesBase
  implements lotus.domino.EmbeddedObject
{
  private native int Nactivate(boolean show);

  public native void NextractFile(String path);

  public native void NdoVerb(String verb);

  public native void Nremove();

  /**
   * Owning document, used for registration, for looking up the parent item and for reaching the
   * session.
   */
  private transient Document parent = null;
  /**
   * Temporary extraction target, chosen lazily; it is null until the first read and again after
   * cleanup.
   */
  private File tempFile = null;
  /**
   * Copy of the handle, used only as the starting number when choosing a temporary file name.
   */
  private int objectId;

  EmbeddedObject()
    throws NotesException
  {
  }

  EmbeddedObject(Document parentDoc, int handle) throws NotesException {
    super(handle, 16);
    if (parentDoc == null) {
      throw new NotesException(4406, JavaString.getString("missing_document_object"));
    }

    this.parent = parentDoc;
    // Registration with the parent document is undone by finalize, recycle and remove.
    parentDoc.AddEmbedded(this);
    this.objectId = handle;
    this.tempFile = null;
  }

  void InternalFinalize()
    throws NotesException
  {
    super.finalize();
  }

  public void finalize() throws NotesException {
    this.parent.RemoveEmbedded(this);
    InternalFinalize();
    // The temporary file is deleted after base finalization, so an extracted copy does not outlive
    // the wrapper.
    cleanupTempFile();
  }

  void InternalRecycle() throws NotesException {
    super.Recycle();
  }

  public void recycle() throws NotesException {
    try {
      this.parent.RemoveEmbedded(this);
      InternalRecycle();
      // Cleanup runs only if deregistering and recycling succeed; a NotesException from either
      // step skips it and is discarded.
      cleanupTempFile();
    } catch (NotesException e) {
      return;
    }
  }

  public int activate(boolean show) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      return Nactivate(show);
    }
  }

  public void extractFile(String path) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      NextractFile(path);
    }
  }

  public void doVerb(String verb) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      NdoVerb(verb);
    }
  }

  public void remove() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      // Native removal comes first; the wrapper is then dropped from the document and finalized,
      // which also deletes any temporary file.
      Nremove();

      this.parent.RemoveEmbedded(this);
      finalize();
    }
  }

  public String getName() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      return PropGetString(1440);
    }
  }

  public String toString() {
    String str = null;
    try {
      // If getName throws, toString returns null instead of propagating the exception.
      str = getName();
    } catch (Exception e) {
    }
    return str;
  }

  public String getClassName() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      return PropGetString(1441);
    }
  }

  public String getSource() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      return PropGetString(1442);
    }
  }

  public int getType() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      return PropGetInt(1443);
    }
  }

  public int getFileSize() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      return PropGetInt(1444);
    }
  }

  public lotus.domino.RichTextItem getParent() throws NotesException
  {
    CheckObject();
    synchronized (this)
    {
      // The property yields a handle, which the parent document maps to its item wrapper; the cast
      // requires that item to be a local RichTextItem.
      int i = PropGetAdt(1445);
      return (RichTextItem)this.parent.FindOrCreateItem(i);
    }
  }

  public Vector getVerbs() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      String[] names;
      Vector values;
      // A null or empty array gives an empty Vector, never null; for example, three verb names
      // give a Vector holding those three in the same order.
      if (((names = PropGetStringArray(1446)) != null) && (names.length > 0)) {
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

  public int getObject() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      return PropGetInt(1447);
    }
  }

  private File getTempFile() {
    if (this.tempFile == null) {
      int i = this.objectId;

      String str = "eo" + i + "tm";

      // Count up from the object id until the name is not yet taken
      File file;
      for (file = new File(str); file.exists(); file = new File(str)) {
        str = "eo" + i++ + "tm";
      }

      // The choice is cached, so repeated reads reuse one file; the file is only named here, not
      // created.
      this.tempFile = file;
    }
    return this.tempFile;
  }

  private void cleanupTempFile() {
    try {
      if (this.tempFile == null)
        return;

      if (this.tempFile.exists())
        this.tempFile.delete();

      this.tempFile = null;
    }
    catch (Exception e)
    {
    }
  }

  public Reader getReader() throws NotesException {
    try {
      File file = getTempFile();

      // Extraction runs only when the file is absent, so a second call opens the copy written by
      // the first.
      if (!file.exists()) {
        extractFile(file.getAbsolutePath());
      }

      return new FileReader(file); } catch (FileNotFoundException e) {
    }
    // If the extracted file cannot be opened, the method returns null instead of throwing.
    return null;
  }

  public InputSource getInputSource()
    throws NotesException
  {
    // The reader over the extracted file is paired with the parent document and the object name
    // from toString, which may be null.
    return NotesEntityResolver.newEntityInputSource(getReader(), this.parent, 
      toString());
  }

  public InputStream getInputStream() throws NotesException {
    try {
      File file = getTempFile();

      if (!file.exists()) {
        extractFile(file.getAbsolutePath());
      }

      return new FileInputStream(file); } catch (FileNotFoundException e) {
    }
    return null;
  }

  private Session getSession() throws NotesException {
    // The session is reached through two casts, the parent document's database to the local
    // Database and that database's parent to the local Session.
    return (Session)((Database)this.parent.getParentDatabase()).getParent();
  }

  public org.w3c.dom.Document parseXML(boolean validate) throws IOException, SAXException, NotesException {
    return new Parser(validate).parse(getSession(), getInputSource());
  }

  public void transformXML(Object style, XSLTResultTarget result) throws IOException, SAXException, NotesException {
    new Processor().process(getSession(), getInputSource(), style, result);
  }
}
