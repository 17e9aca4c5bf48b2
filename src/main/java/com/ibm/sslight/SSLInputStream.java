/*
 * Hands an SSL record layer's application data to callers as an InputStream, passing reads,
 * available and close straight to the layer.
 */
package com.ibm.sslight;

import java.io.IOException;
import java.io.InputStream;

//	The application data received on an SSL connection.

final class SSLInputStream extends InputStream {

	private final SSLRecordLayer layer;

	SSLInputStream(SSLRecordLayer layer) {
		this.layer = layer;
	}

	public int read() throws IOException {
		byte[] b = new byte[1];
		// Masking keeps the byte in 0..255, so only the end of input gives -1.
		return read(b, 0, 1) < 0 ? -1 : b[0] & 0xFF;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return layer.read(b, off, len);
	}

	public int available() {
		return layer.available();
	}

	public void close() {
		layer.close();
	}
}
