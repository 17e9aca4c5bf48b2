package lotus.notes.internal;

import java.util.Enumeration;

/*
A named list of info pane items: a category of the info pane (the -n name of
InfoPaneBuilder) and its packages.
*/
class InfoPaneTopItem implements InfoPaneItem 
{
	String name;
	protected InfoPaneVector vector;

	InfoPaneTopItem(String name) 
	{
		this.name = name;
		vector = new InfoPaneVector();
	}

	InfoPanePackageItem FindPackage(String packageName) 
	{
		return (InfoPanePackageItem) vector.Find(packageName);
	}

	void AddPackage(InfoPanePackageItem packageItem) throws InfoPaneException 
	{
		vector.Insert(packageItem, true);
	}

	/*
	InfoPaneItem functions.
	*/
	public boolean HasSubCategory() 
	{
		return vector.size() > 0;
	}

	public Enumeration GetEnumeration() 
	{
		return vector.elements();
	}

	public String GetName() 
	{
		return name;
	}

	public String GetLongName() 
	{
		return name;
	}

	public boolean HasLongName() 
	{
		return false;
	}

	public boolean CanPaste() 
	{
		return false;
	}

	public void Print(String space, boolean printLongName) 
	{
		System.out.println(space + GetName());
		Enumeration enumeration = GetEnumeration();
		while (enumeration.hasMoreElements()) 
		{
			((InfoPaneItem) (enumeration.nextElement())).Print(space + "  ", printLongName);
		}
	}
}
