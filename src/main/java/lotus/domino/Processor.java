/*
 * Runs an XSLT transformation through the JAXP TransformerFactory: process turns the style sheet
 * into a Source and the target into a Result, then applies the transformer to the SAX input.
 * Failures from JAXP or the back-end reach the caller as SAXException.
 */
package lotus.domino;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/*
 * The Processor class transforms the XML of the back-end objects with an
 * XSL style sheet (an InputSource, Reader, InputStream, DOM node, the
 * content of an Item, EmbeddedObject or MIMEEntity, or a system id) into an
 * XSLTResultTarget.
 */

public class Processor {

	public void process(Session session, InputSource in, Object style, XSLTResultTarget target) throws IOException, SAXException {
		try {
			TransformerFactory factory = TransformerFactory.newInstance();
			// With no style sheet the factory's plain transformer copies the input to the target
			// unchanged, as JAXP defines.
			Transformer transformer = style == null ? factory.newTransformer() : factory.newTransformer(source(style));
			transformer.transform(new SAXSource(in), result(target));
		} catch (TransformerException | NotesException e) {
			// Wrapping keeps the thrown exceptions to the declared IOException and SAXException.
			throw new SAXException(e);
		}
	}

	/**
	 * Tests the style's type in a fixed order; the back-end content types supply their own
	 * InputSource, and any other object becomes a system id through toString, so a String such as
	 * a URL is read from that location.
	 */
	private static Source source(Object style) throws NotesException {
		if (style instanceof Item)
			return new SAXSource(((Item) style).getInputSource());
		if (style instanceof EmbeddedObject)
			return new SAXSource(((EmbeddedObject) style).getInputSource());
		if (style instanceof MIMEEntity)
			return new SAXSource(((MIMEEntity) style).getInputSource());
		if (style instanceof InputSource)
			return new SAXSource((InputSource) style);
		if (style instanceof Reader)
			return new StreamSource((Reader) style);
		if (style instanceof InputStream)
			return new StreamSource((InputStream) style);
		if (style instanceof org.w3c.dom.Node)
			return new DOMSource((org.w3c.dom.Node) style);
		return new StreamSource(style.toString());
	}

	/**
	 * Picks the first output the target has set: character stream, then byte stream, then file
	 * name; with none of these the result is a DOM tree under the target's node. A target holding
	 * both a Writer and a file name writes only to the Writer.
	 */
	private static Result result(XSLTResultTarget target) {
		if (target.getCharacterStream() != null)
			return new StreamResult(target.getCharacterStream());
		if (target.getByteStream() != null)
			return new StreamResult(target.getByteStream());
		if (target.getFileName() != null)
			return new StreamResult(target.getFileName());
		return new DOMResult(target.getNode());
	}

}
