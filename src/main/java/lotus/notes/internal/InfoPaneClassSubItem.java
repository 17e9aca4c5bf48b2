/*
 * Category node of the class tree: a label plus an InfoPaneVector of entries. Each constructor
 * fills one kind of category from reflection data: class modifiers, public constructors, public
 * interfaces or a public superclass. The static AddFields and AddMethods fill two categories at
 * once by sorting members between them. Owners check HasSubCategory and insert a category only
 * when it received at least one entry.
 */
package lotus.notes.internal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;

import lotus.domino.JavaString;

class InfoPaneClassSubItem implements InfoPaneItem 
{
	private InfoPaneVector vector;
	private String name;

	/**
	 * The label is JavaString.getString applied to the key. Every other constructor chains here
	 * first, so the vector exists before any Add call.
	 */
	InfoPaneClassSubItem(String subCatName) 
	{
		name = JavaString.getString(subCatName);
		vector = new InfoPaneVector();
	}

	InfoPaneClassSubItem(int modifiers) throws InfoPaneException 
	{
		this("InfoPane_Class_Modifier");
		// Abstract is tested first, so a class flagged abstract reports only that. A class with
		// neither flag leaves the category empty.
		if (Modifier.isAbstract(modifiers)) 
		{
			AddMember("abstract");
		} 
		else if (Modifier.isFinal(modifiers)) 
		{
			AddMember("final");
		}
	}

	InfoPaneClassSubItem(Constructor constructors[]) throws InfoPaneException 
	{
		this("InfoPane_Constructors");
		try 
		{
			// The loop ends at the first null entry or, failing that, at the array end, where the
			// caught ArrayIndexOutOfBoundsException stops it. An empty array throws at index 0 and
			// leaves the category empty. The other loops below end the same way.
			for (int i = 0; constructors[i] != null; i++) 
			{
				Constructor constructor = constructors[i];
				int modifiers = constructor.getModifiers();
				if (Modifier.isPublic(modifiers)) 
				{
					AddConstructor(constructor);
				}
			}
		} 
		catch (ArrayIndexOutOfBoundsException aioobe) 
		{ // end of array reached
		}
	}

	InfoPaneClassSubItem(Class interfaces[], boolean interfaceFlag) throws InfoPaneException 
	{
		// The label depends on whether the owner is itself an interface: an interface extends
		// other interfaces, while a class implements them.
		this(interfaceFlag ? "InfoPane_Extends_Interfaces" : "InfoPane_Implements_Interfaces");
		try 
		{
			for (int i = 0; interfaces[i] != null; i++) 
			{
				Class interfaceObj = interfaces[i];
				int modifiers = interfaceObj.getModifiers();
				if (Modifier.isPublic(modifiers)) 
				{
					// Non-public interfaces are skipped. The short name comes from getName,
					// trimmed by the member item (for example "Runnable"), and the long form from
					// toString (for example "interface java.lang.Runnable").
					AddMember(interfaceObj.getName(), interfaceObj.toString());
				}
			}
		} 
		catch (ArrayIndexOutOfBoundsException aioobe) 
		{ // end of array reached
		}
	}

	InfoPaneClassSubItem(Class superclassObj) throws InfoPaneException 
	{
		this("InfoPane_Superclass");
		int modifiers = superclassObj.getModifiers();
		// A non-public superclass leaves this category empty, so the owning class omits it.
		if (Modifier.isPublic(modifiers)) 
		{
			AddMember(superclassObj.getName(), superclassObj.toString());
		}
	}

	static void AddFields(InfoPaneClassSubItem constantSubCat, InfoPaneClassSubItem fieldSubCat, Field fields[]) throws InfoPaneException 
	{
		try 
		{
			for (int i = 0; fields[i] != null; i++) 
			{
				Field field = fields[i];
				int modifiers = field.getModifiers();
				if (Modifier.isPublic(modifiers)) 
				{
					// Public static final fields are filed as constants and any other public field
					// as a plain field. Non-public fields are dropped.
					if (Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers)) 
					{
						constantSubCat.AddField(field);
					} 
					else 
					{
						fieldSubCat.AddField(field);
					}
				}
			}
		} 
		catch (ArrayIndexOutOfBoundsException aioobe) 
		{ // end of array reached
		}
	}

	static void AddMethods(InfoPaneClassSubItem methodSubCat, InfoPaneClassSubItem staticMethodSubCat, Method methods[], boolean interfaceFlag, String parentName) throws InfoPaneException 
	{
		try 
		{
			for (int i = 0; methods[i] != null; i++) 
			{
				Method method = methods[i];
				int modifiers = method.getModifiers();
				String methodName = method.getName();
				// getFieldType is excluded only when listing lotus.domino.Form; a method of that
				// name on any other class is kept.
				boolean badFormMethod = parentName.equals("lotus.domino.Form") && methodName.equals("getFieldType");
				if (Modifier.isPublic(modifiers) && !badFormMethod) 
				{
					// Static methods go to their own category, and interfaceFlag is handed on to
					// every method item.
					if (Modifier.isStatic(modifiers)) 
					{
						staticMethodSubCat.AddMethod(method, interfaceFlag);
					} 
					else 
					{
						methodSubCat.AddMethod(method, interfaceFlag);
					}
				}
			}
		} 
		catch (ArrayIndexOutOfBoundsException aioobe) 
		{ // end of array reached
		}
	}

	InfoPaneConstructorItem AddConstructor(Constructor constructor) throws InfoPaneException 
	{
		InfoPaneConstructorItem constructorItem = new InfoPaneConstructorItem(constructor);
		return (InfoPaneConstructorItem) vector.Insert(constructorItem);
	}

	InfoPaneFieldItem AddField(Field field) throws InfoPaneException 
	{
		InfoPaneFieldItem fieldItem = new InfoPaneFieldItem(field);
		return (InfoPaneFieldItem) vector.Insert(fieldItem, true);
	}

	InfoPaneMethodItem AddMethod(Method method, boolean interfaceFlag) throws InfoPaneException 
	{
		InfoPaneMethodItem methodItem = new InfoPaneMethodItem(method, interfaceFlag);
		return (InfoPaneMethodItem) vector.Insert(methodItem, true);
	}

	InfoPaneMemberItem AddMember(String name) throws InfoPaneException 
	{
		InfoPaneMemberItem memberItem = new InfoPaneMemberItem(name);
		return (InfoPaneMemberItem) vector.Insert(memberItem);
	}

	InfoPaneMemberItem AddMember(String name, String longName) throws InfoPaneException 
	{
		InfoPaneMemberItem memberItem = new InfoPaneMemberItem(name, longName);
		return (InfoPaneMemberItem) vector.Insert(memberItem);
	}

	InfoPaneMemberItem FindMember(String name) 
	{
		return (InfoPaneMemberItem) (vector.Find(name));
	}

	/*
	Accessor functions.
	*/
	public boolean HasSubCategory() 
	{
		// An empty category reports false here, and its owner then leaves it out.
		return vector != null && vector.size() > 0;
	}

	/*
	InfoPaneItem functions.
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

	/**
	 * HasLongName is false, so this prints only the label, then each entry two spaces deeper.
	 */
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
