// Stand-in for an outside package: the XSLT result target of the maker's XSL processor, the same
// target as org.apache.xalan.xslt.XSLTResultTarget.
package com.lotus.xsl;

import java.io.OutputStream;
import java.io.Writer;

import org.w3c.dom.Node;

public class XSLTResultTarget extends org.apache.xalan.xslt.XSLTResultTarget {

	public XSLTResultTarget() {
	}

	public XSLTResultTarget(String fileName) {
		super(fileName);
	}

	public XSLTResultTarget(OutputStream byteStream) {
		super(byteStream);
	}

	public XSLTResultTarget(Writer characterStream) {
		super(characterStream);
	}

	public XSLTResultTarget(Node node) {
		super(node);
	}
}
