package lotus.notes.internal;

/*
A package of the info pane and its public classes and interfaces, sorted by name.
*/
class InfoPanePackageItem extends InfoPaneTopItem 
{
	InfoPanePackageItem(String name) 
	{
		super(name);
	}

	InfoPaneClassItem AddClass(String className, String classToString) throws InfoPaneException 
	{
		return (InfoPaneClassItem) vector.Insert(new InfoPaneClassItem(className, classToString), true);
	}

	InfoPaneClassItem AddInterface(String interfaceName, String interfaceToString) throws InfoPaneException 
	{
		return AddClass(interfaceName, interfaceToString);
	}

	public boolean CanPaste() 
	{
		return true;
	}
}
