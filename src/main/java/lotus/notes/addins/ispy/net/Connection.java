/*
 * A connection to a network service: a socket opened with a connect and read timeout, and the
 * streams that a check talks over.
 */
package lotus.notes.addins.ispy.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public abstract class Connection
{
	protected Socket socket;

	/**
	 * Connects within timeout ms (also the read timeout); mode bit 1 reads from the service, bit 2
	 * writes to it.
	 */
	public void open(InetAddress host, int port, int timeout, int mode) throws IOException
	{
		socket = new Socket();
		socket.connect(new InetSocketAddress(host, port), timeout);
		socket.setSoTimeout(timeout);
		openStreams(mode);
	}

	protected abstract void openStreams(int mode) throws IOException;

	public void close() throws IOException
	{
		if (socket != null)
			socket.close();
		socket = null;
	}
}
