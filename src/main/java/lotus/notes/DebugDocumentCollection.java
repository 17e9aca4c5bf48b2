/*
 * Rebuilds an agent's document set from the items of a saved agent context document and then
 * serves it as a collection. The constructor picks note IDs according to the AgentRunsOn item.
 * Navigation, counting and the bulk methods all work on that ID list and fetch each document from
 * the parent database when asked. To narrow the list, the listed documents are stamped with a
 * marker item, the stored formula is run over the database, the marker is removed and the result
 * is full-text searched. Methods that touch the processed lists write them back to the context
 * document and save it, so a later run sees them.
 */
package lotus.notes;

import java.util.Vector;

/**
 * Document collection rebuilt from a saved agent context document, so an agent can be run for debugging.
 */
public class DebugDocumentCollection extends DocumentCollection {

  /**
   * Source and sink of every agent context item this class reads or writes.
   */
  private Document docAgentContext;
  private Vector selectedDocs = new Vector(20, 10);
  /**
   * Parallel to processedDateTimes: the note ID at index i was processed at the time stored at
   * index i, so removals must hit both lists at the same index.
   */
  private Vector processedDocs = new Vector(20, 10);
  private Vector processedDateTimes = new Vector(20, 10);
  /**
   * Set only for run mode '1'; updateAll and updateProcessedDoc do nothing while it is false.
   */
  private boolean processedDocsInContext = false;
  /**
   * Note IDs in collection order; element i is what getNthDocument(i+1) returns.
   */
  private Vector unprocessedDocs = new Vector(20, 10);
  private boolean IsSorted;
  private Database Parent;
  private String Query;
  /**
   * srchItem and srchValue form the marker stamped onto listed documents, and srchFormula is the
   * formula passed to database.search while that marker is present.
   */
  private String srchItem;
  private String srchValue;
  private String srchFormula;


/**
 * The initial Vectors of the list fields are replaced here by the item values of the context
 * document.
 */
protected DebugDocumentCollection(Database database, Document docAgentContext, String srchItem, String srchValue, String srchFormula) throws NotesException {
  super(database,1);
  this.docAgentContext = docAgentContext;
  this.srchItem = srchItem;
  this.srchValue = srchValue;
  this.srchFormula = srchFormula;
	
  selectedDocs = docAgentContext.getItemValue("SelectedDocs");
  processedDocs = docAgentContext.getItemValue("ProcessedDocs");
  processedDateTimes = docAgentContext.getItemValue("ProcessedDateTimes");
  Parent = database;
  Query = null;

  Vector searchDocs = new Vector(20,10);
  switch (docAgentContext.getItemValueString("AgentRunsOn").charAt(0)) {
  case '0': // all documents in this database
    {
	DocumentCollection docColl = database.getAllDocuments();
	String AgentSearchCriteria = docAgentContext.getItemValueString("AgentSearchCriteria");
	// FTSearch narrows docColl in place, so only matching documents are copied below.
	if (AgentSearchCriteria != null)
	  docColl.FTSearch(AgentSearchCriteria,0);
	// getNthDocument is 1-based, hence the loop from 1 to getCount inclusive.
	for (int i=1; i<=docColl.getCount(); i++)
	  {
	  Document doc = docColl.getNthDocument(i);
	  searchDocs.addElement(doc.getNoteID());
          }
	unprocessedDocs = searchDocs;
	IsSorted = docColl.isSorted();
	break;
    }
  case '1': // new unprocessed documents, since agent last run
    {
	processedDocsInContext = true;
	// keep only processed entries whose document still exists and was not modified after processing
	// (without the processing times, none can be shown to be)
	for (int i=0; i<processedDocs.size(); )
	  {
	  DateTime processedDateTime = processedDateTimes.isEmpty() ? null : (DateTime) processedDateTimes.elementAt(i);
	  Document doc = database.getDocumentByID( (String) processedDocs.elementAt(i));
	  // timeDifference gives this time minus the argument in seconds. If a document was processed
	  // at 10:00 and modified at 09:30, the result is positive and the entry is kept. If it was
	  // modified at 10:15, the result is negative and the entry is dropped, so the document counts
	  // as new again.
	  if (doc != null && processedDateTime != null && processedDateTime.timeDifference(doc.getLastModified()) >= 0)
	    i++;
	  else
	    {
	    processedDocs.removeElementAt(i);
	    // The times list has an entry at i only when it is not empty; removing it keeps both lists
	    // aligned.
	    if (processedDateTime != null)
	      processedDateTimes.removeElementAt(i);
	    }
	  }
	DocumentCollection docColl = database.getAllDocuments();
	String AgentSearchCriteria = docAgentContext.getItemValueString("AgentSearchCriteria");
	if (AgentSearchCriteria != null)
	  docColl.FTSearch(AgentSearchCriteria,0);
	for (int i=1; i<=docColl.getCount(); i++)
	  {
	  String noteID = docColl.getNthDocument(i).getNoteID();
	  // Documents still on the pruned processed list are left out of the collection.
	  if (!processedDocs.contains(noteID))
	    searchDocs.addElement(noteID);
	  }
	unprocessedDocs = searchDocs;
	IsSorted = docColl.isSorted();
	// The pruned lists go back into the context. removeItem repeats while hasItem is true, so
	// every ProcessedDateTimes item is gone before the new one is appended.
	docAgentContext.replaceItemValue("ProcessedDocs",processedDocs);
	while ( docAgentContext.hasItem("ProcessedDateTimes") ) 
	docAgentContext.removeItem("ProcessedDateTimes");
	docAgentContext .appendItemValue("ProcessedDateTimes",processedDateTimes);
	docAgentContext.save();
        break;
    }
  case '2': // selected documents
    {
	View view = database.getView(docAgentContext.getItemValueString("AgentRunsOnView"));
	String AgentSearchCriteria = docAgentContext.getItemValueString("AgentSearchCriteria");
	if (AgentSearchCriteria != null)
	  view.FTSearch(AgentSearchCriteria,0);
	Document doc = view.getFirstDocument();
	while (doc != null)
	  {
	  String noteID = doc.getNoteID();
	  // Keeps view order but only the IDs named in SelectedDocs.
	  if (selectedDocs.contains(noteID))
	    searchDocs.addElement(noteID);
	  doc = view.getNextDocument(doc);
	  }
	unprocessedDocs  = searchDocs;
	IsSorted = false;
	break;
    }
  case '3': // all documents in view
    {
	View view = database.getView(docAgentContext.getItemValueString("AgentRunsOnView"));
	String AgentSearchCriteria = docAgentContext.getItemValueString("AgentSearchCriteria");
	if (AgentSearchCriteria != null)
	  view.FTSearch(AgentSearchCriteria,0);
	Document doc = view.getFirstDocument();
	while (doc != null)
	  {
	  searchDocs.addElement(doc.getNoteID());
	  doc = view.getNextDocument(doc);
	  }
	unprocessedDocs = searchDocs;
	IsSorted = false;
	break;
    }
  case '4': // all documents matching a search
    {
	IsSorted = false;
	// Without search criteria, the saved selection itself is the collection.
	unprocessedDocs = docAgentContext.getItemValue("SelectedDocs");
	String AgentSearchCriteria = docAgentContext.getItemValueString("AgentSearchCriteria");
	if (AgentSearchCriteria != null)
	  {
	  // stampAll and unstampAll iterate unprocessedDocs, so the list must be assigned before
	  // stamping. The marker must be removed before the list is cleared, or it would stay on the
	  // documents.
	  stampAll(srchItem,srchValue);
	  DocumentCollection docColl = database.search(srchFormula);
	  unstampAll(srchItem);
	  docColl.FTSearch(AgentSearchCriteria,0);
	  unprocessedDocs.removeAllElements();
	  for (int i=1; i<=docColl.getCount(); i++)
	    {
	    Document doc = docColl.getNthDocument(i);
	    unprocessedDocs.addElement(doc.getNoteID());
	    }
	  IsSorted = docColl.isSorted();
	  }
	break;
    }
  case '5': // selected document only
    {
	// DocumentContext holds a universal ID. If no document matches, the collection stays empty.
	Document doc = database.getDocumentByUNID(docAgentContext.getItemValueString("DocumentContext"));
	if (doc != null)
	  searchDocs.addElement(doc.getNoteID());
	unprocessedDocs = searchDocs;
	IsSorted = false;
	break;
    }
  default:
  // Reached for any other first character of AgentRunsOn.
  throw new NotesException("Exception: undefined AgentContext state");
	
  }
}
public int getCount() throws NotesException {
  return unprocessedDocs.size();
}
public boolean isSorted() throws NotesException {
  return IsSorted;
}
public Database getParent() throws NotesException {
  return Parent;
}
public String getQuery() throws NotesException  {
  return Query;
}
/**
 * @param query The query that will be used to further refine the collection when searching.
 * @param maxDocs Maximum number of documents to return from the search.
 */
public void FTSearch(String query, int maxDocs) throws NotesException {
  // A null query or an empty list leaves the collection and Query unchanged.
  if (query == null)
    return;
  if (unprocessedDocs.size() < 1)
    return;

  // Same stamp, search and unstamp order as run mode '4'. The search result then replaces the
  // list, the sort flag and the query.
  stampAll(srchItem,srchValue);
  DocumentCollection docColl = Parent.search(srchFormula);
  unstampAll(srchItem);
  docColl.FTSearch(query, maxDocs);
  unprocessedDocs.removeAllElements();
  for (int i=1; i<=docColl.getCount(); i++)
	{
	Document doc = docColl.getNthDocument(i);
	unprocessedDocs.addElement(doc.getNoteID());
	}
  IsSorted = docColl.isSorted();
  Query = docColl.getQuery();
}
public Document getFirstDocument() throws NotesException {
  if (unprocessedDocs.size() < 1)
    return null;
  
  return Parent.getDocumentByID( (String) unprocessedDocs.firstElement());
}
public Document getLastDocument() throws NotesException {
  if (unprocessedDocs.size() < 1)
    return null;
  
  return Parent.getDocumentByID( (String) unprocessedDocs.lastElement());
}
public Document getNextDocument(Document doc) throws NotesException {
  if (doc == null)
    return null;
  
  String noteID = doc.getNoteID();
  // Linear search. The loop stops before the last element, so the last document and documents not
  // in the list both yield null. For example, with [A,B,C] and doc B, the match is at i=1 and C is
  // returned.
  for (int i=0; i<unprocessedDocs.size()-1; i++)
    {
    if (noteID.equals(unprocessedDocs.elementAt(i)))
      return Parent.getDocumentByID( (String) unprocessedDocs.elementAt(i+1));
    }
  return null;
}
/**
 * @param  nth The index of the desired document, starting at 1.
 */
public Document getNthDocument(int nth) throws NotesException {
  // Turns the 1-based position into a Vector index. 0, negative values and anything above getCount
  // give null.
  nth -= 1;
  if (nth < 0 || nth >= unprocessedDocs.size())
    return null;
  
  return Parent.getDocumentByID( (String) unprocessedDocs.elementAt(nth));
}
public Document getPrevDocument(Document doc) throws NotesException {
  if (doc == null)
    return null;
  
  String noteID = doc.getNoteID();
  // Mirror of getNextDocument. The loop stops at index 1, so the first element has no previous
  // document.
  for (int i=unprocessedDocs.size()-1; i>0; i--)
    {
    if (noteID.equals(unprocessedDocs.elementAt(i)))
      return Parent.getDocumentByID( (String) unprocessedDocs.elementAt(i-1));
    }
  return null;
}
/**
 * @param folderName The name of the folder to put the documents in.
 */
public void putAllInFolder(String folderName) throws NotesException {
  if (folderName == null)
    return;

  for (int i=0; i<unprocessedDocs.size(); i++)
    {
    Document doc = Parent.getDocumentByID( (String) unprocessedDocs.elementAt(i));
    doc.putInFolder(folderName);
    }
}
/**
 * i advances only when a removal fails, because removeElementAt shifts the next ID into slot i.
 * Removed IDs also leave the selected and processed lists, and all lists are written back at the
 * end.
 */
public void removeAll(boolean force) throws NotesException {
  String AgentDocUniversalID = docAgentContext.getItemValueString("DocumentContext");
  boolean IsAgentDoc = false;
  int i=0;
  while (i<unprocessedDocs.size()) {
    Document doc = Parent.getDocumentByID( (String) unprocessedDocs.elementAt(i));
    // Records whether this document is the one named by DocumentContext, so that reference can be
    // cleared once the document is gone.
    IsAgentDoc = AgentDocUniversalID != null && AgentDocUniversalID.equals(doc.getUniversalID());
    if (doc.remove(force)) {
      selectedDocs.removeElement(unprocessedDocs.elementAt(i));
      int processedIndex = processedDocs.indexOf(unprocessedDocs.elementAt(i));
      if (processedIndex >= 0) {
        processedDocs.removeElementAt(processedIndex);
        // Same index as processedDocs, which keeps the parallel lists aligned.
        processedDateTimes.removeElementAt(processedIndex);
      }
      unprocessedDocs.removeElementAt(i);
      if (IsAgentDoc) {
	IsAgentDoc = false;
	docAgentContext.replaceItemValue("DocumentContext", "");
	docAgentContext.save();
      }

    }
    else 
      ++i;
  }
  docAgentContext.replaceItemValue("SelectedDocs",selectedDocs);
  docAgentContext.replaceItemValue("ProcessedDocs",processedDocs);
  while ( docAgentContext.hasItem("ProcessedDateTimes") ) 
    docAgentContext.removeItem("ProcessedDateTimes");
  docAgentContext.appendItemValue("ProcessedDateTimes",processedDateTimes);
  docAgentContext.save();
}
/**
 * @param folderName The name of the folder to remove the documents from.
 */
public void removeAllFromFolder(String folderName) throws NotesException {
  if (folderName == null)
    return;

  // If no view or folder of that name exists, nothing is changed.
  View folder = Parent.getView(folderName);
  if (folder == null)
    return;
  
  for (int i=0; i<unprocessedDocs.size(); i++) {
    Document doc = Parent.getDocumentByID( (String) unprocessedDocs.elementAt(i));
    doc.removeFromFolder(folderName);
  }
  
}
/**
 * @param itemName The name of the item to stamp.
 * @param value The value to place in the item.
 */
public void stampAll(String itemName, Object value) throws NotesException {
  if (itemName == null || value == null)
    return;

  for (int i=0; i<unprocessedDocs.size(); i++)
	{
	  // A rich text value is stored as non-summary. Otherwise the item keeps the summary flag of
	  // the item it replaces, and a new item becomes summary. So a plain value replacing a
	  // non-summary item gets sumFlag 0, and one on a document without the item gets 1.
	  int sumFlag = "lotus.notes.RichTextItem".equals(value.getClass().getName()) ? 0 : 1;
	  Document doc = Parent.getDocumentByID( (String) unprocessedDocs.elementAt(i));
	  Item item = doc.getFirstItem(itemName);
	  if (sumFlag != 0) {
	    boolean b1;
	    if (item == null) 
	      b1 = true;
	    else 
	      b1 = item.isSummary();
	    sumFlag = b1 ? 1 : 0;
	  }
	  item = doc.replaceItemValue(itemName, value);
	  item.setSummary(sumFlag != 0);
	  doc.save();
	}
}
/**
 * Appends every listed ID not yet processed, with the current time, and then always writes both
 * lists back to the context and saves it.
 */
public void updateAll() throws NotesException {
  if (!processedDocsInContext)
    return;
  
  for (int i=0; i<unprocessedDocs.size(); i++)
	{
	  if (!processedDocs.contains(unprocessedDocs.elementAt(i))) 
		{ 
		  processedDocs.addElement(unprocessedDocs.elementAt(i));
		  // Parent.getParent() is the session. An empty date string is created and then set to
		  // now.
		  DateTime dateTime = Parent.getParent().createDateTime("");
		  dateTime.setNow();
		  processedDateTimes.addElement(dateTime);
		}
	}  
  docAgentContext.replaceItemValue("ProcessedDocs",processedDocs);
  while ( docAgentContext.hasItem("ProcessedDateTimes") ) 
	docAgentContext.removeItem("ProcessedDateTimes");
  docAgentContext.appendItemValue("ProcessedDateTimes",processedDateTimes);
  docAgentContext.save();
}
public void recycle() throws NotesException {
}
/**
 * Single-document form of updateAll. The context is rewritten and saved even when the ID was
 * already recorded.
 */
void updateProcessedDoc( Document doc)  throws NotesException {
  if (doc == null)
	return;
  
  if (!processedDocsInContext)
    return;
  
  String noteID = doc.getNoteID();
  if (!processedDocs.contains(noteID)) {
    processedDocs.addElement(noteID);
    DateTime dateTime = Parent.getParent().createDateTime("");
    dateTime.setNow();
    processedDateTimes.addElement(dateTime);
  }
  
  docAgentContext.replaceItemValue("ProcessedDocs",processedDocs);
  while ( docAgentContext.hasItem("ProcessedDateTimes") ) 
    docAgentContext.removeItem("ProcessedDateTimes");
  docAgentContext.appendItemValue("ProcessedDateTimes",processedDateTimes);
  docAgentContext.save();
}
/**
 * Counterpart of stampAll: it removes the marker item from every listed document and saves each
 * one.
 */
void unstampAll(String itemName)  throws NotesException {
  if (itemName == null)
    return;

  for (int i=0; i<unprocessedDocs.size(); i++)
	{
	  Document doc = Parent.getDocumentByID( (String) unprocessedDocs.elementAt(i));
	  doc.removeItem(itemName);
	  doc.save();
   }
}
}
