package com.ibm.sslight;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

//	The SSL record protocol for one direction of a connection: the
//	output layer frames, compresses, MACs, pads and encrypts the
//	records it writes; the input layer reads them back, checks them
//	and hands them to the connection (alerts, handshake and
//	ChangeCipherSpec messages) or to its SSLInputStream (application
//	data).  In asynchronous mode a daemon thread reads the input.

final class SSLRecordLayer implements Runnable {

	static final int MAX_FRAGMENT = 16384;

	private final SSLConnection conn;
	private final OutputStream os;
	private final InputStream is;
	private final boolean sync_mode;

	//	current state: MAC secret, RC4 state or RC2 key with its
	//	chaining IV, compression, sequence number

	private byte[] mac_secret;
	private byte[] rc4;
	private int[] rc2;
	private byte[] iv;
	private Deflater deflater;
	private Inflater inflater;
	private long seq;

	private boolean enabled, closed, terminated;

	//	record being received: header and body, kept across
	//	socket read timeouts

	private final byte[] rec = new byte[5 + 65535];
	private int got, need = 5;
	private boolean sized, first = true;

	//	received application data, and how the input ended:
	//	-2 the peer closed, -1 an error

	private byte[] app = new byte[MAX_FRAGMENT];
	private int app_start, app_end, ended;

	//	records written and not yet flushed

	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

	private SSLInputStream sin;
	private SSLOutputStream sout;

	SSLRecordLayer(SSLConnection conn, OutputStream os, InputStream is, boolean sync_mode) {
		this.conn = conn;
		this.os = os;
		this.is = is;
		this.sync_mode = sync_mode;
		if (is != null && !sync_mode) {
			Thread reader = new Thread(this, "SSL reader");
			reader.setDaemon(true);
			reader.start();
		}
	}

	//	The reader thread of an asynchronous input layer.

	public void run() {
		while (!terminated && conn.state != SSLConnection.CLOSED && receiveRecord(0) == 0) ;
	}

	//	Activates a new state after a ChangeCipherSpec message.

	synchronized void update(byte[] mac, byte[] key, byte[] iv) {
		int cipher = SSLConnection.cipherSuite[conn.session.cipher_suite & 0xFF] & 0xF0;
		byte compression = conn.session.compression_method;

		mac_secret = mac;
		rc4 = cipher == 0x10 ? Util.rc4Key(key, 0, key.length) : null;
		rc2 = cipher == 0x20 ? Util.rc2Key(true, key, 0, key.length) : null;
		this.iv = cipher == 0x20 ? iv.clone() : null;
		deflater = null;
		inflater = null;
		if (compression != 0) {
			if (os != null) {
				deflater = new Deflater(compression == (byte) 0xF1 ? Deflater.BEST_SPEED : Deflater.BEST_COMPRESSION, true);
			} else {
				inflater = new Inflater(true);
			}
		}
		seq = 0;
	}

	synchronized void enable(boolean on) {
		enabled = on;
		notifyAll();
	}

	//	MAC of a record: hash(secret + pad2 + hash(secret + pad1 +
	//	seq + type + length + data)), MD5 for a 16 byte secret,
	//	SHA-1 for a 20 byte one.

	private byte[] mac(byte type, byte[] b, int off, int len) {
		int n = mac_secret.length, pad = n == 16 ? 48 : 40;
		byte[] inner = new byte[n + pad + 11 + len];
		byte[] outer = new byte[n + pad + n];
		byte[] result = new byte[n];

		System.arraycopy(mac_secret, 0, inner, 0, n);
		System.arraycopy(SSLConnection.Pad1, 0, inner, n, pad);
		Util.msbf(seq, inner, n + pad, 8);
		inner[n + pad + 8] = type;
		Util.msbf(len, inner, n + pad + 9, 2);
		System.arraycopy(b, off, inner, n + pad + 11, len);
		System.arraycopy(mac_secret, 0, outer, 0, n);
		System.arraycopy(SSLConnection.Pad2, 0, outer, n, pad);
		if (n == 16) {
			Util.md5(null, inner, 0, inner.length, outer, n + pad);
			Util.md5(null, outer, 0, outer.length, result, 0);
		} else {
			Util.sha1(null, inner, 0, inner.length, outer, n + pad);
			Util.sha1(null, outer, 0, outer.length, result, 0);
		}
		return result;
	}

	//	Writes a message as records protected with the current state.
	//	They are sent when flush is true.  Application data waits
	//	while an asynchronous handshake has the output disabled.

	synchronized void write(byte type, byte[] b, int off, int len, boolean flush) throws IOException {
		while (type == 23 && !enabled && !sync_mode && !closed) {
			try {
				wait();
			} catch (InterruptedException e) {
				throw new InterruptedIOException();
			}
		}
		if (closed) {
			throw new IOException("SSL output closed");
		}
		while (len > 0) {
			int n = len > MAX_FRAGMENT ? MAX_FRAGMENT : len;
			byte[] frag = b;
			int frag_off = off, frag_len = n;

			if (deflater != null) {
				ByteArrayOutputStream z = new ByteArrayOutputStream();
				byte[] buf = new byte[n + 64];
				int k;
				deflater.setInput(b, off, n);
				do {
					k = deflater.deflate(buf, 0, buf.length, Deflater.SYNC_FLUSH);
					z.write(buf, 0, k);
				} while (k == buf.length);
				frag = z.toByteArray();
				frag_off = 0;
				frag_len = frag.length;
			}

			int mac_len = mac_secret == null ? 0 : mac_secret.length;
			int pad = rc2 == null ? 0 : (8 - (frag_len + mac_len + 1) % 8) % 8;
			int total = frag_len + mac_len + (rc2 == null ? 0 : pad + 1);
			byte[] r = new byte[5 + total];

			r[0] = type;
			r[1] = 3;
			r[2] = 0;
			Util.msbf(total, r, 3, 2);
			System.arraycopy(frag, frag_off, r, 5, frag_len);
			if (mac_secret != null) {
				System.arraycopy(mac(type, r, 5, frag_len), 0, r, 5 + frag_len, mac_len);
			}
			if (rc2 != null) {
				r[4 + total] = (byte) pad;
				Util.rc2(true, rc2, iv, r, 5, total, r, 5);
			} else if (rc4 != null) {
				Util.rc4(rc4, r, 5, total, r, 5);
			}
			seq++;
			pending.write(r, 0, r.length);
			off += n;
			len -= n;
		}
		if (flush) {
			flush();
		}
	}

	synchronized void flush() throws IOException {
		if (pending.size() > 0) {
			pending.writeTo(os);
			pending.reset();
			os.flush();
		}
	}

	//	Reads one record and hands it on.  Returns 0 when it was
	//	handled, -3 when timeout milliseconds (0 = no limit) ran out
	//	first, another negative number when the input has ended.

	int receiveRecord(int timeout) {
		long deadline = timeout == 0 ? 0 : System.currentTimeMillis() + timeout;
		try {
			while (got < need) {
				int n;
				try {
					n = is.read(rec, got, need - got);
				} catch (SocketTimeoutException e) {
					if (terminated) {
						return end(-1);
					}
					if (deadline != 0 && System.currentTimeMillis() >= deadline) {
						return -3;
					}
					continue;
				}
				if (n < 0) {
					return end(conn.handleException(-2, null));
				}
				got += n;
				if (!sized && got >= 2 && first && (rec[0] & 0x80) != 0) {
					need = 2 + (((rec[0] & 0x7F) << 8) | (rec[1] & 0xFF));
					sized = true;
				} else if (!sized && got == 5) {
					need = 5 + (int) Util.msbf(rec, 3, 2);
					sized = true;
				}
			}
		} catch (IOException e) {
			return end(conn.handleException(-1, null));
		}

		int length = need;
		got = 0;
		need = 5;
		sized = false;

		//	An SSL 2.0 ClientHello.

		if (first && (rec[0] & 0x80) != 0) {
			first = false;
			byte[] body = new byte[length - 2];
			System.arraycopy(rec, 2, body, 0, body.length);
			return end(conn.handleHandshakeV2(body, body.length));
		}
		first = false;
		return handleRecord(rec[0], length - 5);
	}

	private int handleRecord(byte type, int len) {
		byte[] data = rec;
		int off = 5;

		if (rc2 != null) {
			if (len % 8 != 0 || len < 8) {
				return end(conn.handleException(20, null));
			}
			Util.rc2(false, rc2, iv, rec, 5, len, rec, 5);
			int pad = rec[4 + len] & 0xFF;
			if (pad >= 8 || pad + 1 > len) {
				return end(conn.handleException(20, null));
			}
			len -= pad + 1;
		} else if (rc4 != null) {
			Util.rc4(rc4, rec, 5, len, rec, 5);
		}
		if (mac_secret != null) {
			int mac_len = mac_secret.length;
			if (len < mac_len || !Util.cmp(mac(type, rec, 5, len - mac_len), 0, rec, 5 + len - mac_len, mac_len)) {
				return end(conn.handleException(20, null));
			}
			len -= mac_len;
		}
		seq++;
		if (inflater != null && len > 0) {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			byte[] buf = new byte[MAX_FRAGMENT + 1024];
			try {
				int k;
				inflater.setInput(rec, 5, len);
				while ((k = inflater.inflate(buf)) > 0) {
					z.write(buf, 0, k);
				}
			} catch (DataFormatException e) {
				return end(conn.handleException(30, null));
			}
			data = z.toByteArray();
			off = 0;
			len = data.length;
		}

		if (type == 20 || type == 21 || type == 22) {
			int r = conn.handleData(type, data, off, len);
			if (r == -2) {
				end(-2);	// the peer closed the connection
			}
			return r < 0 && r != -2 ? end(r) : 0;
		}
		if (type == 23 && enabled) {
			synchronized (this) {
				if (app.length - app_end < len) {
					byte[] grown = new byte[Math.max(app.length, app_end - app_start + len)];
					System.arraycopy(app, app_start, grown, 0, app_end - app_start);
					app_end -= app_start;
					app_start = 0;
					app = grown;
				}
				System.arraycopy(data, off, app, app_end, len);
				app_end += len;
				notifyAll();
			}
			return 0;
		}
		return end(conn.handleException(10, new SSLException(2, 1018, data, off, len)));
	}

	//	Records how the input ended and wakes the readers.

	private synchronized int end(int result) {
		if (result < 0 && result != -3 && ended == 0) {
			ended = result;
			notifyAll();
		}
		return result;
	}

	//	Reads application data for the SSLInputStream.  A synchronous
	//	layer reads records itself, one socket poll at a time; an
	//	asynchronous one waits for its reader thread, at most the
	//	socket's timeout.

	int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		while (true) {
			synchronized (this) {
				long deadline = 0;
				while (true) {
					if (app_end > app_start) {
						int n = len < app_end - app_start ? len : app_end - app_start;
						System.arraycopy(app, app_start, b, off, n);
						app_start += n;
						return n;
					}
					if (closed) {
						return -1;
					}
					if (ended == -1) {
						throw conn.ssl_e != null ? conn.ssl_e : new IOException("SSL connection failed");
					}
					if (ended != 0 || conn.state == SSLConnection.CLOSED) {
						return -1;
					}
					if (sync_mode) {
						break;
					}
					SSLSocket s = conn.sock;
					int timeout = s == null ? 0 : s.timeout;
					long now = System.currentTimeMillis();
					if (timeout != 0 && deadline == 0) {
						deadline = now + timeout;
					}
					if (deadline != 0 && now >= deadline) {
						throw new SocketTimeoutException("Read timed out");
					}
					try {
						wait(deadline == 0 ? 0 : deadline - now);
					} catch (InterruptedException e) {
						throw new InterruptedIOException();
					}
				}
			}
			synchronized (conn) {
				receiveRecord(1);
			}
		}
	}

	synchronized int available() {
		return app_end - app_start;
	}

	//	Output: flush and refuse further writes.  Input: readers get
	//	the end of the stream; receiveRecord still works.

	synchronized void close() {
		if (os != null && !closed) {
			try {
				flush();
			} catch (IOException e) {}
		}
		closed = true;
		notifyAll();
	}

	//	Stops reading, and the reader thread with it.

	synchronized void terminate() {
		terminated = closed = true;
		notifyAll();
	}

	synchronized SSLOutputStream getSSLOutputStream() {
		if (sout == null) {
			sout = new SSLOutputStream(this);
		}
		return sout;
	}

	synchronized SSLInputStream getSSLInputStream() {
		if (sin == null) {
			sin = new SSLInputStream(this);
		}
		return sin;
	}
}
