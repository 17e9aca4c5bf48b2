package com.ibm.sslight;

import java.io.IOException;
import java.io.OutputStream;

//	The application data sent on an SSL connection: each write goes
//	out as one or more records.  Closing the stream leaves the
//	connection open; SSLSocket.close() closes it.

final class SSLOutputStream extends OutputStream {

	private final SSLRecordLayer layer;

	SSLOutputStream(SSLRecordLayer layer) {
		this.layer = layer;
	}

	public void write(int b) throws IOException {
		write(new byte[] {(byte) b}, 0, 1);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		layer.write((byte) 23, b, off, len, true);
	}

	public void flush() throws IOException {
		layer.flush();
	}

	public void close() throws IOException {
		flush();
	}
}
