/*
 * Subclass of InfoPaneException, so handlers of that type also catch it.
 */
package lotus.notes.internal;

class InfoPaneUsageException extends InfoPaneException 
{
	InfoPaneUsageException(String message) 
	{
		super(message);
	}
}
