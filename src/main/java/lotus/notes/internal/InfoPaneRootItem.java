package lotus.notes.internal;

import java.util.Enumeration;

/*
The root of the info pane tree: the top items of every index file on the class path.
*/
class InfoPaneRootItem extends InfoPaneTopItem 
{
	InfoPaneRootItem() 
	{
		super("");
	}

	InfoPaneTopItem FindItem(String name) 
	{
		return (InfoPaneTopItem) vector.Find(name);
	}

	InfoPaneTopItem AddItem(InfoPaneTopItem item) throws InfoPaneException 
	{
		return (InfoPaneTopItem) vector.Insert(item);
	}

	public void Print(String space, boolean printLongName) 
	{
		Enumeration enumeration = GetEnumeration();
		while (enumeration.hasMoreElements()) 
		{
			((InfoPaneItem) (enumeration.nextElement())).Print(space, printLongName);
		}
	}
}
