package com.ibm.sslight;

import java.io.IOException;
import java.io.InterruptedIOException;

abstract class SSLConnection
implements Runnable
{
	//	static field with standard values
	static final byte[] Pad1 = new byte[48];
	static final byte[] Pad2 = new byte[48];

	static {
		int index =  0;
		do {
			Pad1[index] = (byte)0x36;
			Pad2[index] = (byte)0x5C;
		} while (++index < 48);
	}

	//	static field with the magic value of the sender parameter
	//	to the handshakeHash function.
	static final byte[][] senderMagic = {{0x43, 0x4C, 0x4E, 0x54},
										{0x53, 0x52, 0x56, 0x52}};

	//	cipher suite to encryption method decoding.  The array is
	//	indexed by the low 8 bits of the session cipher suite.  In
	//	each element the lowest nibble selects the MAC size (1 = 16
	//	bytes, otherwise 20 bytes), the second nibble selects the
	//	cipher and its key and IV sizes, and a value of 1 in bits
	//	12 to 15 marks an export cipher suite.

	static final int[] cipherSuite =
	{	4096, -2105474815, -2105474814, -2105470703, -2105474799,
		-2105474798, -2105470687, -2105474750, -2105470670,
		-2105474766, -2105474734, 266802, 262706, 262738, 201266,
		197170, 197202, 135986, 131890, 131922, 70450, 66354, 66386,
		4881, 785, 4914, 818, 850
	};

	//	SSL connection states.

	final static int OPENING = 0;
	final static int OPEN = 1;
	final static int CLOSING = 2;
	final static int CLOSED = 3;

	//	handshake mandatory message state bits

	final static int CHANGE_CS = 1;
	final static int HELLO = 2;
	final static int CERT = 4;
	final static int KEY_EXCHANGE = 8;
	final static int FINISHED = 16;

	//	reference to subclasses:

	SSLSocket sock;
	SSLContext context;

	SSLRecordLayer in, out;

	SSLCert[] conn_cert;
	byte[][] conn_key;
	byte[][] key_exchange;

	//	Update SSL connection state.

	int state;

	//	Variables used to determine if this connection should be
	//	reopened and for how long.

	long reopen_time;
	private Thread thread;

	private boolean keep_sock;
	boolean sync_mode;

	int error;	//	error to use on connection close
	SSLException ssl_e;

	//	SSL session variables:
	//
	//		session		= session parameters.
	//		fail_handshake	= true if the handshake must fail when
	//				  the Finished message is checked.
	//		handshake	= handshake messages registered so far.
	//		handshake_state = internal variable used to determine
	//				  if we received all mandatory handshake
	//				  messages.
	//		random		= 0 - client random.
	//				  1 - server random.
	//		mac		= 0 - client MAC.
	//				  1 - server MAC.
	//		key		= 0 - client encryption key.
	//				  1 - server encryption key.
	//		iv		= 0 - client IV.
	//				  1 - server IV.

	SSLSession session;
	boolean fail_handshake = false, session_ref;

	int handshake_state;
	byte[] handshake;
	private int handshake_off;
	private boolean finished_done;

	final byte[][] random = new byte[2][];
	private final byte[][] mac = new byte[2][];
	private final byte[][] key = new byte[2][];
	private final byte[][] iv = new byte[2][];

	//	Negotiation parameters for that session.
	//	role	= 0 - client
	//		  1 - server

	private int role;

	//	Variables to be used to receive the message.
	//
	//		message		= received message block.
	//		message_length	= message byte count.
	//		message_done	= number of bytes in message received
	//				  so far.
	//		control		= scratch buffer for alert and change
	//				  cipher spec messages.

	private byte[] message;
	private int message_length;
	private int message_done;
	private byte[] control = new byte[2];

	//	certificate chain being parsed

	private SSLCert[] bug_cert;

	//	This method is called by SSLSocket in order to let the
	//	connection object handle a specific connection.  It waits
	//	for the handshake to complete and throws an exception if
	//	the connection could not be opened.

	synchronized void install(SSLSocket sock, boolean keep_sock, int role, SSLContext context, boolean sync_mode) throws IOException, SSLException {
		this.sock = sock;

		this.keep_sock = keep_sock;
		this.role = role;
		this.context = context;
		this.sync_mode = sync_mode;
		this.fail_handshake = false;

		//	Set up sub protocols on streams.

		out = new SSLRecordLayer(this, sock.getRawOutputStream(),
									   null, sync_mode);
		in = new SSLRecordLayer(this, null,
									  sock.getRawInputStream(), sync_mode);

		if (this.install(false) == -1) {
			throw new IOException();
		}

		//	Wait for handshake to complete or until the connection
		//	is failed due to a timeout.

		int timeout = context.timeout[SSLContext.CONNECT], result = 0;

		try {
			if (!sync_mode) {
				if (timeout == 0) {
					wait();
				} else {
					wait(timeout);
					if (state != OPEN && ssl_e == null) {
						ssl_e = new SSLException(6, 1006);
					}
				}
			} else {
				while ((result = in.receiveRecord(timeout)) == 0 &&
											state == OPENING) ;
				if (result == -3) {

					//	Timeout.

					ssl_e = new SSLException(6, 1006);
				}
			}
		} catch (InterruptedException ie) {}

		if (state == OPEN) {

			//	Everything okay.  Set up the reopen alarm and turn on
			//	the main queue thread.

			ssl_e = null;
			reopen_time = System.currentTimeMillis() + context.timeout[SSLContext.CONNECTION];

			if (!sync_mode) {
				if (context.timeout[SSLContext.CONNECTION] != 0) {
					thread = new Thread(this);
					thread.setDaemon(true);
					thread.start();
				}
			}

			//	Hand the master secret of the new connection
			//	to the context.

			context.handleConnection(session.master_secret);
			return;
		}

		//	If state is still OPENING, then the connection was not
		//	establish correctly.  Shutdown the connection now.

		if (state == OPENING) {
			result = 0;
			this.close();
			error = 40;
		}

		//	See if there was an error closing the connection.

		if (error < 0) {
			throw new IOException();
		}

		//	Check for an SSL exception from the other side.

		if (ssl_e != null) {
			throw ssl_e;
		}

		throw new SSLException();
	}

	//	This method is called in order to reopen a connection.
	//	It will return 0 if its state is okay, and -1 on an error
	//	condition.

	int reopen() {

		//	If the timer thread is running, wake it up so that it
		//	reopens the connection.  Otherwise reopen it now.

		reopen_time = 0;
		if (thread != null) {
			notifyAll();
			return 0;
		} else {
			state = OPENING;
			return this.install(true);
		}
	}

	//	Main thread for this class.  It reopens the connection
	//	after the session timeout.

	public synchronized void run() {
		long tick;

		try {
			while (state == OPEN) {
				if (reopen_time > (tick = System.currentTimeMillis())) {
					wait((int)(reopen_time - tick));
					continue;
				}

				//	Session has expired.  Reopen now.

				state = OPENING;
				if (this.install(true) == -1) {
					break;
				}

				if (context.timeout[SSLContext.CONNECT] == 0) {
					wait();
				} else {
					wait(context.timeout[SSLContext.CONNECT]);
				}
			}

			if (state == OPENING) {

				//	The connection was not reopened.  Shutdown
				//	this connection now.

				keep_sock = false;
				this.close();
			}
		} catch (Exception exception) {

			//	Thread can die now.

			return;
		}
	}

	//	Terminates the connection.  The parameter keep is passed
	//	to the subclass uninstall() method.  The alert parameter
	//	is recorded as the error unless an error is already set.

	private void terminate(boolean keep, int alert) {

		if (session != null) {
			this.uninstall(keep);
		}

		//	Shutdown the connection now.  This code may be executed
		//	more than once per connection.  So watch out for nulls.

		out.close();

		if (error == 0) error = alert;
		state = CLOSED;

		//	Clean out the socket.

		if (sock != null) {
			try {
				sock.uninstall(keep_sock &&
								error == 0 ? true : false);
				sock = null;
			} catch (IOException e) {}
		}

		//	Finally, see if there might be a blocking thread
		//	waiting on this thread.

		if (!sync_mode || thread != null) {
			notifyAll();
		}
	}

	//	If this connection is garbage collected, shut it down
	//	without keeping the socket.

	protected void finalize() {
		if (state != CLOSED) {
			try {
				keep_sock = false;
				this.close();
			} catch (Exception e) {}
		}
	}

	//	This method is used to register handshake data.  It
	//	will increase the handshake buffer if needed, and it will
	//	return the offset where data has been registered.

	final int register(byte[] message, int offset, int length) {
		int handshake_length;
		byte[] temp;

		//	Resize the handshake buffer if needed.

		handshake_length = handshake == null ? 0 : handshake.length;
		if (handshake_length - handshake_off < length) {
			temp = new byte[handshake_length + length + 4096];
			if (handshake_length != 0) {
				System.arraycopy(handshake, 0, temp, 0, handshake_off);
			}
			handshake = temp;
		}

		//	Add the message to the handshake buffer.

		if (message != null) {
			System.arraycopy(message, offset, handshake, handshake_off, length);
		}

		offset = handshake_off;
		handshake_off += length;

		return offset;
	}

	//	These routines are used to reset handshake data on error
	//	or finish.

	final void reset() {
		int index = 0;

		//	Clean out all handshake data.

		do {
			random[index] = mac[index] = key[index] = iv[index] = null;
		} while (++index < 2);

		handshake = null;
		finished_done = false;
		handshake_off = 0;
	}

	final void helloRandom() {
		byte[] rand;
		int time_stamp, index;

		//	Create random array for this connection.

		rand = random[role] = new byte[32];

		//	Fill in timestamp and random number.

		time_stamp = (int)(System.currentTimeMillis() / 1000);
		index = 0;
		rand[index++] = (byte)(time_stamp >>> 24);
		rand[index++] = (byte)(time_stamp >>> 16);
		rand[index++] = (byte)(time_stamp >>> 8);
		rand[index++] = (byte)time_stamp;
		Util.random(rand, 4, 28);
	}

	final void peerRandom(byte[] type, int offset, int length) {

		//	Write an array of 32 bytes to the peer's random.

		if (length > 32) {
			offset += length - 32;
			length = 32;
		}
		byte[] rand = random[role ^ 1] = new byte[32];
		System.arraycopy(type, offset, rand, 32 - length, length);
	}

	final void blockHash(byte[] secret, byte[] hash, int ordering) {
		int index, xor, secret_length, block_length, length, total;
		byte[] data, temp;

		//	Create block and temp pointer.

		secret_length = secret.length;
		xor = hash.length / 16;
		block_length = xor + secret_length + 64;
		data = new byte[block_length];
		temp = new byte[secret_length + 20];

		//	Assemble data block.

		System.arraycopy(secret, 0, data, xor, secret_length);
		System.arraycopy(random[ordering], 0, data,
											xor + secret_length, 32);
		System.arraycopy(random[ordering ^ 1], 0, data,
											xor + secret_length + 32, 32);
		System.arraycopy(secret, 0, temp, 0, secret_length);

		//	Shape data block as specified.

		index = 0;
		do {
			total = 0;
			do {
				data[xor - 1 - total] = (byte)(0x41 + index);
			} while (++total <= index);
			length = xor - 1 - index;
			Util.sha1(null, data, length, block_length - length,
													temp, secret_length);
			Util.md5(null, temp, 0, secret_length + 20,
									   hash, index * 16);
		} while (++index < xor);
	}

	final void handshakeHash(byte[] sender, byte[] hash,
									int offset, int order) {
		byte[] data;
		int handshake_length, encrypt_length;

		//	Set up data block and sizes.

		handshake_length = handshake_off;
		data = new byte[48 + 68];

		//	Assemble data block.

		System.arraycopy(session.master_secret, 0, data, 0, 48);
		if (sender != null) {
			this.register(sender, 0, 4);
		}
		this.register(session.master_secret, 0, 48);

		//	Shape data block as specified.

		if (order == 1) {

			//	MD5 digest.  It needs to be performed first.

			encrypt_length = handshake_off;
			this.register(Pad1, 0, 48);
			System.arraycopy(Pad2, 0, data, 48, 48);
			Util.md5(null, handshake, 0, handshake_off, data, 48 * 2);
			Util.md5(null, data, 0, 48 + 64, hash, offset);
			handshake_off = encrypt_length;
		}

		//	SHA-1 digest.

		this.register(Pad1, 0, 40);
		System.arraycopy(Pad2, 0, data, 48, 40);
		Util.sha1(null, handshake, 0, handshake_off, data, 48 + 40);
		Util.sha1(null, data, 0, 48 + 60, hash, offset + 16 * order);

		//	Restore pointers and exit.

		handshake_off = handshake_length;
	}

	final void paramHash(byte[] type, int offset, int length, byte[] hash,
												int hash_offset, int order) {
		byte[] temp;
		int temp_length;

		//	Populate data.

		temp = new byte[64 + length];

		System.arraycopy(random[0], 0, temp, 0, 32);
		System.arraycopy(random[1], 0, temp, 32, 32);
		System.arraycopy(type, offset, temp, 64, length);

		temp_length = 64 + length;

		//	Produce MD5 digest first.

		if (order == 1) {
			Util.md5(null, temp, 0, temp_length, hash, hash_offset);
		}

		//	Produce SHA1 digest.

		Util.sha1(null, temp, 0, temp_length, hash, hash_offset + 16 * order);
	}

	final void update() {

		short session_cipherSuite;
		int cipher_decoded, mac_size;
		int key_size, iv_size, encrypt_method;
		int key_bytes, cc, pos, index;
		boolean export;
		byte[] temp;

		if (session == null ||
					(session_cipherSuite = session.cipher_suite) == 0) return;

		//	Decode cipherSuite parameter.

		cipher_decoded = cipherSuite[session_cipherSuite & 0xFF];

		export = (cipher_decoded & 0xF000) == 0x1000;
		mac_size = (cipher_decoded & 0x000F) == 0x0001 ? 16 : 20;

		key_bytes = key_size = iv_size = 0;

		//	Encryption method.

		encrypt_method = cipher_decoded & 0x00F0;
		if (encrypt_method != 0) {

			//	Every cipher except method 0x0010 uses an 8 byte IV.

			if (encrypt_method != 0x0010) {
				iv_size = 8;
			}

			if (encrypt_method == 0x0010 || encrypt_method == 0x0020) {
				key_size = export ? 5 : 16;
				key_bytes = 16;
			} else if (encrypt_method == 0x0030) {
				key_size = export ? 5 : 8;
				key_bytes = 8;
			} else if (encrypt_method == 0x0050) {
				key_size = key_bytes = 24;
			} else {
				key_size = key_bytes = 16;
			}
		}

		//	Generate correct amount of key material.  Export
		//	suites derive their IVs instead of taking them from
		//	the key block.

		cc = 2 * (mac_size + key_size);
		temp = new byte[((export ? cc : cc + 2 * iv_size) + 15) / 16 * 16];

		this.blockHash(session.master_secret, temp, 1);
		pos = 0;

		//	Extract mac, keys, and IV data.

		if (mac_size != 0) {
			for (index = 0; index < 2; index++) {
				mac[index] = new byte[mac_size];
				System.arraycopy(temp, pos, mac[index], 0, mac_size);
				pos += mac_size;
			}
		}

		if (key_size != 0) {
			byte[] ns = null, ts = null;

			//	Export should use 5 byte key material,
			//	then 32 byte random material to generate
			//	true encryption key.

			if (export) {
				ns = new byte[key_size + 64];
				ts = new byte[16];
			}

			index = 0;

			do {
				key[index] = new byte[key_bytes];

				if (ns != null) {
					System.arraycopy(temp, pos, ns, 0, key_size);
					System.arraycopy(random[index], 0, ns, key_size, 32);
					System.arraycopy(random[index ^ 1], 0, ns, key_size + 32, 32);
					Util.md5(null, ns, 0, ns.length, ts, 0);
					System.arraycopy(ts, 0, key[index], 0, key_bytes);
				} else {
					System.arraycopy(temp, pos, key[index], 0, key_size);
				}

				pos += key_size;

				if (iv_size != 0) {
					iv[index] = new byte[iv_size];

					if (ns != null) {
						Util.md5(null, ns, key_size, 64, ts, 0);
						System.arraycopy(ts, 0, iv[index], 0, iv_size);
					} else {
						System.arraycopy(temp, cc, iv[index], 0, iv_size);
						cc += iv_size;
					}
				}
			} while (++index < 2);
		}
	}

	//	This method activates the new cipher suite on the in or
	//	out record layer.  The value of side is 0 when this end
	//	received the ChangeCipherSpec message and 1 when it sent it.

	private void update(int side) {

		//	Select the key material of the side that writes on
		//	the stream being updated.

		int type = ((role != 0) ^ (side != 0)) ? 0 : 1;

		(side == 0 ? in : out).update(mac[type], key[type], iv[type]);
	}

	//	This method is used to handle a V2 handshake message.
	//	It returns 0 on success and -1 when the connection has
	//	been terminated.

	final synchronized int handleHandshakeV2(byte[] message, int length) {

		//	Only a server that is still opening accepts a V2
		//	handshake.  Otherwise drop this connection now.

		if (role != 0 && state == OPENING) {
			if (this.handshake(message, message[0], 0, length, 2) == 0) {
				return 0;
			}
		} else {
			this.sendAlert((byte)2, (byte)10);
			ssl_e = new SSLException(2, 1018, message, 0, length);
		}
		this.terminate(false, 10);
		return -1;
	}

	//	This method is called by the SSLRecordLayer class when data
	//	is read from the InputStream.  It assembles complete alert,
	//	handshake and ChangeCipherSpec messages and handles them.
	//	It returns the record type while a message is incomplete,
	//	0 on success, or a negative number if the connection has
	//	been terminated.

	final synchronized int handleData(byte type, byte[] data,
											   int offset, int length) {
		int temp, start, final_state;

		//	Process message.

		final_state = 0;

		while (length > 0) {

			if (message == null) {
				message = data;

				//	Determine expected message length if possible.

				if (type == 20) {
					message_length = 1;
				} else if (type == 21) {
					message_length = 2;
				} else if (type == 22) {
					message_length = 4;
					if (length >= 4) {
						message_length += Util.msbf(data, offset + 1, 3);
					}
				}

				//	See if we have enough data to process.  If not, we
				//	need to copy the message and return to the main
				//	loop.

				if (message_length > length) {
					message = new byte[message_length];
					System.arraycopy(data, offset, message, 0, length);
					message_done = length;
					return type;
				}

				//	Enough data to process.

				start = offset;

				length -= message_length;
				offset += message_length;
			} else {

				//	Insure that we have the 4 byte header piece of
				//	a handshake message.

				if (type == 22 && message_done < 4) {
					temp = 4 - message_done;
					if (temp > length) {
						temp = length;
					}

					System.arraycopy(data, offset, message, message_done, temp);
					if ((message_done += temp) < 4) {
						return type;
					}

					offset += temp;
					length -= temp;
					message_length += Util.msbf(message, 1, 3);
					byte[] grown = new byte[message_length];
					System.arraycopy(message, 0, grown, 0, message_done);
					message = grown;
				}

				//	Continue to process existing message block.

				if ((message_length - message_done) > length) {
					temp = length;
				} else {
					temp = message_length - message_done;
				}

				System.arraycopy(data, offset, message, message_done, temp);
				if ((message_done += temp) < message_length) {
					return type;
				}

				offset += temp;
				length -= temp;
				start = 0;
			}

			//	This point in the code, we have a full message.  Decode
			//	it.

			final_state = 0;

			switch (type) {
				case 20:

					//	Change cipher message.

					if (state == OPEN || state == OPENING) {
						if (message[start] == 1 && (handshake_state & CHANGE_CS) != 0) {

							//	Activate the cipher suites.

							update(0);

							handshake_state = FINISHED;
							break;
						}

						sendAlert((byte)2, (byte)10);
					}

					ssl_e = new SSLException(2, 1018, message, start, message_length);
					terminate(false, 10);
					final_state = -1;
					break;

				//	Alert message.

				case 21:
					{
						byte level = message[start];
						byte description = message[start + 1];

						final_state = -1;

						if (state != CLOSED) {

							//	Close notify message.

							if (description == 0) {
								if (state != CLOSING) {
									sendAlert((byte)1, (byte)0);
								}

								terminate(true, 0);
								final_state = -2;
								break;
							}

							//	See if we need to handle the message.

							if (state != CLOSING) {

								ssl_e = new SSLException(0, description);

								switch (description) {
									case 10:
									case 20:
									case 30:
									case 40:
									case 47:
										if (level != 2) {
											sendAlert((byte)2, (byte)10);
										}
										break;

									case 41:
									case 42:
									case 43:
									case 44:
									case 45:
									case 46:
										if (level == 1) {
											final_state = alert(level, description);
										}
										break;

									default:
										sendAlert((byte)2, (byte)10);
										break;
								}

								//	The subclass accepted the warning.

								if (final_state == 0) {
									break;
								}
							}

							//	Terminate connection.

							terminate(false, 10);
						}
						break;
					}

				//	Handshake message block.

				case 22:
					if ((state != OPEN && state != OPENING) || handshake(message, message[start], start, message_length, 3) != 0) {

						//	Shutdown the connection.

						terminate(false, 10);
						final_state = -1;
					}
					break;

				default:
					break;
			}

			//	Toss this message, and loop through again.

			message = null;
			if (final_state < 0) break;
		}

		return final_state;
	}

	//	This method is called by the SSLRecordLayer when an error
	//	occurs.  If err is -2, it is okay to gracefully shutdown
	//	this connection.

	final synchronized int handleException(int err, SSLException e) {

		//	If the error came from the lower sublayer during the
		//	closing operation, just return an exception.

		if (state == CLOSED) return -1;
		if (state != CLOSING) {

			if (err == -2) {
				if (state == OPEN) {
					terminate(true, 0);
					return -2;
				}
			} else if (err > 0) {

				//	Send the alert message.

				sendAlert((byte)2, (byte)err);
				ssl_e = e;
			}
		}

		//	Terminate the connection.

		terminate(false, err);
		return -1;
	}

	//	These methods must be implemented by all SSL implementations.

	abstract int handshake(byte[] message, byte type, int length, int count, int special);
	abstract int alert(byte level, byte description);
	abstract int install(boolean reopen);
	abstract boolean uninstall(boolean queued);

	//	The certificate message format is:
	//
	//		ASN1Cert certificate_list<0..2^24-1>;
	//
	//	where:
	//
	//		opaque ASN1Cert<1..2^24-1>;
	//
	//	The list is parsed twice: the first pass counts and checks
	//	the certificates, the second pass builds them and has the
	//	context verify the chain.

	final int certificate(byte[] message, int offset, int count) {
		int pos, left, cert_length, certs;

		left = count - 4;
		pos = offset + 4;

		//	Store bad certificate result into control flow
		//	variable.

		certs = 0;
		control[0] = 47;

		//	Make sure that the list length is properly formatted.

		if (left >= 3) {
			left -= 3;

			if (left <= 16777215 &&
									  Util.msbf(message, pos, 3) == left) {
				pos += 3;

				//	Loop through all certificates.

				try {
					while (left >= 3) {
						cert_length = (int)Util.msbf(message, pos, 3);
						pos += 3;

						if (cert_length <= 0) break;
						left -= 3;

						if (left < cert_length) break;

						if (this.bug_cert != null) {
							byte[] temp;

							System.arraycopy(message, pos, temp = new byte[cert_length], 0, cert_length);
							this.bug_cert[certs] = new SSLCert(temp);
						}

						//	Move to next piece of data.

						pos += cert_length;
						certs++;
						if ((left -= cert_length) == 0) {

							if (this.bug_cert == null) {

								//	First pass done.  Parse the list
								//	again and build the certificates.

								left = count - 4 - 3;
								pos = offset + 4 + 3;
								this.bug_cert = new SSLCert[certs];
								certs = 0;
								continue;
							}

							//	Verify the certificate chain and save it.

							if ((control[0] = context.verify(
									  this.bug_cert)) == 0) {
								session.peer_cert = this.bug_cert;
								this.bug_cert = null;
								return 0;
							}
							break;
						}
					}
				} catch (SSLException e) {
					if (e.getCategory() == 5) {
						control[0] = 42;
						e.setCategory(3);
					}

					certs = e.getError();
					if (certs == 1003) {
						control[0] = 45;
					} else if (certs == 1001) {
						control[0] = 45;
					}

					this.ssl_e = e;
				} catch (Exception x) {}
			}
		}

		//	Close connection, and drop certificates registered so
		//	far.

		this.bug_cert = null;
		this.sendAlert((byte)2, control[0]);
		return -1;
	}

	//	This method handles all Finished messages.

	final int finished(byte[] message, int offset, int length) {
		byte[] digest;
		int digest_length, body_length, index;

		//	The Finished message carries an MD5 digest followed by
		//	a SHA1 digest.

		digest_length = 16 + 20;
		body_length = length - 4;

		if (body_length != digest_length) {
			if (body_length < digest_length) {
				ssl_e = new SSLException(1, 1015, message, offset, length);
			} else if (body_length > digest_length) {
				ssl_e = new SSLException(1, 1014, message, offset, length);
			}

			sendAlert((byte)2, (byte)47);
			return -1;
		}

		//	Produce digest.

		digest = new byte[digest_length];

		this.handshakeHash(
				senderMagic[(role ^ 1)], digest, 0, 1);

		//	Fail the handshake if it was requested.

		if (fail_handshake) {
			sendAlert((byte)2, (byte)20);
			return -1;
		}

		//	Is the finished message valid?

		for (index = 0; index < digest_length; index++) {
			if (message[offset + 4 + index] != digest[index]) {
				this.ssl_e = new SSLException(2, 1031);
				sendAlert((byte)2, (byte)20);
				return -1;
			}
		}

		//	If this end has not sent its Finished message yet,
		//	send it now.

		if (!finished_done) {

			//	Register data.

			this.register(message, offset, length);

			//	Send the finished message.

			if (this.sendFinished(false) == -1) {
				return -1;
			}
		}

		//	Start the SSL stream protocols.

		out.enable(true);
		in.enable(true);
		state = OPEN;

		//	Finish up and exit.

		reopen_time = System.currentTimeMillis() + context.timeout[SSLContext.CONNECTION];
		if (!sync_mode || thread != null) {
			notifyAll();
		}

		return 0;
	}

	//	This method sends an alert block directly to the peer.
	//	A fatal alert also records its description as the error.

	final int sendAlert(byte level, byte description) {

		control[0] = level;
		control[1] = description;

		if (level == 2) error = description;
		try {
			out.write((byte)21, control, 0, 2, true);
		} catch (Exception e) {
			return -1;
		}

		return 0;
	}

	//	This method fills in the 4 byte header of a handshake
	//	message and passes it off to the SSLRecordLayer.

	final int sendHandshake(byte type, byte[] message, int offset, int count, boolean flush) {
		int field_length;

		//	Formulate handshake.

		message[offset++] = type;

		field_length = 24;
		do {
			field_length -= 8;
			message[offset++] = (byte)(count >>> field_length);
		} while (field_length > 0);

		//	Send handshake, retrying if the write was interrupted.

		while (true) {
			try {
				out.write((byte)22, message, offset - 4, count + 4, flush);
				return 0;
			} catch (InterruptedIOException e) {
			} catch (IOException e) {
				error = -1;
				return -1;
			}
		}
	}

	//	This method sends the ChangeCipherSpec message followed by
	//	the Finished message, and activates the new cipher suite on
	//	the output stream.

	final int sendFinished(boolean partial) {
		byte[] temp;

		//	Update output stream now to encrypt it.

		control[0] = 1;
		try {
			out.write((byte)20, control, 0, 1, true);
		} catch (IOException e) {
			error = -1;
			return -1;
		}

		//	Produce handshake block.

		update(1);
		temp = new byte[4 + 16 + 20];
		this.handshakeHash(senderMagic[role], temp, 4, 1);

		//	Send handshake block now.

		if (sendHandshake((byte)20, temp, 0, temp.length - 4, true) == -1) {
			return -1;
		}

		//	Set finished_done bit to signal that Finished message
		//	has been sent by this end.

		if (partial) this.register(temp, 0, temp.length);
		finished_done = true;
		return 0;
	}

	//	This method sends the Certificate message with the chain
	//	in conn_cert.

	final int sendCertificate() {
		try {
			int i, count, start, off, pos, shift;

			count = 0;
			for (i = 0; i < conn_cert.length; i++) {
				count += 3 + conn_cert[i].x509.length;
			}

			start = register(null, 0, 7 + count);

			// message
			byte[] message = handshake;

			// list length after the 4 byte handshake header
			off = start + 4;
			pos = off;
			shift = 3;
			do {
				message[pos++] = (byte)(count >>> ((--shift) * 8));
			} while (shift > 0);

			// set entire certificate chain
			off = off + 3;
			i = 0;
			do {
				int length;

				length = conn_cert[i].x509.length;
				pos = off;
				shift = 3;
				do {
					message[pos++] = (byte)(length >>> ((--shift) * 8));
				} while (shift > 0);

				System.arraycopy(conn_cert[i].x509, 0, message, off + 3, conn_cert[i].x509.length);
				off = off + 3 + conn_cert[i].x509.length;
			} while (++i < conn_cert.length);

			// send message
			return sendHandshake((byte)11, message, start, count + 3, false);
		} catch (Exception e) {
			ssl_e = new SSLException(8, 1009, e);
			return -1;
		}
	}

	//	The close method can be called by any thread, and it will
	//	shutdown the entire connection.  Any waiting threads will
	//	be notified.

	void close()
	throws IOException {

		//	Shutdown the InputStream now.

		in.close();

		//	Send the close_notify alert to the peer and shutdown
		//	the output stream.

		boolean keep = true;
		synchronized (this) {
			switch (state) {
				case OPEN:
					sendAlert((byte)1, (byte)0);
					break;

				case OPENING:

					//	Connection shutting down during the
					//	handshake.

					keep = false;
					sendAlert((byte)2, (byte)0);
					break;

				case CLOSED:

					//	The connection has already switched
					//	to the closed state.

					if (error == 0) {
						error = -1;
						return;
					} else {
						throw new IOException();
					}

				default:
					break;
			}

			if (state != CLOSING) {
				if (!sync_mode || thread != null) {
					notifyAll();
				}
				state = CLOSING;
			}

			out.close();

			//	Now wait for the return message.

			while (state == CLOSING && keep_sock && error == 0) {
				try {
					if (!sync_mode) {
						wait(3000);
						if (state == CLOSING) {
							error = -1;
						}
					} else {
						if (in.receiveRecord(3000) != 0) {
							error = -1;
						}
					}
				} catch (InterruptedException e) {
					break;
				}
			}

			//	Terminate the connection if that has not been
			//	done yet.

			if (state != CLOSED) {
				in.terminate();
				this.terminate(keep, error);
			}

			//	Throw an IO exception if there is an error.

			if (error != 0) {
				throw new IOException();
			} else {
				error = -1;
			}
		}
	}

	//	This method returns the SSLOutputStream for this connection.

	synchronized SSLOutputStream getOutputStream()
	throws IOException {

		//	Return stream for writting.

		if (state == CLOSED) {
			throw new IOException();
		}

		return out.getSSLOutputStream();
	}

	//	This method returns the SSLInputStream for this connection.

	synchronized SSLInputStream getInputStream()
	throws IOException {

		//	Return stream for reading.

		if (state == CLOSED) {
			throw new IOException();
		}

		return in.getSSLInputStream();
	}
}
