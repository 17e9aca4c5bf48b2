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
  private native int Nactivate(boolean paramBoolean);

  public native void NextractFile(String paramString);

  public native void NdoVerb(String paramString);

  public native void Nremove();

  private transient Document parent = null;
  private File tempFile = null;
  private int objectId;

  EmbeddedObject()
    throws NotesException
  {
  }

  EmbeddedObject(Document paramDocument, int paramInt) throws NotesException {
    super(paramInt, 16);
    if (paramDocument == null) {
      throw new NotesException(4406, JavaString.getString("missing_document_object"));
    }

    this.parent = paramDocument;
    paramDocument.AddEmbedded(this);
    this.objectId = paramInt;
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
    cleanupTempFile();
  }

  void InternalRecycle() throws NotesException {
    super.Recycle();
  }

  public void recycle() throws NotesException {
    try {
      this.parent.RemoveEmbedded(this);
      InternalRecycle();
      cleanupTempFile();
    } catch (NotesException localNotesException) {
      return;
    }
  }

  public int activate(boolean paramBoolean) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      return Nactivate(paramBoolean);
    }
  }

  public void extractFile(String paramString) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      NextractFile(paramString);
    }
  }

  public void doVerb(String paramString) throws NotesException {
    CheckObject();
    synchronized (this)
    {
      NdoVerb(paramString);
    }
  }

  public void remove() throws NotesException {
    CheckObject();
    synchronized (this)
    {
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
      str = getName();
    } catch (Exception localException) {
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
      int i = PropGetAdt(1445);
      return (RichTextItem)this.parent.FindOrCreateItem(i);
    }
  }

  public Vector getVerbs() throws NotesException {
    CheckObject();
    synchronized (this)
    {
      String[] arrayOfString;
      Vector localVector;
      if (((arrayOfString = PropGetStringArray(1446)) != null) && (arrayOfString.length > 0)) {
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
      Integer localInteger = new Integer(i);

      String str = new StringBuffer().append("eo").append(localInteger.toString())
        .append("tm").toString();

      // Count up from the object id until the name is not yet taken
      File localFile;
      for (localFile = new File(str); localFile.exists(); localFile = new File(str)) {
        localInteger = new Integer(i++);
        str = new StringBuffer().append("eo").append(localInteger.toString())
          .append("tm").toString();
      }

      this.tempFile = localFile;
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
    catch (Exception localException)
    {
    }
  }

  public Reader getReader() throws NotesException {
    try {
      File localFile = getTempFile();

      if (!localFile.exists()) {
        extractFile(localFile.getAbsolutePath());
      }

      return new FileReader(localFile); } catch (FileNotFoundException localFileNotFoundException) {
    }
    return null;
  }

  public InputSource getInputSource()
    throws NotesException
  {
    return NotesEntityResolver.newEntityInputSource(getReader(), this.parent, 
      toString());
  }

  public InputStream getInputStream() throws NotesException {
    try {
      File localFile = getTempFile();

      if (!localFile.exists()) {
        extractFile(localFile.getAbsolutePath());
      }

      return new FileInputStream(localFile); } catch (FileNotFoundException localFileNotFoundException) {
    }
    return null;
  }

  private Session getSession() throws NotesException {
    return (Session)((Database)this.parent.getParentDatabase()).getParent();
  }

  public org.w3c.dom.Document parseXML(boolean paramBoolean) throws IOException, SAXException, NotesException {
    return new Parser(paramBoolean).parse(getSession(), getInputSource());
  }

  public void transformXML(Object paramObject, XSLTResultTarget paramXSLTResultTarget) throws IOException, SAXException, NotesException {
    new Processor().process(getSession(), getInputSource(), paramObject, paramXSLTResultTarget);
  }
}
