/*
 * A connection that talks in bytes.
 */
package lotus.notes.addins.ispy.net;

import java.io.IOException;

public class BinaryConnection extends Connection
{
	public BinaryConnection()
	{
	}

	protected void openStreams(int mode)
	{
	}

	public void write(byte[] bytes) throws IOException
	{
		socket.getOutputStream().write(bytes);
		socket.getOutputStream().flush();
	}

	/** Reads what the service has sent, up to the buffer's size; -1 at the end. */
	public int read(byte[] buffer) throws IOException
	{
		return socket.getInputStream().read(buffer);
	}
}
