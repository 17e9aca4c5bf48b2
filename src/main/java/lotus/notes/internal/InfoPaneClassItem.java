/*
 * Models one class in an information pane tree and expands it on demand through reflection. The
 * constructor splits the given description into a qualified name and a simple name. GetEnumeration
 * loads the class by the qualified name and builds a fresh InfoPaneVector of category sub-items,
 * adding each category only when it holds entries. Print walks that tree recursively. Nothing is
 * cached, so every call to GetEnumeration reloads the class and rebuilds the children.
 */
package lotus.notes.internal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;

class InfoPaneClassItem implements InfoPaneItem 
{
	private String name;
	private String midName;
	private String longName;

	/**
	 * midName is the text after the last space, and name is the text after the last dot of that.
	 * For example, "class java.util.Vector" gives midName "java.util.Vector" and name "Vector".
	 */
	InfoPaneClassItem(String longFullName, String fullName) 
	{
		longName = fullName;
		midName = After(longName, ' ');
		name = After(midName, '.');
	}

	/**
	 * Returns the suffix after the last occurrence of c. When c is absent, lastIndexOf yields -1,
	 * so the whole string comes back: After("Vector", '.') is "Vector".
	 */
	static String After(String str, char c) 
	{
		return str.substring(str.lastIndexOf(c) + 1);
	}

	/*
	Accessor functions.
	*/
	public boolean HasSubCategory() 
	{
		// These four marker interfaces declare no members, so the tree is built to see whether
		// anything would be listed. Every other class is reported as expandable without being
		// loaded, so its expansion may still turn out empty.
		if (midName.equals("java.io.Serializable") || midName.equals("java.lang.Cloneable") || midName.equals("java.rmi.Remote") || midName.equals("java.util.EventListener")) 
		{
			return GetEnumeration().hasMoreElements();
		} 
		else 
		{
			return true;
		}
	}

	/*
	InfoPaneItem functions.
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
		return true;
	}


	/*
	InfoPaneItem public functions.
	*/
	public Enumeration GetEnumeration() 
	{
		InfoPaneVector vector = new InfoPaneVector();
		try 
		{
			// Class.forName loads and initializes the class named by midName, so its static
			// initializers run here. A name that cannot be loaded lands in the
			// ClassNotFoundException handler.
			Class classObj = Class.forName(midName);
			if (classObj != null) 
			{
				// Categories are inserted in this order, and an exception in any step skips all
				// later ones.
				AddModifier(classObj, vector);
				AddConstructors(classObj, vector);
				AddFields(classObj, vector);
				AddInterfaces(classObj, vector);
				AddMethods(classObj, vector);
				AddSuperclass(classObj, vector);
			}
		} 
		catch (ClassNotFoundException cnfe) 
		{
			// Failures are printed and swallowed, so the caller receives whatever categories were
			// inserted before the failure, possibly none.
			System.out.println("InfoPaneClassItem.GetEnumeration: " + cnfe + " -- " + "could not load " + longName);
			cnfe.printStackTrace();
		} 
		catch (LinkageError le) 
		{
			System.out.println("InfoClassItem.GetEnumeration:  " + le + " -- " + "could not load " + longName);
			le.printStackTrace();
		} 
		catch (InfoPaneException ipe) 
		{
			System.out.println("InfoPaneClassItem.GetEnumeration: " + ipe + " -- " + "could not load " + longName);
			ipe.printStackTrace();
		}
		return vector.elements();
	}


	/*
	InfoPaneClassItem helper functions.
	*/
	void AddModifier(Class classObj, InfoPaneVector vector) throws InfoPaneException 
	{
		// Interface modifiers include ABSTRACT, so without this check every interface would be
		// listed as abstract.
		if (!classObj.isInterface()) 
		{
			InfoPaneClassSubItem subCat = new InfoPaneClassSubItem(classObj.getModifiers());
			if (subCat.HasSubCategory()) 
			{
				vector.Insert(subCat);
			}
		}
	}

	void AddFields(Class classObj, InfoPaneVector vector) throws InfoPaneException 
	{
		// getFields returns public fields, inherited ones included. The helper splits them into
		// static final constants and other fields, and each category is added only if non-empty.
		Field fields[] = classObj.getFields();
		if (fields != null) 
		{
			InfoPaneClassSubItem constantSubCat = new InfoPaneClassSubItem("InfoPane_Constants");
			InfoPaneClassSubItem fieldSubCat = new InfoPaneClassSubItem("InfoPane_Fields");
			InfoPaneClassSubItem.AddFields(constantSubCat, fieldSubCat, fields);
			if (constantSubCat.HasSubCategory()) 
			{
				vector.Insert(constantSubCat);
			}
			if (fieldSubCat.HasSubCategory()) 
			{
				vector.Insert(fieldSubCat);
			}
		}
	}

	void AddInterfaces(Class classObj, InfoPaneVector vector) throws InfoPaneException 
	{
		Class interfaces[] = classObj.getInterfaces();
		if (interfaces != null) 
		{
			InfoPaneClassSubItem subCat = new InfoPaneClassSubItem(interfaces, classObj.isInterface());
			if (subCat.HasSubCategory()) 
			{
				vector.Insert(subCat);
			}
		}
	}

	void AddConstructors(Class classObj, InfoPaneVector vector) throws InfoPaneException 
	{
		Constructor constructors[] = classObj.getConstructors();
		if (constructors != null) 
		{
			InfoPaneClassSubItem subCat = new InfoPaneClassSubItem(constructors);
			if (subCat.HasSubCategory()) 
			{
				vector.Insert(subCat);
			}
		}
	}

	void AddMethods(Class classObj, InfoPaneVector vector) throws InfoPaneException 
	{
		// getMethods includes inherited public methods. midName lets the helper leave out one
		// method of lotus.domino.Form.
		Method methods[] = classObj.getMethods();
		if (methods != null) 
		{
			InfoPaneClassSubItem methodSubCat = new InfoPaneClassSubItem("InfoPane_Methods");
			InfoPaneClassSubItem staticMethodSubCat = new InfoPaneClassSubItem("InfoPane_Static_Methods");
			InfoPaneClassSubItem.AddMethods(methodSubCat, staticMethodSubCat, methods, classObj.isInterface(), midName);
			if (methodSubCat.HasSubCategory()) 
			{
				vector.Insert(methodSubCat);
			}
			if (staticMethodSubCat.HasSubCategory()) 
			{
				vector.Insert(staticMethodSubCat);
			}
		}
	}

	void AddSuperclass(Class classObj, InfoPaneVector vector) throws InfoPaneException 
	{
		// getSuperclass is null for java.lang.Object, interfaces and primitive types, so these get
		// no superclass category.
		Class superclassObj = classObj.getSuperclass();
		if (superclassObj != null) 
		{
			InfoPaneClassSubItem subCat = new InfoPaneClassSubItem(superclassObj);
			if (subCat.HasSubCategory()) 
			{
				vector.Insert(subCat);
			}
		}
	}


	/*
	InfoPaneItem public functions.
	*/
	public boolean CanPaste() 
	{
		return true;
	}

	/**
	 * HasLongName and CanPaste are true here, so printLongName alone chooses between the full
	 * description and the simple name. Children print two spaces deeper, and HasSubCategory may
	 * build the tree once before GetEnumeration builds it again.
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
