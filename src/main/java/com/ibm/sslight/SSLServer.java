package com.ibm.sslight;

import java.io.IOException;

// the handshake state machine for an SSL server
class SSLServer extends SSLConnection {

static final int CERT_VERIFY = 32;

SSLServer(SSLSocket s, boolean client_auth, SSLContext context, boolean block)
	throws IOException, SSLException {
	super.install(s, client_auth, SSLSession.SERVER, context, block);
}

// ephemeral RSA keys, generated on first use
static byte[][] RSAKey64, RSAKey128;

private synchronized static byte[][] getEphemeralRSAKey(boolean export) {
	if (export) {
		if (RSAKey64 == null)
		  RSAKey64 = Util.rsaKeyGen(64,true,true);
		return RSAKey64;
	} else {
		if (RSAKey128 == null)
		  RSAKey128 = Util.rsaKeyGen(128,true,true);
		return RSAKey128;
	}
}

int install(boolean server) {
	// a hello request is only sent when no handshake is in progress
	if (server && (handshake_state != 2))
	  return 0;
	handshake_state = 2;
	if (server) return sendHelloRequest(); else return 0;
}

boolean uninstall(boolean last) {
	return SSLSession.uninstall(session, this, last);
}

/** is called when an alert is received */
int alert(byte type, byte desc) {
	if (desc == 41 && context.handleNoPeerCertificate())
	  return 0;
	sendAlert((byte)2, (byte)40);
	return -1;
} // alert


/** is called when a handshake record is received */
int handshake(byte[] handshake, byte type, int offset, int record_length,
	int flags) {
	switch (type) {
		case 1:    // client_hello
			if ((handshake_state & 2)!=0)
		  	return clientHello(handshake, offset, record_length, flags);
							   break;
		case 11:   // certificate
			if ((handshake_state & 4)!=0)
			return clientCertificate(handshake, offset, record_length);
							   break;
		case 15:   // certificate_verify
			if ((handshake_state & CERT_VERIFY)!=0)
		  return clientCertificateVerify(handshake, offset, record_length);
							   break;
		case 16:   // client_key_exchange
			if ((handshake_state & 8)!=0)
			return clientKeyExchange(handshake, offset, record_length);
							   break;
		case 20:   // finished
			if ((handshake_state & 0x10)!=0)
		  	if (finished(handshake, offset, record_length) == 0) {
				SSLSession.install(session, this);
				reset();
				handshake_state = 2;
				return 0; // successfully completed handshake
			} else return -1; // handshake failed
							   break;
		default:
							   break;
	} // endswitch
	// an unexpected handshake message was received at this point in
	// the connection
	ssl_e = new SSLException(2, 1018,
		handshake, offset, record_length);
	sendAlert((byte)2, (byte)10);
	return -1;
} // handshake

private int clientCertificateVerify(byte[] c, int offset, int m_len) {
	SSLCert[] certs = session.peer_cert;
	SSLCert cert = certs[0];
	int i = 47, p = offset + 4, len = m_len - 4;
	int rsa = (cert.alg == 1) ? 1 : 0;
	byte[] hash = new byte[20 + rsa * 16];

	handshakeHash(null, hash, 0, rsa);
	if (((rsa == 1) ? cert.keyL : 40) == len - 2) {
		len = (int)Util.msbf(c, p, 2);
		p += 2;
	}
	do { /* once */
		if (rsa != 1 || len != cert.keyL) {
			break;
		}
		byte[] val = Util.rsa(false, 1,
			cert.key(), c, p, len);
		// verify the expected data when the signature is RSA
		if (val == null || val.length != 36) { // check padding
			break;
		}
		i = 0;
		for (int n = 0, pad = 36; --pad >= 0; n++)
		  if (val[n] != hash[n]) {
			i = 40;
			break;
		}
	} while (false);
	if (i == 0) {
		handshake_state = 1;
		update();
		register(c, offset, m_len);
		return 0; // valid signature, continue handshake
	}
	ssl_e = new SSLException(2, 1008);
	sendAlert((byte)2, (byte)i);
	return -1; // fatal error, halt handshake
}

private int clientCertificate(byte[] c, int offset, int m_len) {
	if (certificate(c, offset, m_len) == -1) return -1;
	if ((cipherSuite[session.cipher_suite & 0xFF] & 0xF00) != 256 &&
		(((conn_cert[0].alg == 1) ? 1 : 0) ^
		((session.peer_cert[0].alg == 1) ? 1 : 0)) != 0) {
		ssl_e = new SSLException(2, 1004);
		sendAlert((byte)2, (byte)40);
		return -1;
	}
	handshake_state = 8;
	register(c, offset, m_len);
	return 0;
}

private int clientKeyExchange(byte[] c, int offset, int m_len) {
	byte[]value = null;
	do { // once
		if ((cipherSuite[session.cipher_suite & 0xFF] & 0xF00) == 256) {
			byte[][] key = (key_exchange != null) ? key_exchange : conn_key;
			int len = (key[0][0] == 0) ? key[0].length - 1 : key[0].length;
			if (m_len - 4 != len) {
				ssl_e = new SSLException(2, 1022, c, offset, m_len);
				break;
			}
			value = Util.rsa(false, 2, key, c, offset + 4, len);
			// a bad pre-master secret doesn't stop the handshake here;
			// a substitute value is used and the handshake is marked as failed
			if (value == null) {
				ssl_e = new SSLException(1, 1021, c, offset, m_len);
				fail_handshake = true;
				value = new byte[48];
			} else if (value.length != 48) {
				ssl_e = new SSLException(1, 1015,
					value, 0, value.length);
				fail_handshake = true;
				len = (value.length > 48) ?
					48 : value.length;
				byte[] tmp = new byte[48];
				System.arraycopy(value, 0, tmp, 0, len);
				value = tmp;
			} else if (value[0] != 3 ||
				value[1] != 0) {
				ssl_e = new SSLException(1, 1030, value, 0, 2);
				fail_handshake = true;
			}

		}
	} while (false); // endfor once
	// erase the ephemeral key from the connection
	key_exchange = SSLContext.bug_null;
	if (value != null) {
		blockHash(value, value, 0);
		session.master_secret = value;
		if (session.peer_cert != null) {
			handshake_state = CERT_VERIFY;
		} else {
			handshake_state = 1;
			update();
		}
		register(c, offset, m_len);
		return 0;
	}
	sendAlert((byte)2, (byte)47);
	return -1; // fatal error, halt handshake
}

// parse a ClientHello (SSLv3 or SSLv2 format), resume or create a session
// and answer with the server's side of the handshake
private int clientHello(byte[] c, int offset, int m_len, int version) {
	byte compression_method = 0;
	byte[] session_id = null, compression = null;
	short[] cipher_suite = null;
	int n = 0, i, p = offset;

	if (version == 3) {
		n = m_len - 4;
		p += 4; // get past handshake header
		// check minimum message size
		if (n >= 35) {
			if (c[p] != 3 || c[p+1] != 0) {
				ssl_e = new SSLException(1, 1030, c, offset, m_len, p - offset);
				sendAlert((byte)2, (byte)40);
				return -1;
			}
			p += 2;
			peerRandom(c, p, 32);
			p += 32;
			n -= 2 + 32;
			i = c[p++];
			n--;
			if (i <= 0x20 /*32*/ && i >= 0 && n >= i) {
				// copy whole session id for our search later
				if (i > 0) {
					session_id = new byte[i];
					System.arraycopy(c, p, session_id, 0, i);
					p += i;
					n -= i;
				}

				// get available cipher suites
				// and make sure length is sane for size of remaining message
				if (n >= 2) {
					i = (int)Util.msbf(c, p, 2);
					p += 2;
					n -= 2;
					if ((i % 2) == 0 && i >= 2 && i <= 0xFFFF && n >= i) {
						// two bytes per cipher suite
						cipher_suite = new short[i/2];
						for (int k = 0; k < i/2; k++, p += 2)
						  cipher_suite[k] = (short)Util.msbf(c, p, 2);
						n -= i; // decrement for cipher suites
						if (n >= 1) {
							i = c[p++];
							n--;
							// the list is only kept when its first method isn't null
							if (i >= 1 && i <= 0xFF && n >= i &&
								c[p] != 0x00) {
								compression = new byte[i];
								System.arraycopy (c, p, compression, 0, i);
							}
						}
					} else {
						ssl_e = new SSLException(1, 1015, c, offset, m_len, p - offset);
					}
				} else {
					ssl_e = new SSLException(2, 1016);
				}
			} else {
				ssl_e = new SSLException(1, 1015, c, offset, m_len, p - offset);
			}
		} else {
			ssl_e = new SSLException(1, 1015, c, offset, m_len);
		}
	} else {
		// we got an SSLv2 ClientHello
		p = 1; // skip msg type
		if (c[p] != 3 || c[p + 1] != 0) {
			ssl_e = new SSLException(1, 1030, c, 0, m_len, p);
			sendAlert((byte)2, (byte)40);
			return -1;
		} else p += 2;
		int cs_length, id_length, n_length, i_count = 0;

		if ((n = m_len - 3) >= 6) {
			cs_length = (int)Util.msbf(c, p, 2);
			id_length = (int)Util.msbf(c, p + 2, 2);
			n_length = (int)Util.msbf(c, p + 4, 2);
			p += 6;
			n -= 6;
			if (n == cs_length + id_length + n_length) {
				// parse out 24-bit cipher_suite entries
				if (cs_length != 0 && cs_length % 3 == 0 &&
					(id_length == 0 || id_length == 16) && n_length >= 16) {
					for (i = 0; i < cs_length; i += 3) {
						if ((Util.msbf(c, p + i, 3) & 0xFF0000) == 0) i_count++;
					}
					if (i_count != 0) {
						cipher_suite = new short[i_count];
						int k = 0;
						for (i = 0; i < cs_length; i += 3) {
							  int v = (int)Util.msbf(c, p + i, 3);
							  if ((v & 0xFF0000) == 0)
							 	 cipher_suite[k++] = (short)(v & 0xFFFF);
						}
						n -= cs_length;
						p += cs_length;
						if (id_length != 0) {
							session_id = new byte[id_length];
							System.arraycopy(c, p, session_id, 0, id_length);
							p += id_length;
							n -= id_length;
						}
						peerRandom(c, p, n_length);
					} else { // no cipher suite from SSLv3 in SSLv2 msg
						ssl_e = new SSLException(2, 1025,
							c, offset, m_len, p);
					}
				} else {
					ssl_e = new SSLException(1, 1011, c, offset, m_len);
				}
			} else if (n < cs_length + id_length + n_length) {
				ssl_e = new SSLException(1, 1015, c, offset, m_len);
			} else if (n > cs_length + id_length + n_length) {
				ssl_e = new SSLException(1, 1014, c, offset, m_len);
			}
		} else {
			ssl_e = new SSLException(1, 1015, c, offset, m_len);
		} // endif n >= 6 for clienthello
	} // endif version
	if (cipher_suite == null) {
		sendAlert((byte)2, (byte)47);
		return -1;
	}
	register(c, offset, m_len);
	try {
		SSLSession resume = null;
		short suite = 0;
		int alg_flags = 0;
		byte[] peer_cert_req = null;
		if (session_id != null) {
			if ((resume = SSLSession.resume (
				session_id, context.context_id, compression, cipher_suite)) != null) {
				// free existing session object if it differs from new one
				if (session != null && session != resume)
				  SSLSession.uninstall(session, this, true);
				session = resume;
				compression_method = session.compression_method;
				suite = session.cipher_suite;
			} // endif resuming existing session
		}
		if (resume == null) { // a new session, also in place of one that can't be resumed
			if (session != null) {
				SSLSession.uninstall(session, this, false);
				session = null;
			}
		}
		if (session == null) {
			if (compression != null) {
				n = 0;
				while (context.cm_list != null && n < compression.length) {
					for (i = 0; i < context.cm_list.length; i++) {
						if (compression[n] == context.cm_list[i]) break;
					}
					if (i != context.cm_list.length) {
						compression_method = compression[n];
						break;
					}
					n++;
				}
				if (n == compression.length)
				  // there are no compression methods that we both support
					throw new SSLException(2, 1026, c, offset, m_len);
			}
			suite = -1;
			if (cipher_suite != null && context.cs_list != null)
			  for (i = 0; i < cipher_suite.length; i++) {
				for (n = 0; n < context.cs_list.length; n++)
				  if (cipher_suite[i] == context.cs_list[n]) break;
				if (n != context.cs_list.length) {
					suite = cipher_suite[i];
					break;
				}
			}
			if (suite == -1)
			  // there are no cipher suites that we both support
				throw new SSLException(2, 1025, c, offset, m_len);
			alg_flags = cipherSuite[suite & 0xFF];
			// if we are sending a certificate, find correct one
			// via suite options
			if ((alg_flags & ~0xFFFF) != 0) {
				Object[] cert;
				if ((cert = (Object[])context.getCert(alg_flags, null, 0, 0)) == null)
				  throw new SSLException(2, 1007);
				conn_cert = (SSLCert[])cert[0];
				conn_key = (byte[][])cert[1];
			} // endif certificate needed by cipher suite
			session = new SSLSession(context.context_id,
				compression_method, suite, context.timeout[SSLContext.SESSION]);
			if (conn_cert != null && context.clientAuthentication &&
				(peer_cert_req = context.getAuth(alg_flags)) == null)
			  throw new SSLException(2, 1005);
		} // endif new connection; peer did not send matching session id
		if (sendServerHello(compression_method, suite) == -1) return -1;
		if (resume != null) {
			// resumed session: go straight to finished
			update(); 
			handshake_state = 1;
			return sendFinished(true);
		}
		if (conn_cert != null && sendCertificate() == -1) return -1;
		// RSA key exchange needs an ephemeral key when the certificate isn't RSA,
		// or for export suites whose certificate key is too long
		if ((alg_flags & 0xF00) == 256) {
			if (conn_cert[0].alg != 1 ||
				(alg_flags & 0xF000) != 0 &&
				(conn_cert[0].keyL > 64)) {
				key_exchange = getEphemeralRSAKey((alg_flags & 0xF000) != 0);
			}
		}
		if (key_exchange != null && sendServerKeyExchange() == -1) return -1;
		handshake_state = 8;
		if (peer_cert_req != null) {
			if (sendCertificateRequest(
				peer_cert_req) == -1) return -1;
			handshake_state |= 4;
		}
		return sendServerHelloDone();
	} catch (SSLException e) {
		ssl_e = e;
	} catch (Exception e) {
		ssl_e = new SSLException(8, 1009, e);
	}
	sendAlert((byte)2, (byte)40);
	return -1;
} // clientHello

// sends the ephemeral key parameters, signed with the certificate key if there is one
private int sendServerKeyExchange() {
	int i;
	byte[] key = null;
	int total = 2, p, start, klen = 0;
	int alg_flag = cipherSuite[session.cipher_suite & 0xFF];
	SSLCert cert = null;
	if (conn_cert != null) {
		cert = conn_cert[0];
		klen = ((cert.alg == 1) ? conn_key[0].length - ((conn_key[0][0] == 0) ? 1 : 0) : 40);
	}
	total += klen; // sig data
	for (i = 0; i < 3; i++)
	  if (i != 1 || (alg_flag & 0xF00) != 256)
	  	total += 2 + key_exchange[i].length;
	start = register(null, 0, 4 + total);
	// serverKeyExchange, message len
	p = start + 4;
	key = handshake;
	// hash ephemeral key material into sig data
	for (i = 0; i < 3; i++) {
		if (i == 1 && (alg_flag & 0xF00) == 256) continue;
		int val = key_exchange[i].length, n = 2;
		do { key[p++] = (byte)(val >>> ((--n) * 8)); } while (n > 0);
		System.arraycopy (key_exchange[i], 0, key, p, val);
		p += val;
	}
	i = klen;
	int n = 2; // signature is always encoded using two bytes to give length
	do { key[p++] = (byte)(i >>> ((--n) * 8)); } while (n > 0);
	if (conn_cert != null) {
		paramHash(key, start + 4, total - (2 + klen),
			key, p, (cert.alg == 1) ? 1 : 0);
		if (cert.alg == 1)
		  System.arraycopy (Util.rsa(true, 1, conn_key, key, p, 36), 0, key, p, klen);
	}
	
	return sendHandshake((byte)12, key, start, total, false);
}

private int sendHelloRequest() {
	// hello request has an empty body
	return sendHandshake((byte)0, new byte[4], 0, 0, true);
}

private int sendServerHello(byte compression_method, short cipher_suite) {
	out.enable(false);
	byte id_len = (session.session_id != null) ? (byte)session.session_id.length : 0;
	int n = 0, start;
	helloRandom();
	n += 2 + 32 + 1 + id_len + 2 + 1;
	start = register(null, 0, 4 + n);
	// generate serverHello struct in message frag
	byte[] hdr = handshake;
	int p = start + 4;
	hdr[p++] = 3;
	hdr[p++] = 0;
	System.arraycopy(random[1], 0, hdr, p, 32);
	p += 32;
	hdr[p++] = id_len;
	if (id_len != 0) {
		System.arraycopy (session.session_id, 0, hdr, p, id_len);
		p += id_len;
	}
	int i = cipher_suite, j = 2;
	do { hdr[p++] = (byte)(i >>> ((--j) * 8)); } while (j > 0);
	hdr[p] = compression_method;
	return sendHandshake((byte)2, hdr, start, n, false);
}

private int sendServerHelloDone() {
	// make handshake fragment
	int n = register(null, 0, 4);
	// send generated handshake record
	return sendHandshake((byte)14, handshake, n, 0, true);
}

private int sendCertificateRequest(byte[] dns_names) {
	int len = (int)Util.msbf(dns_names, 3, 2) + 5,
		off = 1;
	int n = register(null, 0, 4 + len - off);
	System.arraycopy (dns_names, off, handshake, n + 4, len - off);
	if (off != 0) handshake[n + 5] = (byte)((conn_cert[0].alg == 1) ? 1 : 2);
	return sendHandshake((byte)13, handshake, n, len - off, false);
}

} // SSLServer
