/*
 * Thrown when a thread group has no security context.
 */
package lotus.notes;

public class SecurityContextException extends SecurityException
{
	public SecurityContextException(ThreadGroup tg)
	{
		super(tg == null ? null : tg.getName());
	}
}
