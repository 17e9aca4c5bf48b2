/*
 * Lists one public constructor as a method-style entry. The long form is its toString, and the
 * short name is the simple class name with parameter types, for example "Vector(int)". A child
 * entry lists the declared exceptions when there are any.
 */
package lotus.notes.internal;

import java.lang.reflect.Constructor;

class InfoPaneConstructorItem extends InfoPaneMethodItem 
{
	InfoPaneConstructorItem(Constructor constructor) 
	{
		longName = constructor.toString();
		name = InfoPaneClassItem.After(constructor.getName(), '.');
		AddParams(constructor.getParameterTypes());
		vector = new InfoPaneVector();
		try 
		{
			AddThrows(constructor);
		} 
		catch(InfoPaneException e) 
		{
			System.out.println("InfoPaneConstructorItem constructor: " + e);
		}
	}

	void AddThrows(Constructor constructor) throws InfoPaneException 
	{
		InfoPaneMethodSubItem subCat = new InfoPaneMethodSubItem(constructor.getExceptionTypes());
		if (subCat.HasSubCategory()) 
		{
			vector.Insert(subCat);
		}
	}
}
