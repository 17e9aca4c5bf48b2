/*
 * Finds a single address book document for a server, person or mail-in name. The public method
 * takes only the first database from the session's address books and hands it to the private
 * lookup. The private lookup opens that database if needed, turns the key into a Name, and chooses
 * the view and key form from the record type. A document it finds still belongs to that open
 * database, so the caller must recycle both. Every other address book database from the
 * enumeration is recycled here.
 */
package lotus.notes.addins.ispy;

import java.util.Enumeration;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.Name;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.View;

/**
*  Utility class used to retrieve documents from one of the address books
*/
public class NABUtils
{
    /**
     * These record type codes select a branch in getFirstDocument; any other value matches no case
     * and yields null.
     */
    public static final int SERVER_RECORD = 0;
    public static final int PERSON_RECORD = 1;
    public static final int MAIL_IN_RECORD = 2;

    // view names
    public static final String SERVERS_VIEW = "($ServersLookup)";
    public static final String NAMES_FIELD_LOOKUP_VIEW = "($Users)";
    public static final String PEOPLE_VIEW = "($People)";

    public static final String DOMAIN_FIELD = "Domain";
    public static final String SERVERNAME_FIELD = "ServerName";
    public static final String FULLNAME_FIELD = "FullName";

    // StaticMethods
    /**
    *  Static method used to find the first record in an address book. It gets the first address book
    *  database from the session and then calls getFirstDocument(recordType, db, nameString, session).
    *
    *  @param  recordType	    The type of record. Can be SERVER_RECORD, PERSON_RECORD, or MAIL_IN_RECORD
    *  @param  nameString	    The key used to execute the lookup. Servername, username, etc
    */
    public static Document getFirstDocumentFromAddressBook(Session session, int recordType, String nameString)
	throws NotesException
    {
	Document result = null;
	Database addressDB  = null;
	Enumeration e = null;
	try
	  {
	    // Only the first address book in the enumeration is searched, even when several exist.
	    e = session.getAddressBooks().elements();
	    if (e.hasMoreElements())
	      {
		addressDB = (Database)e.nextElement();
		result = getFirstDocument(recordType, addressDB, nameString, session);
	      }
	  }
	finally
	  {
	    // When a document was found, its database is deliberately left alive for the caller, who
	    // recycles it through the document's parent database, as TCPPoller does.
	    if (e != null)
	      {
		// recycle the objects
		if (result == null && addressDB != null)
		  addressDB.recycle();

		// The remaining address books were never used, so they are recycled here whether or not
		// the lookup succeeded.
		while (e.hasMoreElements())
		  ((Database)e.nextElement()).recycle();
	      }
	  }
	return result;
    }

    /**
    *  Static method used to find the first record in an address book. This static method is used internally
    *  to lookup information within the address book
    */
    private static Document getFirstDocument(int type, Database tempDB, String dkey, Session session)
	throws NotesException
    {
	// An unopened database is opened first; if opening fails, the lookup returns null rather than
	// throwing.
	if (!tempDB.isOpen())
	    if (!tempDB.open())
		return null;

	Document returnDoc = null;
	Name name = null;
	String temp = null;
	Vector vKey = null;
	try
	    {
		name = session.createName(dkey);
		switch (type)
		  {
		  case SERVER_RECORD :
		      View sView = tempDB.getView(SERVERS_VIEW);
		      // Server documents are keyed by canonical name with an exact match.
		      returnDoc = sView.getDocumentByKey(name.getCanonical(), true);
		      break;
		  case PERSON_RECORD :
		      if (name.isHierarchical())
			{
			  View hView = tempDB.getView(PEOPLE_VIEW);
			  vKey = new Vector();
			  // key is the first letter of the last word of the common name,
			  // followed by the canonical name
                          temp = name.getCommon().trim();
                          // The key's first part is the first letter of the last word of the
                          // trimmed common name, e.g. "Ab Cd" gives "C" and "Ab" gives "A";
                          // trimming guarantees a character after the last space, but an empty
                          // common name makes substring(0,1) throw.
                          int lastSpace = temp.lastIndexOf(" ");
                          if( lastSpace == -1 )
                            { vKey.addElement(temp.substring(0,1)); }
                          else
                            { vKey.addElement(temp.substring(lastSpace+1, lastSpace+2)); }
			  vKey.addElement(name.getCanonical());
			  // The two-element vector matches the view's first two sorted columns: initial
			  // letter, then canonical name.
			  returnDoc = hView.getDocumentByKey(vKey, true);
			}
		      else
			{
			  View fView = tempDB.getView(NAMES_FIELD_LOOKUP_VIEW);
			  // simple names are looked up by common name
			  returnDoc = fView.getDocumentByKey(name.getCommon(), true);
			}
		      break;
		  case MAIL_IN_RECORD :
		      View iView = tempDB.getView(NAMES_FIELD_LOOKUP_VIEW);
		      // Mail-in lookups use the raw key string, not a form derived from the Name.
		      returnDoc = iView.getDocumentByKey(dkey, true);
		      break;
		  }
	    }
	finally
	  {
	    // The Name is always recycled, and a recycle failure is swallowed so it cannot replace the
	    // lookup's own result or exception.
	    if (name != null)
	      try
		{ name.recycle(); }
	      catch (NotesException e)
		{ }
	      finally
		{ name = null; }
	  }
	return returnDoc;
    }

}
