package com.ibm.sslight;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * This class extends ServerSocket, to create an SSL server
 * socket.  Its accept() method will return a SSLSocket.
 * This class should be used like any other ServerSocket.
 */

public class SSLServerSocket extends ServerSocket {

private SSLContext cont;

public SSLServerSocket(int port, SSLContext cont) throws IOException {
	super(port);
	this.cont = cont;
}
public SSLServerSocket(int port, int backlog, SSLContext cont) throws IOException {
	super(port, backlog);
	this.cont = cont;
}

/**
	* Returns an accepted connection as a SSLSocket
	*/
public synchronized Socket accept() throws IOException, SSLException {
	return new SSLSocket(super.accept(), false, cont,true);
}

/**
	* Closes the SSLServerSocket connection
	*/
public void close() throws IOException {
	super.close();
}

/**
	* Gets the local address to which the socket is bound
	*/
public InetAddress getInetAddress() {
	return super.getInetAddress();
}

/**
	* Gets the local port to which the socket is bound
	*/
public int getLocalPort() {
	return super.getLocalPort();
}

public String toString() {
	return new StringBuffer("SSLServerSocket[").
		append(super.toString()).
		append("]").toString();
}

/**
	* Returns the context used for accepted connections
	*/
public SSLContext getContext() {
	return cont;
}

} // SSLServerSocket
