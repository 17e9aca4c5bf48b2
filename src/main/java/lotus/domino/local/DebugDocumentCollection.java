/*
 * Builds, saves and tracks the set of documents an agent would process when it runs outside its
 * normal trigger, using a context document to hold the state between runs. The constructor reads
 * the note-ID lists from the context document and drops IDs whose documents no longer exist. It
 * then fills the wrapped collection according to the first character of AgentRunsOn. Most reads
 * and writes are forwarded to that wrapped collection. removeAll, updateAll and updateProcessedDoc
 * write the selected or processed lists back to the context document and save it, so the next run
 * sees them.
 */
package lotus.domino.local;

import java.util.Vector;

import lotus.domino.NotesException;

/**
<B>off-line debug only</B><BR>
 */
public class DebugDocumentCollection extends DocumentCollection
{
	/**
	 * The collection that actually holds the documents; getCount, the navigation methods, FTSearch
	 * and the other forwarding methods all act on it.
	 */
	private lotus.domino.DocumentCollection dc;

    /**
     * Context document that holds the SelectedDocs, ProcessedDocs, ProcessedDateTimes,
     * AgentRunsOn, AgentRunsOnView, AgentSearchCriteria and DocumentContext items; every list
     * change is saved back to it.
     */
    private lotus.domino.Document docAgentContext;

    /**
     * Set once by the constructor's switch; removeAll, updateAll and updateProcessedDoc branch on
     * it, and only the new-or-modified and selected targets trigger write-back.
     */
    private int agentTarget;
	private static final int TARGET_NONE = 0;
	private static final int TARGET_ALL_DOCS = 1;
	private static final int TARGET_NEW_DOCS = 2;
	private static final int TARGET_NEW_OR_MODIFIED_DOCS = 3;
	private static final int TARGET_SELECTED_DOCS = 4;
	private static final int TARGET_ALL_DOCS_IN_VIEW = 5;
	private static final int TARGET_UNREAD_DOCS_IN_VIEW = 6;
	private static final int TARGET_PROMPT_USER = 7;
	private static final int TARGET_UI_SELECTABLE_OBJECT = 8;

    /**
     * Note IDs read from the SelectedDocs item; replaced by the constructor with the item's value.
     */
    private Vector selectedDocs = new Vector(20, 10);
    /**
     * Parallel to processedDateTimes: the entry at index i here was processed at the time at index
     * i there, so every removal must hit both vectors at the same index.
     */
    private Vector processedDocs = new Vector(20, 10); 
    private Vector processedDateTimes = new Vector(20, 10); 

	/**
	 * obj_ and dbCurrent go to the superclass, while dc receives the documents.
	 */
	protected DebugDocumentCollection(lotus.domino.DocumentCollection dc, int obj_, 
										  lotus.domino.Database dbCurrent, 
										  lotus.domino.Document docAgentContext) throws NotesException 
	{
		super((lotus.domino.local.Database)dbCurrent, obj_);

		this.dc = dc;
		this.docAgentContext = docAgentContext;
		 
		Object doc = null;
		Object dateTime = null;
		String query = null;

		// Removing at j and then decrementing j makes the loop look at the element that shifted
		// into slot j, so no ID is skipped.
		selectedDocs = docAgentContext.getItemValue("SelectedDocs");
		for (int j = 0; j < selectedDocs.size(); j++)
		{
			String s = (String)selectedDocs.elementAt(j);

			if (!s.equals(""))
				doc = dbCurrent.getDocumentByID(s);  
			if ( doc == null )
				selectedDocs.removeElementAt(j--);
		}  
 		docAgentContext.replaceItemValue("SelectedDocs", selectedDocs);
 		docAgentContext.save();

		processedDocs = docAgentContext.getItemValue("ProcessedDocs");
		processedDateTimes = docAgentContext.getItemValue("ProcessedDateTimes");
 
	    // Drops entries whose documents are gone and removes the matching time, keeping both
	    // vectors aligned by index.
	    for (int j = 0; j < processedDocs.size(); j++)
		{ 
			String s = (String)processedDocs.elementAt(j);
			doc = dbCurrent.getDocumentByID(s);
			if ( doc == null ) 
			{  // if document no longer exists and 
			   // we thus won't see or delete it, delete the element
				processedDocs.removeElementAt(j);
				if (!processedDateTimes.isEmpty())
					processedDateTimes.removeElementAt(j);
				j--;
			}
		}  

		docAgentContext.replaceItemValue("SelectedDocs", selectedDocs);
		docAgentContext.save();

		query = docAgentContext.getItemValueString("AgentSearchCriteria");
		String sNumber = docAgentContext.getItemValueString("AgentRunsOn"); 
		lotus.domino.Document doc1;

		// The first character of AgentRunsOn picks the target: '0' all, '1' new or modified, '2'
		// unread in view, '3' all in view, '4' selected, '5' document context; any other character
		// throws.
		switch(sNumber.charAt(0))
		{
		default:
			System.out.println("Exception: Undefined AgentContext state");
			throw new NotesException(0, "Undefined AgentContext state");

		case '0':  // all docs
			agentTarget = TARGET_ALL_DOCS;
			lotus.domino.DocumentCollection dcReally = dbCurrent.getAllDocuments();
			doc1 = dcReally.getFirstDocument();
			// Walks a full copy of the database's documents into dc and stops at the first
			// document the copy no longer holds.
			while (doc1 != null && dcReally.getDocument(doc1) != null)
			{
				dc.addDocument(doc1);
				doc1 = dcReally.getNextDocument(doc1); 
			}  

			// Narrows dc in place to the documents matching the stored search criteria, passing
			// maxDocs 0.
			if ( query != null ) 
				dc.FTSearch(query, 0);
			break; 

		case '1':  // new or modified docs
			agentTarget = TARGET_NEW_OR_MODIFIED_DOCS;
			dcReally = dbCurrent.getAllDocuments();
			
			// Example: processed at 10:00 and modified at 10:05 gives timeDifference -300, so the
			// entry is dropped and the document stays a candidate. Processed at 10:05 and modified
			// at 10:00 gives +300, so the document is deleted from dcReally and skipped.
			for (int j = 0; j < processedDocs.size(); j++)
			{
				lotus.domino.DateTime t2 = processedDateTimes.isEmpty() ? null : (DateTime)processedDateTimes.elementAt(j);

				String sDocID = (String)processedDocs.elementAt(j);
				doc1 = dbCurrent.getDocumentByID(sDocID);

				// without the processing time, the document can't be shown unmodified since
				if (doc1 == null || t2 == null || t2.timeDifference(doc1.getLastModified()) < 0)
				{
					processedDocs.removeElementAt(j); 
					if (t2 != null)
						processedDateTimes.removeElementAt(j);
					j--;
				}
				else
				{
					if (doc1 != null)
						if (dcReally.getDocument(doc1) != null) 
							dcReally.deleteDocument(doc1); 
				}
			}  

 			docAgentContext.replaceItemValue("ProcessedDocs", processedDocs); 
			// Removes every ProcessedDateTimes item until none is left, so the append below leaves
			// a single item holding the trimmed list.
			while(docAgentContext.hasItem("ProcessedDateTimes"))
				docAgentContext.removeItem("ProcessedDateTimes");
			docAgentContext.appendItemValue("ProcessedDateTimes", processedDateTimes);
 			docAgentContext.save();

			doc1 = dcReally.getFirstDocument();
			while (doc1 != null && dcReally.getDocument(doc1) != null)
			{
				dc.addDocument(doc1);
				doc1 = dcReally.getNextDocument(doc1); 
			}

			if ( query != null ) 
				dc.FTSearch(query, 0);
			break;

		case '2': // unread docs in view
			agentTarget = TARGET_UNREAD_DOCS_IN_VIEW;
        	lotus.domino.View vUnreadDocs = dbCurrent.getView(docAgentContext.getItemValueString("AgentRunsOnView"));

			doc1 = vUnreadDocs.getFirstDocument();
			while (doc1 != null)
			{ 
				String sNoteId = doc1.getNoteID();
				// Only view documents whose note ID appears in selectedDocs are taken.
				if ( selectedDocs.contains(sNoteId) ) 
					dc.addDocument(doc1);
				doc1 = vUnreadDocs.getNextDocument(doc1); 
			}  

			if ( query != null )
				dc.FTSearch(query, 0);
			break;

		case '3': // all docs in view
			agentTarget = TARGET_ALL_DOCS_IN_VIEW;
        	lotus.domino.View vAllDocs = dbCurrent.getView(docAgentContext.getItemValueString("AgentRunsOnView"));

			doc1 = vAllDocs.getFirstDocument();
			while (doc1 != null)
			{ 
				dc.addDocument(doc1);
				doc1 = vAllDocs.getNextDocument(doc1); 
			}  
 
			if ( query != null )
				dc.FTSearch(query, 0);
        	break;

		case '4': // selected docs
			agentTarget = TARGET_SELECTED_DOCS;

			int j = 0;
			// j advances only when the document exists; a missing ID is removed, and the next ID
			// slides into slot j.
			while(j < selectedDocs.size())
			{
				doc1 = dbCurrent.getDocumentByID((String)selectedDocs.elementAt(j));
				if ( doc1 != null ) 
				{
					if (dc.getDocument(doc1) == null)
						dc.addDocument(doc1);  
					j++;
				}
				else 
					selectedDocs.removeElementAt(j);  
		  	}  
 		 	docAgentContext.replaceItemValue("SelectedDocs", selectedDocs);
 		 	docAgentContext.save();
 
			if ( query != null )
				dc.FTSearch(query, 0);
			break;

		case '5': // document context
			agentTarget = TARGET_UI_SELECTABLE_OBJECT;

			// Only the document named by DocumentContext's UNID is added, and only if dc does not
			// already hold it; an empty UNID leaves dc empty.
			lotus.domino.Document docCurrent = null;
			String sDocContext = docAgentContext.getItemValueString("DocumentContext");
            try { 
				if ( sDocContext != null && !sDocContext.equals("")) 
					docCurrent = dbCurrent.getDocumentByUNID(sDocContext);
            } catch (NotesException e) { 
                 System.out.println("Error: AgentContext - DocumentContext is invalid");
                 throw e;
            } 

			if ( docCurrent != null && dc.getDocument(docCurrent) == null)
				dc.addDocument(docCurrent);
			break;


		}
	}
	/**
	 * Reads and edits go straight to the wrapped collection and do not touch the saved lists.
	 */
	public int getCount() throws NotesException { return dc.getCount(); }
	public boolean isSorted() throws NotesException { return dc.isSorted(); }
	public lotus.domino.Database getParent() throws NotesException { return dc.getParent(); }
	public String getQuery() throws NotesException { return dc.getQuery(); }
  	public String toString() { return dc.toString(); }
	public void addDocument(lotus.domino.Document doc) throws NotesException { dc.addDocument(doc); }
	public void addDocument(lotus.domino.Document doc, boolean bExisting) throws NotesException { dc.addDocument(doc, bExisting); }
	public void deleteDocument(lotus.domino.Document doc) throws NotesException { dc.deleteDocument(doc); }
	public void FTSearch(String query) throws NotesException { dc.FTSearch(query); }
	public void FTSearch(String query, int maxDocs) throws NotesException { dc.FTSearch(query, maxDocs); }
	public lotus.domino.Document getDocument(lotus.domino.Document doc) throws NotesException { return dc.getDocument(doc); }
	public lotus.domino.Document getFirstDocument() throws NotesException { return dc.getFirstDocument(); }
	public lotus.domino.Document getLastDocument() throws NotesException { return dc.getLastDocument(); }
	public lotus.domino.Document getNextDocument() throws NotesException { return dc.getNextDocument(); }
	public lotus.domino.Document getNextDocument(lotus.domino.Document doc) throws NotesException { return dc.getNextDocument(doc); }
	public lotus.domino.Document getNthDocument(int n) throws NotesException { return dc.getNthDocument(n); }
	public lotus.domino.Document getPrevDocument() throws NotesException { return dc.getPrevDocument(); }
	public lotus.domino.Document getPrevDocument(lotus.domino.Document doc) throws NotesException { return dc.getPrevDocument(doc); }
  	public void putAllInFolder(String sf) throws NotesException { dc.putAllInFolder(sf); }
	/**
	 * After emptying dc, the new-or-modified target re-records what dc still holds as processed.
	 * The selected target rebuilds SelectedDocs from dc's remaining documents.
	 */
	public void removeAll(boolean force) throws NotesException 
	{
		dc.removeAll(force);
		switch(agentTarget)
		{
		case TARGET_NEW_OR_MODIFIED_DOCS:
			updateAll();
			break;
		case TARGET_SELECTED_DOCS:
			selectedDocs.removeAllElements();
			for (int j = 1; j <= dc.getCount(); j++)
			{ 
				String sNoteID = dc.getNthDocument(j).getNoteID(); 
				selectedDocs.addElement(sNoteID); 
			}  
 			docAgentContext.replaceItemValue("SelectedDocs", selectedDocs);
    		docAgentContext.save();
			break;
		}

	}

  	public void removeAllFromFolder(String sf) throws NotesException { dc.removeAllFromFolder(sf); }
  	public void stampAll(String sc, Object o) throws NotesException { dc.stampAll(sc, o); }

	/**
	 * Only for the new-or-modified target: replaces both processed lists with every document in
	 * dc, all stamped with the current time, and saves them.
	 */
	public void updateAll() throws NotesException
	{  
		if ( agentTarget == TARGET_NEW_OR_MODIFIED_DOCS )
		{  
			processedDocs.removeAllElements();
			processedDateTimes.removeAllElements();
			lotus.domino.Session ses = dc.getParent().getParent();
			lotus.domino.DateTime t = ses.createDateTime("Today");
            /* finally, re-write the list of docs with new timestamp */
			t.setNow();  
			String sNoteID; 
			
			for (int j = 1; j <= dc.getCount(); j++)
			{ 
				sNoteID = dc.getNthDocument(j).getNoteID(); 
				processedDocs.addElement(sNoteID); 
				processedDateTimes.addElement(t);
			}  
 			docAgentContext.replaceItemValue("ProcessedDocs", processedDocs); 
			while(docAgentContext.hasItem("ProcessedDateTimes"))
				docAgentContext.removeItem("ProcessedDateTimes");
			docAgentContext.appendItemValue("ProcessedDateTimes", processedDateTimes);
    		docAgentContext.save();
		}
	}

  	public void recycle() throws NotesException { dc.recycle(); } 

	/**
	 * A null document is ignored. For the new-or-modified target, a note ID is recorded once, with
	 * the current time, and the lists are rewritten and saved even if the ID was already present.
	 */
	void updateProcessedDoc(lotus.domino.Document doc) throws NotesException
	{ 
		if ( doc == null ) 
		{ 
			return;
		}

		if ( agentTarget == TARGET_NEW_OR_MODIFIED_DOCS )
		{ 
			String sDoc = doc.getNoteID();

			if (!processedDocs.contains(sDoc))
			{ 
				processedDocs.addElement(sDoc); 
				lotus.domino.Session ses = dc.getParent().getParent();
				lotus.domino.DateTime t = ses.createDateTime("Today");

        		/* finally, re-write the list of docs with new timestamp */
				t.setNow();
				processedDateTimes.addElement(t);
			}
 			docAgentContext.replaceItemValue("ProcessedDocs", processedDocs); 
			while(docAgentContext.hasItem("ProcessedDateTimes"))
				docAgentContext.removeItem("ProcessedDateTimes");
			docAgentContext.appendItemValue("ProcessedDateTimes", processedDateTimes);
    		docAgentContext.save();
		}
	}

	/**
	 * Reverses stampAll: removes item f from each document in dc and saves each one, so a later
	 * search no longer sees the marker.
	 */
	void unstampAll(String f) throws NotesException
	{ 
		if (f != null)
		{    
			/* remove the item from every document in the collection */
			lotus.domino.Document doc = dc.getFirstDocument();
			while (doc != null)
			{ 
				doc.removeItem(f);
				doc.save();
				doc = dc.getNextDocument(doc);
			}
		}
	}
}
