/*
 * Checked exception with a message; InfoPaneVector throws it for a null item.
 */
package lotus.notes.internal;

class InfoPaneException extends Exception 
{
	InfoPaneException(String message) 
	{
		super(message);
	}
}
