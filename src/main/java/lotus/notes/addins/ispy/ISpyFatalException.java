/*
 * An error after which a probe thread stops the add-in.
 */
package lotus.notes.addins.ispy;

public class ISpyFatalException extends Exception
{
	public ISpyFatalException(String message)
	{
		super(message);
	}
}
