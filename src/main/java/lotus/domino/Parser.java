package lotus.domino;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/*
 * The Parser class parses the XML of the back-end objects into a DOM
 * document, validating it against its DTD when asked to.
 */

public class Parser {

	private boolean validate;

	public Parser(boolean validate) {
		this.validate = validate;
	}

	public org.w3c.dom.Document parse(Session session, InputSource in) throws IOException, SAXException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(validate);
		factory.setNamespaceAware(true);
		try {
			return factory.newDocumentBuilder().parse(in);
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}

}
