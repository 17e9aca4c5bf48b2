package lotus.domino.local;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import lotus.domino.JavaString;
import lotus.domino.NotesEntityResolver;
import lotus.domino.NotesException;
import lotus.domino.Parser;
import lotus.domino.Processor;
import lotus.domino.XSLTResultTarget;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MIMEEntity extends NotesBase implements lotus.domino.MIMEEntity
{
	private native int NgetEntity(int nRelationship);
	private native int NcreateChild(MIMEEntity rhsEntity);
	private native String NgetHdrVP(String pNamedHeader);
	private native void NsetHdrVP(String pNamedHeader, String pNamedHeaderParamName);

	private transient Object parent;
	private transient Document parentDoc;

	MIMEEntity() throws NotesException
	{
	}

	MIMEEntity(Object _parent, int hMime) throws NotesException
	{
		super(hMime, 33);
		if (_parent != null)
		{
			parent = _parent;
			if (parent instanceof Document)
			{
			   parentDoc = (Document)parent;
			   parentDoc.AddMIMEEntity(this);
			}
			return;
	   	}
		throw new NotesException(4406, JavaString.getString("missing_document_object"));
	}

	void InternalFinalize() throws NotesException
	{
		super.finalize();
	}

	public void finalize() throws NotesException
	{
		if (parentDoc != null)
		    parentDoc.RemoveMIMEEntity(this);
		InternalFinalize();
	}

	void InternalRecycle() throws NotesException
	{
		super.Recycle();
	}

	public void recycle() throws NotesException
	{
		try
		{
		    if (parentDoc != null)
		        parentDoc.RemoveMIMEEntity(this);
			InternalRecycle();
		}
		catch (NotesException e)
		{
		}
	}

	public lotus.domino.MIMEEntity getNextSibling() throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
		    if (parentDoc == null)
		        return null;
			int	dwh = NgetEntity(1742);
			return parentDoc.FindOrCreateMIMEEntity(dwh);
		}
	}

	public lotus.domino.MIMEEntity getFirstChildEntity() throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
		    if (parentDoc == null)
		        return null;
			int dwh = NgetEntity(1744);
			return parentDoc.FindOrCreateMIMEEntity(dwh);
		}
	}

	public lotus.domino.MIMEEntity getParentEntity() throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
		    if (parentDoc == null)
		        return null;
			int dwh = NgetEntity(1745);
			return parentDoc.FindOrCreateMIMEEntity(dwh);
		}
	}

	public String getContentType() throws NotesException
	{
		CheckObject();
		String value;
		synchronized (this)
		{
			value = PropGetString(1710);
		}
		return value;
	}

	public String getContentSubType() throws NotesException
	{
		CheckObject();
		String value;
		synchronized (this)
		{
			value = PropGetString(1711);
		}
		return value;
	}

	public String getContentAsText() throws NotesException
	{
		CheckObject();
		String value;
		synchronized (this)
		{
			value = PropGetLongString(1712);
		}
		return value;
	}

	public String getHeaders() throws NotesException
	{
		CheckObject();
		String value;
		synchronized (this)
		{
			value = PropGetString(1713);
		}
		return value;
	}

	/**
	 * Get a Reader object that can be used to read the text of this MIMEEntity
	 * 
	 * @return Reader Reader object that can be used to read text of MIMEEntity
	 */
	public Reader getReader() throws NotesException
	{
		return new StringReader(getContentAsText());
	}

	/**
	 * Get a InputSource object that can be used to read the text of this MIMEEntity
	 * 
	 * @return InputSource InputSource object that can be used to get text of MIMEEntity
	 */
	public InputSource getInputSource() throws NotesException
	{
		return NotesEntityResolver.newEntityInputSource(getReader(), this.parentDoc, this.toString());
	}	
	
	/**
	 * Get a InputStream object that can be used to read the text of this MIMEEntity
	 * 
	 * @return InputStream InputStream object that can be used to read text of MIMEEntity
	 */
  	public InputStream getInputStream() throws NotesException
	{
		return new ByteArrayInputStream(getContentAsText().getBytes());
	}

	/**
	 * Get the Session object for this MIMEEntity
	 * 
	 * @return Session Session object for this MIMEEntity
	 */
	private Session getSession() throws NotesException
 	{
		return (Session) ((Database) parentDoc.getParentDatabase()).getParent();
	}
	
	/**
	 * Parse MIMEEntity value as XML
	 * 
	 * @param validate True to parse using a validating XML parser, false otherwise.
	 * 
	 * @return org.w3c.dom.Document Object Model representation of MIMEEntity
	 */
	public org.w3c.dom.Document parseXML(boolean validate) throws IOException, SAXException, NotesException
	{
	  return (new Parser(validate)).parse(getSession(), getInputSource());
	}
	
	/**
	 * Transform MIMEEntity value as XML using a given style sheet
	 * 
	 * @param style the style sheet to apply.
	 * 
	 * @param target Results tree target.
	 */
	public void transformXML(Object style, XSLTResultTarget target)throws IOException, SAXException, NotesException
	{
	  (new Processor()).process(this.getSession(), getInputSource(), style, target);
	}
	
}
