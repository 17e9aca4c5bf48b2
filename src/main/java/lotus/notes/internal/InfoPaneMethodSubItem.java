/*
 * Three constructors fill one sub-category: the method's modifier words, its return type, or the
 * exceptions it throws.
 */
package lotus.notes.internal;

import java.lang.reflect.Modifier;
import java.util.StringTokenizer;

/*
A sub-category of a method or constructor: its modifiers, return type or exceptions.
*/
class InfoPaneMethodSubItem extends InfoPaneFieldSubItem 
{
	InfoPaneMethodSubItem(int modifiers, boolean interfaceFlag) throws InfoPaneException 
	{
		super("InfoPane_Method_Modifiers");
		// Public and static are dropped, and abstract is also dropped for interface methods. For
		// example, public final synchronized becomes the two members "final" and "synchronized".
		int shown = modifiers & ~(Modifier.PUBLIC | Modifier.STATIC | (interfaceFlag ? Modifier.ABSTRACT : 0));
		StringTokenizer words = new StringTokenizer(Modifier.toString(shown));
		while (words.hasMoreTokens()) 
		{
			AddMember(words.nextToken());
		}
	}

	InfoPaneMethodSubItem(Class typeObj) throws InfoPaneException 
	{
		super("InfoPane_Return_Type");
		String suffix = "";
		// Arrays are unwrapped to their component type. For example, int[][] gives the name "int"
		// and the suffix "[][]".
		while (typeObj.isArray()) 
		{
			typeObj = typeObj.getComponentType();
			suffix = suffix + "[]";
		}
		AddMember(typeObj.getName() + suffix, typeObj.toString() + suffix);
	}

	InfoPaneMethodSubItem(Class exceptionTypes[]) throws InfoPaneException 
	{
		super("InfoPane_Throws");
		for (int i = 0; i < exceptionTypes.length; i++) 
		{
			AddMember(exceptionTypes[i].getName(), exceptionTypes[i].toString());
		}
	}
}
