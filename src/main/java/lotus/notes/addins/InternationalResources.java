/*
 * The localized texts of an add-in or application: a resource bundle named like a class (with '.'
 * or '/' between its parts).
 */
package lotus.notes.addins;

import java.util.ResourceBundle;

public class InternationalResources
{
	private ResourceBundle bundle;

	public InternationalResources(String bundleName)
	{
		bundle = ResourceBundle.getBundle(bundleName.replace('/', '.'));
	}

	/** The text of a key; an unknown key throws MissingResourceException. */
	public String getString(String key)
	{
		return bundle.getString(key);
	}
}
