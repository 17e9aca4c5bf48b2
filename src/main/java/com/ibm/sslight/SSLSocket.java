package com.ibm.sslight;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * This class represents either the client or server side of an SSL 
 * connection.
 */
public class SSLSocket extends Socket {

	/**
	 * <tt>CLIENT = false</tt> Specifies it is the client side of the 
	 * connection being built
	 */
	public static final boolean CLIENT = false;
  
	/**
	 * <tt>SERVER = true</tt> Specifies it is the server side of the
	 * connection being built
	 */
	public static final boolean SERVER = true;
  
	private Socket sock; // this when not wrapping another socket
	private SSLContext cont;
	private SSLConnection conn;
	private boolean role;
	private boolean async;
	private int sock_timeout; // previous timeout of the socket
	private int sock_linger; // previous state of socket/store -1 if not set
	int timeout; // copy of socket setting used with asynchronous connection
  
	private void install(Socket s, boolean has_tcpdelay, SSLContext c,
			boolean r, int port) throws IOException, SSLException {
		cont = c;
		if (c == null)
			throw new SSLException(7, 1012, 3);
		sock = s;
		role = r;
		async = c.asyncConnections;
		if (has_tcpdelay) {
			sock_timeout = (s == this) ? super.getSoTimeout() : s
					.getSoTimeout(); // 0 means no timeout...
			try {
				sock_linger = (s == this) ? super.getSoLinger() : s
						.getSoLinger();
			} catch (Throwable t) {
			}
		}
		if (s == this)
			super.setSoTimeout(100);
		else
			s.setSoTimeout(100);
		try {
			s.setSoLinger(true, 100);
		} catch (Throwable t) {
		}
		conn = (r == CLIENT) ? (SSLConnection) new SSLClient(this,
				has_tcpdelay, c, port, !async) : (SSLConnection) new SSLServer(
				this, has_tcpdelay, c, !async);
	}

	final void uninstall(boolean resend) throws IOException {
		if (resend) {
			boolean linger = (sock_linger != -1);
			sock_linger = linger ? sock_linger : 0;
			if (sock == this) {
				try {
					super.setSoLinger(linger, sock_linger);
				} catch (Throwable t) {
				}
				super.setSoTimeout(sock_timeout);
			} else {
				try {
					sock.setSoLinger(linger, sock_linger);
				} catch (Throwable t) {
				}
				sock.setSoTimeout(sock_timeout);
			}
		} else if (this == sock)
			super.close();
		else
			sock.close();
	}

	final OutputStream getRawOutputStream() throws IOException {
		return this == sock ? super.getOutputStream() : sock.getOutputStream();
	}

	final InputStream getRawInputStream() throws IOException {
		return this == sock ? super.getInputStream() : sock.getInputStream();
	}

	/**
	 * Creates an <tt>SSLSocket</tt> connected to the named host and port; in
	 * client mode if the <tt>role</tt> is <tt>CLIENT</tt> or
	 * in server mode if the <tt>role</tt> is <tt>SERVER</tt>.
	 * 
	 * @param host
	 *            the name of the host
	 * @param port
	 *            the port
	 * @param context
	 *            the context
	 * @param role
	 *            client/server
	 */
	public SSLSocket(String host, int port, SSLContext context, boolean role)
			throws UnknownHostException, IOException, SSLException {
		super(host, port);
		install(this, false, context, role, port);
	}

	/**
	 * Creates an <tt>SSLSocket</tt> connected to the named 
	 * <tt>InetAddress</tt> and port; in
	 * client mode if the <tt>role</tt> is <tt>CLIENT</tt> or
	 * in server mode if the <tt>role</tt> is <tt>SERVER</tt>.
	 * 
	 * @param address
	 *            the address
	 * @param port
	 *            the port
	 * @param context
	 *            the context
	 * @param role
	 *            client/server
	 */

	public SSLSocket(InetAddress address, int port, SSLContext context,
			boolean role) throws IOException, UnknownHostException,
			SSLException {
		super(address, port);
		install(this, false, context, role, port);
	}

	/**
	 * Creates an <tt>SSLSocket</tt> attached to the currently connected
	 * <tt>Socket</tt>; in client mode if the <tt>role</tt> is <tt>CLIENT
	 * </tt> or in server mode if the <tt>role</tt> is <tt>SERVER</tt>.
  	 * The properties of this <tt>SSLSocket</tt> are
	 * saved if the <tt>saveprops</tt> parameter is <tt>true</tt>, and
	 * restored after the socket is closed.
	 * 
	 * @param sock
	 *            the socket
	 * @param context
	 *            the context
	 * @param role
	 *            client/server
	 * @param saveprops
	 *            restore socket props
	 */

	public SSLSocket(Socket sock, boolean saveprops, SSLContext context,
			boolean role) throws IOException, SSLException {
		install(sock, saveprops, context, role, sock.getPort());
	}

	/**
	 * Closes this socket.
	 * @throws IOException
	 * an I/O error occured
	 */
	public void close() throws IOException {
		conn.close();
	}

	/**
	 * Returns an output stream to write to this <tt>SSLSocket</tt>.
	 *
	 * @return  an output stream to write to this <tt>SSLSocket</tt>.
	 * @throws IOException
	 */
	public OutputStream getOutputStream() throws IOException {
		return conn.getOutputStream();
	}

	/**
	 * Returns an input stream to read from this <tt>SSLSocket</tt>.
	 *
	 * @return an input stream to read from this <tt>SSLSocket</tt>.
	 * @throws IOException
	 */
	public InputStream getInputStream() throws IOException {
		return conn.getInputStream();
	}

	/**
	 * Returns the role of the <tt>SSLSocket</tt>.
	 * @return the role, <tt>CLIENT</tt> or <tt>SERVER</tt> of the current 
	 * <tt>SSLSocket</tt>
	 */
	public boolean getRole() {
		return role;
	}

	public InetAddress getInetAddress() {
		return (sock == this ? super.getInetAddress() : sock.getInetAddress());
	}

	public InetAddress getLocalAddress() {
		return (sock == this ? super.getLocalAddress() : sock
				.getLocalAddress());
	}

	public int getPort() {
		return (sock == this ? super.getPort() : sock.getPort());
	}

	public int getLocalPort() {
		return (sock == this ? super.getLocalPort() : sock.getLocalPort());
	}

	public synchronized void setSoTimeout(int timeout) throws SocketException {
		if (cont.asyncConnections)
			this.timeout = timeout;
	}

	public synchronized int getSoTimeout() throws SocketException {
		return timeout;
	}

	/**
	 * Enables/disables SO_LINGER with the specified linger time. Has no effect
	 * for <tt>SSLSocket</tt>.
	 *
	 * @param on  	indicates whether or not to linger on.
	 * @param timeout the linger timeout in seconds.
	 * @exception SocketException
	 */
	public void setSoLinger(boolean on, int timeout) throws SocketException {
	}

	public int getSoLinger() throws SocketException {
		// -1 means SO_LINGER is disabled, see java.net.Socket
		return -1;
	}

	public void setTcpNoDelay(boolean on) throws SocketException {
	}

	public boolean getTcpNoDelay() throws SocketException {
		// not supported in our SSLProtocol - see java.net.Socket
		return false;
	}

	public String toString() {
		return new StringBuffer("SSLSocket[").append(
				(sock == this ? super.toString() : sock.toString())).append(
				"]").toString();
	}

	/**
	 * Returns the <tt>SSLContext</tt>.
	 * @return the <tt>SSLContext</tt>.
	 */
	public SSLContext getContext() {
		return cont;
	}

	/**
	 * Returns the <tt>SSLSession</tt>.
	 * @return the <tt>SSLSession</tt>.
	 */
	public SSLSession getSession() {
		return conn.session;
	}

	/**
	 * Returns the cipher suite.
	 * @return the cipher suite
	 */
	public String getCipherSuite() {
		return SSLContext.getCipherSuite(conn.session.cipher_suite);
	}

	/**
	 * Returns the compression method.
	 * @return the compression method
	 */
	public String getCompressionMethod() {
		return SSLContext.getCompressionMethod(conn.session.compression_method);
	}

	/**
	 * Returns the peer certificate chain.
	 * @return the peer certificate chain
	 */
	public SSLCert[] getPeerCertificateChain() {
		return conn.session.peer_cert;
	}
}
