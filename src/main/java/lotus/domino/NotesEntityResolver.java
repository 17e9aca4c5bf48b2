package lotus.domino;

import java.io.Reader;

import org.xml.sax.InputSource;

/*
 * The NotesEntityResolver class gives the XML parser the input of an item,
 * attachment or MIME entity of a document.
 */

public class NotesEntityResolver {

	public static InputSource newEntityInputSource(Reader reader, Document doc, String systemId) {
		InputSource in = new InputSource(reader);
		in.setSystemId(systemId);
		return in;
	}

}
