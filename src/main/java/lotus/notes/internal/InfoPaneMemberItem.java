/*
 * Leaf node of the information pane tree, also the base class of method entries. It holds a short
 * display name and a long form and has no children. Its static helpers trim leading "public" and
 * "interface" words and the java.lang and lotus.domino package prefixes; other items reuse them
 * too.
 */
package lotus.notes.internal;

import java.util.Enumeration;

class InfoPaneMemberItem implements InfoPaneItem 
{
	protected String name;
	protected String longName;

	/**
	 * Leaves both names null for subclasses that assign their own fields.
	 */
	InfoPaneMemberItem() { }

	InfoPaneMemberItem(String shortName) 
	{
		// The untrimmed string becomes the long form, so HasLongName is true whenever trimming
		// removed anything.
		this(StripModifiers(StripPack(shortName)), shortName);
	}

	InfoPaneMemberItem(String shortName, String longName) 
	{
		name = StripModifiers(StripPack(shortName));
		this.longName = longName;
	}


	/*
	Helper functions.
	*/
	static String StripModifiers(String str) 
	{
		// "public " is removed before "interface ", so "public interface Foo" becomes "Foo".
		return StripModifier(StripModifier(str, "public"), "interface");
	}

	static String StripModifier(String str, String name) 
	{
		if (str.startsWith(name + " ")) 
		{
			return str.substring(name.length() + 1);
		} 
		else 
		{
			return str;
		}
	}

	static String StripPack(String str) 
	{
		return StripPack(StripPack(str, "java.lang"), "lotus.domino");
	}

	static String StripPack(String str, String pack) 
	{
		if (str.startsWith(pack + ".")) 
		{
			String short_str = str.substring(pack.length() + 1);
			// A prefix is removed only when the remainder contains no further dot.
			// "java.lang.String" gives "String", while "java.lang.reflect.Method" stays whole.
			if (short_str.indexOf('.') < 0) 
			{
				return short_str;
			}
		}
		return str;
	}


	/*
	Accessor functions.
	*/
	public boolean HasSubCategory() 
	{
		return false;
	}


	/*
	InfoPaneItem functions.
	*/
	public Enumeration GetEnumeration() 
	{
		return null;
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
