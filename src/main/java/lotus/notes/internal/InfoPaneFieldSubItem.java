/*
 * Category node under a field entry, labelled through JavaString.getString and holding member
 * items. The three value constructors build the modifier, type and value categories. AddMember
 * wraps each string in an InfoPaneMemberItem, which shortens java.lang and lotus.domino prefixes.
 * HasLongName and CanPaste are false, so Print shows the label and then the entries.
 */
package lotus.notes.internal;

import java.lang.reflect.Modifier;
import java.util.Enumeration;

import lotus.domino.JavaString;

class InfoPaneFieldSubItem implements InfoPaneItem 
{
	private InfoPaneVector vector;
	private String name;

	InfoPaneFieldSubItem(String subCatName) 
	{
		name = JavaString.getString(subCatName);
		vector = new InfoPaneVector();
	}

	InfoPaneFieldSubItem(int modifiers) throws InfoPaneException 
	{
		this("InfoPane_Field_Modifiers");
		// static and final are listed only when one appears alone. A field with both gets neither,
		// because AddFields in the class category already files such fields as constants.
		// transient and volatile are tested independently and can both appear.
		if (Modifier.isFinal(modifiers) && !Modifier.isStatic(modifiers)) 
		{
			AddMember("final");
		} 
		else if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) 
		{
			AddMember("static");
		}
		if (Modifier.isTransient(modifiers)) 
		{
			AddMember("transient");
		}
		if (Modifier.isVolatile(modifiers)) 
		{
			AddMember("volatile");
		}
	}

	InfoPaneFieldSubItem(Class typeObj) throws InfoPaneException 
	{
		this("InfoPane_Type");
		String suffix = "";
		// Array dimensions are peeled into a suffix: int[][] becomes component int with suffix
		// "[][]". String[] gives the name "java.lang.String[]", which the member item shortens to
		// "String[]", and the long form "class java.lang.String[]".
		while (typeObj.isArray()) 
		{
			typeObj = typeObj.getComponentType();
			suffix = suffix + "[]";
		}
		AddMember(typeObj.getName() + suffix, typeObj.toString() + suffix);
	}

	InfoPaneFieldSubItem(Object valueObj) throws InfoPaneException 
	{
		this("InfoPane_Value");
		// String.valueOf renders a null value as "null", so a null constant still gets an entry.
		AddMember(String.valueOf(valueObj));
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
