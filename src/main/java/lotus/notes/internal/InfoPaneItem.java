package lotus.notes.internal;

import java.io.Serializable;
import java.util.Enumeration;

/*
An entry of the info pane tree; the index file holds these serialized.
*/
interface InfoPaneItem extends Serializable 
{
	boolean HasSubCategory();

	Enumeration GetEnumeration();

	String GetName();

	String GetLongName();

	boolean HasLongName();

	boolean CanPaste();

	void Print(String space, boolean printLongName);
}
