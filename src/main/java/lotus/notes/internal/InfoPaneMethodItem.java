/*
 * Method entry of a class tree. The constructor builds the short name as the method name plus its
 * parameter types and takes the long form from toString. It then creates children for modifiers,
 * return type and declared exceptions through InfoPaneMethodSubItem. This class declares its own
 * name, longName and vector fields, which hide those of InfoPaneMemberItem. The getters here read
 * these fields, and InfoPaneConstructorItem fills them through the no-argument constructor.
 */
package lotus.notes.internal;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;

class InfoPaneMethodItem extends InfoPaneMemberItem 
{
	protected String name;
	protected String longName;
	protected InfoPaneVector vector;

	InfoPaneMethodItem() 
	{
		super();
	}

	InfoPaneMethodItem(Method method, boolean interfaceFlag) 
	{
		longName = method.toString();
		name = method.getName();
		// AddParams appends to name, so name must already hold the method name. indexOf with
		// Object and int parameters becomes "indexOf(Object,int)".
		AddParams(method.getParameterTypes());
		Class owner = method.getDeclaringClass();
		boolean ownerPublic = Modifier.isPublic(owner.getModifiers());
		if (!ownerPublic) 
		{
			// For a non-public declaring class the long form becomes the bare method name without
			// parameters. That is shorter than name, so HasLongName turns false: "foo(int)"
			// against "foo".
			longName = name;
		}
		vector = new InfoPaneVector();
		try 
		{
			AddModifiers(method, interfaceFlag);
			AddReturnType(method);
			// The return type is always inserted; modifiers and exceptions only when present. An
			// InfoPaneException skips the remaining steps and is only logged.
			AddThrows(method);
		} 
		catch (InfoPaneException e) 
		{
			System.out.println("InfoPaneMethodItem constructor: " + e);
		}
	}

	void AddParams(Class params[]) 
	{
		name = name + "(";
		if (params != null) 
		{
			try 
			{
				// An empty parameter array throws at index 0 and the catch leaves "()". Otherwise
				// a comma precedes each further parameter until the index runs past the end.
				AddParam(params[0]);
				for (int j = 1; params[j] != null; j++) 
				{
					name = name + ",";
					AddParam(params[j]);
				}
			} 
			catch (ArrayIndexOutOfBoundsException aioobe) { }
		}
		name = name + ")";
	}

	void AddParam(Class paramObj) 
	{
		String suffix = "";
		while (paramObj.isArray()) 
		{
			paramObj = paramObj.getComponentType();
			suffix = suffix + "[]";
		}
		// Array dimensions move into the suffix and only the element type is trimmed.
		// java.lang.String[][] shows as "String[][]", and a primitive such as int passes through
		// unchanged.
		name = name + InfoPaneMemberItem.StripPack(paramObj.getName()) + suffix;
	}

	/*
	InfoPaneMethodItem helper functions.
	*/
	void AddModifiers(Method method, boolean interfaceFlag) throws InfoPaneException 
	{
		InfoPaneMethodSubItem subCat = new InfoPaneMethodSubItem(method.getModifiers(), interfaceFlag);
		if (subCat.HasSubCategory()) 
		{
			vector.Insert(subCat);
		}
	}

	void AddReturnType(Method method) throws InfoPaneException 
	{
		InfoPaneMethodSubItem subCat = new InfoPaneMethodSubItem(method.getReturnType());
		vector.Insert(subCat);
	}

	void AddThrows(Method method) throws InfoPaneException 
	{
		InfoPaneMethodSubItem subCat = new InfoPaneMethodSubItem(method.getExceptionTypes());
		if (subCat.HasSubCategory()) 
		{
			vector.Insert(subCat);
		}
	}

	/*
	Accessor functions.
	*/
	public boolean HasSubCategory() 
	{
		return vector != null && vector.size() > 0;
	}


	/*
	InfoPaneItem public functions.
	*/
	public Enumeration GetEnumeration() 
	{
		return vector == null ? null : vector.elements();
	}

	public String GetName() 
	{
		return name;
	}

	public String GetLongName() 
	{
		return longName;
	}

	public boolean HasLongName() 
	{
		return longName != null && name != null && longName.length() > name.length();
	}

	public boolean CanPaste() 
	{
		return true;
	}

	public void Print(String space, boolean printLongName) 
	{
		if (printLongName && HasLongName() && CanPaste()) 
		{
			System.out.println(space + GetLongName());
		} 
		else 
		{
			System.out.println(space + GetName());
		}
		if (HasSubCategory()) 
		{
			Enumeration enumeration = GetEnumeration();
			while (enumeration.hasMoreElements()) 
			{
				((InfoPaneItem) (enumeration.nextElement())).Print(space + "  ", printLongName);
			}
		}
	}
}
