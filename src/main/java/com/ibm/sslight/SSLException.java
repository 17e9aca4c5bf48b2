package com.ibm.sslight;

import java.io.IOException;

/**
 * Signals an SSL failure.  The category tells the kind of failure (0 an
 * alert received from the peer, 1 a malformed message, 2 a negotiation
 * failure, 3 an invalid certificate, 4 an untrusted certificate, 5 a
 * certificate that can't be parsed, 6 a timeout, 7 a bad argument, 8 an
 * internal error); the error tells which one (the alert description for
 * category 0).  The data that caused it is kept with the exception.
 */
public class SSLException extends IOException {

	private int category;
	private int error;
	private int int1;
	private byte[] data;
	private byte[] data2;
	private int pos = -1;

	public SSLException() {
	}

	public SSLException(int category, int error) {
		this.category = category;
		this.error = error;
	}

	public SSLException(int category, int error, int int1) {
		this(category, error);
		this.int1 = int1;
	}

	public SSLException(int category, int error, Throwable cause) {
		this(category, error);
		initCause(cause);
	}

	public SSLException(int category, int error, byte[] data, int off, int len) {
		this(category, error);
		this.data = copy(data, off, len);
	}

	public SSLException(int category, int error, byte[] data, int off, int len, int pos) {
		this(category, error, data, off, len);
		this.pos = pos;
	}

	public SSLException(int category, int error, byte[] data, int off, int len,
			byte[] data2, int off2, int len2) {
		this(category, error, data, off, len);
		this.data2 = copy(data2, off2, len2);
	}

	private static byte[] copy(byte[] b, int off, int len) {
		byte[] c = new byte[len];
		System.arraycopy(b, off, c, 0, len);
		return c;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getError() {
		return error;
	}

	public int getInt1() {
		return int1;
	}

	public void setInt1(int int1) {
		this.int1 = int1;
	}

	public String getMessage() {
		StringBuffer s = new StringBuffer("SSL category ").append(category)
				.append(", error ").append(error);
		if (int1 != 0)
			s.append(" (").append(int1).append(')');
		if (data != null)
			s.append(", data ").append(hex(data));
		if (pos >= 0)
			s.append(" at ").append(pos);
		if (data2 != null)
			s.append(", data ").append(hex(data2));
		return s.toString();
	}

	private static String hex(byte[] b) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < b.length; i++)
			s.append(SSLCert.hexChar.charAt((b[i] >> 4) & 0xF)).append(SSLCert.hexChar.charAt(b[i] & 0xF));
		return s.toString();
	}
}
