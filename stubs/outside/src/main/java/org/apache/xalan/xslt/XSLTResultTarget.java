// Stand-in for an outside package: the result target of an old XSLT release that no registry
// serves. It holds where a transformation's output goes (a file, a byte or character stream, or a
// DOM node); lotus.domino.Processor hands it on to javax.xml.transform.
package org.apache.xalan.xslt;

import java.io.OutputStream;
import java.io.Writer;

import org.w3c.dom.Node;

public class XSLTResultTarget {

	private String fileName;
	private OutputStream byteStream;
	private Writer characterStream;
	private Node node;

	public XSLTResultTarget() {
	}

	public XSLTResultTarget(String fileName) {
		this.fileName = fileName;
	}

	public XSLTResultTarget(OutputStream byteStream) {
		this.byteStream = byteStream;
	}

	public XSLTResultTarget(Writer characterStream) {
		this.characterStream = characterStream;
	}

	public XSLTResultTarget(Node node) {
		this.node = node;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setByteStream(OutputStream byteStream) {
		this.byteStream = byteStream;
	}

	public OutputStream getByteStream() {
		return byteStream;
	}

	public void setCharacterStream(Writer characterStream) {
		this.characterStream = characterStream;
	}

	public Writer getCharacterStream() {
		return characterStream;
	}

	public void setNode(Node node) {
		this.node = node;
	}

	public Node getNode() {
		return node;
	}

	// No encoding is chosen here: the output takes the style sheet's.
	public String getEncoding() {
		return null;
	}
}
