/*
 * Wraps a result target from the com.lotus.xsl package, which the matching constructor builds from
 * a file name, a byte stream, a character writer or a DOM node, or builds empty. Each accessor
 * casts the wrapped object to the Xalan XSLTResultTarget and delegates to it, so every accessor
 * depends on the wrapped object being of that type.
 */
package lotus.domino;

import java.io.OutputStream;
import java.io.Writer;

import org.w3c.dom.Node;

public class XSLTResultTarget {

	/**
	 * This field is protected, so subclasses can replace it. Whatever is stored here must pass the
	 * Xalan cast in each accessor, or the call throws ClassCastException.
	 */
	protected com.lotus.xsl.XSLTResultTarget target;


	public XSLTResultTarget() {
		target = new com.lotus.xsl.XSLTResultTarget();
	}

	public XSLTResultTarget(String fileName) {
		target = new com.lotus.xsl.XSLTResultTarget(fileName);
	}

	public XSLTResultTarget(OutputStream ostream) {
		target = new com.lotus.xsl.XSLTResultTarget(ostream);
	}

	public XSLTResultTarget(Writer writer) {
		target = new com.lotus.xsl.XSLTResultTarget(writer);
	}

	public XSLTResultTarget(Node node) {
		target = new com.lotus.xsl.XSLTResultTarget(node);
	}

	public void setFileName(String fileName) {
		((org.apache.xalan.xslt.XSLTResultTarget)target).setFileName(fileName);
	}

	public String getFileName() {
		return(((org.apache.xalan.xslt.XSLTResultTarget)target).getFileName());
	}

	public void setByteStream(OutputStream ostream) {
		((org.apache.xalan.xslt.XSLTResultTarget)target).setByteStream(ostream);
	}

	public OutputStream getByteStream() {
		return(((org.apache.xalan.xslt.XSLTResultTarget)target).getByteStream());
	}

	/**
	 * This class has no matching setter for the encoding.
	 */
	public String getEncoding() {
		return(((org.apache.xalan.xslt.XSLTResultTarget)target).getEncoding());
	}

	public void setCharacterStream(Writer writer) {
		((org.apache.xalan.xslt.XSLTResultTarget)target).setCharacterStream(writer);
	}

	public Writer getCharacterStream() {
		return(((org.apache.xalan.xslt.XSLTResultTarget)target).getCharacterStream());
	}

	public void setNode(Node node) {
		((org.apache.xalan.xslt.XSLTResultTarget)target).setNode(node);
	}

	public Node getNode() {
		return(((org.apache.xalan.xslt.XSLTResultTarget)target).getNode());
	}

}
