/*
 * Represents one public field as a tree node. Its children are sub-items for its modifiers and its
 * type, plus its current value for static final fields of a public class. The constructor builds
 * all children at once, and the getters and Print only read them afterwards.
 */
package lotus.notes.internal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Enumeration;

class InfoPaneFieldItem implements InfoPaneItem 
{
	private String name;
	private String longName;
	private InfoPaneVector vector;

	InfoPaneFieldItem(Field field) 
	{
		name = field.getName();
		Class owner = field.getDeclaringClass();
		boolean ownerPublic = Modifier.isPublic(owner.getModifiers());
		// When the declaring class is not public, longName is just the name, which makes
		// HasLongName false. The value is also not read in that case.
		longName = ownerPublic ? field.toString() : name;
		vector = new InfoPaneVector();
		try 
		{
			AddModifiers(field);
			// The type entry is always inserted; modifiers only when any apply. An
			// InfoPaneException stops the remaining steps and is only logged.
			AddType(field);
			if (ownerPublic) 
			{
				AddValue(field);
			}
		} 
		catch (InfoPaneException e) 
		{
			System.out.println("InfoPaneFieldItem constructor: " + e);
		}
	}

	/*
	InfoPaneItem public functions.
	*/
	public Enumeration GetEnumeration() 
	{
		return vector == null ? null : vector.elements();
	}


	/*
	InfoPaneFieldItem helper functions.
	*/
	void AddModifiers(Field field) throws InfoPaneException 
	{
		InfoPaneFieldSubItem subCat = new InfoPaneFieldSubItem(field.getModifiers());
		if (subCat.HasSubCategory()) 
		{
			vector.Insert(subCat);
		}
	}

	void AddType(Field field) throws InfoPaneException 
	{
		InfoPaneFieldSubItem subCat = new InfoPaneFieldSubItem(field.getType());
		vector.Insert(subCat);
	}

	void AddValue(Field field) throws InfoPaneException 
	{
		// only static fields can be read without an instance
		if (Modifier.isFinal(field.getModifiers()) && Modifier.isStatic(field.getModifiers())) 
		{
			try 
			{
				// field.get(null) returns primitive values boxed. An IllegalAccessException simply
				// leaves the value entry out.
				InfoPaneFieldSubItem subCat = new InfoPaneFieldSubItem(field.get(null));
				vector.Insert(subCat);
			} 
			catch (IllegalAccessException iae) { }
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
		// A long form counts only when it is longer than the name. "MAX" against "public static
		// final int Foo.MAX" gives true, while a non-public owner makes both strings equal and
		// gives false.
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
