package lotus.domino;

/*
 * The DocumentCollection interface represents a collection of documents.
 */

public interface DocumentCollection extends Base {

	public Document getFirstDocument() throws NotesException;
	public Document getLastDocument() throws NotesException;
	public Document getNextDocument(Document paramDocument) throws NotesException;
	public Document getPrevDocument(Document paramDocument) throws NotesException;
	public Document getNthDocument(int paramInt) throws NotesException;
	public Document getNextDocument() throws NotesException;
	public Document getPrevDocument() throws NotesException;
	public Document getDocument(Document paramDocument) throws NotesException;
	public void addDocument(Document paramDocument) throws NotesException;
	public void addDocument(Document paramDocument, boolean paramBoolean) throws NotesException;
	public void deleteDocument(Document paramDocument) throws NotesException;
	public void FTSearch(String paramString) throws NotesException;
	public void FTSearch(String paramString, int paramInt) throws NotesException;
	public void removeAll(boolean paramBoolean) throws NotesException;
	public void updateAll() throws NotesException;
	public void stampAll(String paramString, Object paramObject) throws NotesException;
	public void putAllInFolder(String paramString) throws NotesException;
	public void putAllInFolder(String paramString, boolean paramBoolean) throws NotesException;
	public void removeAllFromFolder(String paramString) throws NotesException;
	public int getCount() throws NotesException;
	public boolean isSorted() throws NotesException;
	public String getQuery() throws NotesException;
	public Database getParent() throws NotesException;

}
