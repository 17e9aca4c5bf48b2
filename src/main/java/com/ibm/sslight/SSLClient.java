/*
 * Drives the client side of an SSL 3.0 handshake. Incoming handshake messages enter through
 * handshake(), which checks the bit mask handshake_state to see whether that message type is
 * expected now and then calls the matching parser. Each parser checks its message, passes it to
 * register, and sets handshake_state to the messages allowed next. install starts a handshake by
 * reusing or allocating a session and sending the client hello; serverHelloDone sends the client's
 * reply flight, ending with finished. On failure a method stores an SSLException in ssl_e, sends a
 * fatal alert and returns -1.
 */
package com.ibm.sslight;

import java.io.IOException;

class SSLClient extends SSLConnection {

    /**
     * Bits of handshake_state, used together with the literal bits 2 (server_hello), 4
     * (certificate), 8 (server_key_exchange) and 0x10 (finished) tested in handshake(); a state
     * may hold several bits when more than one message is allowed next.
     */
    final static int
        CERT_REQ        =  0x20,
        HELLO_REQ       =  0x40,
        HELLO_DONE      =  0x80;

    // client variables
    private int
        server_port;
    private boolean
        auth;

    // handshake messages that can be received at a client
    int handshake(byte[] msg, byte msg_type, int off, int len, int o_len) {
        switch(msg_type) {
        case 0: // hello_request
            // A hello_request restarts the handshake only once a handshake has finished (state
            // HELLO_REQ); at any other time it is ignored and 0 is returned, not treated as an
            // error.
            return ((handshake_state & HELLO_REQ) != 0) ? reopen() : 0;
        case 2: // server_hello
            if ((handshake_state & 2) != 0)
                return serverHello(msg, off, len);
        break;
        case 11: // certificate
            if ((handshake_state & 4) != 0)
                return serverCertificate(msg, off, len);
        break;
        case 12: // server_key_exchange
            if ((handshake_state & 8) != 0)
                return serverKeyExchange(msg, off, len);
        break;
        case 13: // certificate_request
            if ((handshake_state & CERT_REQ) != 0)
                return serverCertificateRequest(msg, off, len);
        break;
        case 14: // server_hello_done
            if ((handshake_state & HELLO_DONE) != 0)
                return serverHelloDone(msg, off, len);
        break;
        case 20: // finished
            // A valid finished installs the session, resets per-handshake state and leaves only
            // HELLO_REQ set, so the next accepted message is a renegotiation request.
            if ((handshake_state & 0x10) != 0) {
                if (finished(msg, off, len) == 0) {
                    SSLSession.install(session, this);
                    reset();
                    handshake_state = HELLO_REQ;
                    return 0;
                }
                return -1;
            }
            // no break because it can only get here if finished is unexpected
        default: // certificate_verify, client_key_exchange, or unknown message
            break;
        }
        // Reached for any message type not allowed in the current state, including finished when
        // bit 0x10 is clear.
        ssl_e = new SSLException(2, 1018, msg, off, len);
        sendAlert((byte) 2, (byte) 10); // fatal, unexpected_message
        return -1;
    }

    // any received alert is answered with a fatal handshake_failure
    int alert(byte level, byte description) {
        // The level and description are not examined: even a warning alert ends the connection
        // with handshake_failure.
        sendAlert((byte) 2, (byte) 40);
        return -1;
    }

    // install new connection
    int install(boolean resume) {
        // A resume request during a handshake that has not finished is ignored and returns 0
        // without sending anything.
        if (resume && handshake_state != HELLO_REQ)
            return 0;
        handshake_state = 2; // expect server_hello
        // A fresh session is allocated when no resume was asked for or the cached session cannot
        // be reinstalled; the client hello then offers its session id, if any.
        if (!resume || !SSLSession.reinstall(session, this))
            session = SSLSession.allocate(
                context.context_id, context.cm_list, context.cs_list,
                sock.getInetAddress().getAddress(), server_port,
                context.timeout[SSLContext.SESSION]);
        return sendClientHello();
    }

    // uninstall current connection
    boolean uninstall(boolean resume) {
        return SSLSession.uninstall(session, this, resume);
    }

    private int serverCertificate(byte[] msg, int off, int len) {
        SSLCert cert;
        int cipher_suite;
        int profile;
        int accepted = 0; // 0: no matching profile, 2: key exchange message optional

        if (certificate(msg, off, len) == -1)
            return -1;
        // Only the first certificate of the server chain decides which key exchange profile
        // applies.
        cert = session.peer_cert[0];
        cipher_suite = cipherSuite[session.cipher_suite & 0xff];
        // The upper 16 bits of the cipher suite entry hold up to two profile bytes, tried low byte
        // first; e.g. 0x0201 accepts an alg 1 certificate through profile 1 and, after shifting by
        // 8, any other algorithm through profile 2.
        profile = cipher_suite >>> 16;
        do {
            if ((profile & 0x7f) == 1 && cert.alg == 1) {
                accepted = 1;
                // For suites with exchange class 0x100, server_key_exchange may be skipped when
                // the 0xf000 bits are clear or the certificate key is at most 64 bytes; accepted 2
                // then also allows server_hello_done next.
                if ((cipher_suite & 0xf00) == 0x100 &&
                    ((cipher_suite & 0xf000) == 0 || cert.keyL <= 64))
                    accepted = 2;
                break;
            }
            if ((profile & 0x7f) == 2 && cert.alg != 1) {
                accepted = 1;
                break;
            }
        } while ((profile >>>= 8) != 0);
        if (accepted == 0) {
            ssl_e = new SSLException(2, 1004);
            sendAlert((byte) 2, (byte) 47); // fatal, illegal_parameter
            return -1;
        }
        handshake_state = (accepted == 1)
                          ? 8 | CERT_REQ : 8 | CERT_REQ | HELLO_DONE;
        register(msg, off, len);
        return 0;
    }

    private int serverCertificateRequest(byte[] msg, int off, int len) {
        int i, ctxt_cert, rest, pos, names_pos, cipher_suite;
        byte types_len, type;

        // A certificate_request is only valid after the server sent its own certificate.
        if (session.peer_cert == null) { // no previous certificate for server
            ssl_e = new SSLException(2, 1005);
            sendAlert((byte) 2, (byte) 40);
            return -1;
        }

        rest = len - 4;
        pos = off + 4;
        ctxt_cert = 0;
        cipher_suite = cipherSuite[session.cipher_suite & 0xff];
        try {
            if (rest > 1) {
                types_len = msg[pos ++];
                rest --;
                if (types_len > 0 && types_len <= 255 && rest > types_len) {
                    i = 0;
                    do {
                        // Each requested certificate type must fit the exchange class: class 0x100
                        // takes type 1 or 2, class 0x300 takes type 1 for an alg 1 server key and
                        // type 2 otherwise, and any other class rejects every type.
                        type = msg[pos + i];
                        // certificate type must match public key or profile
                        if (((cipher_suite & 0xf00) != 0x100 ||
                             type != 1 && type != 2) &&
                            ((cipher_suite & 0xf00) != 0x300 ||
                             (session.peer_cert[0].alg != 1 || type != 1) &&
                             (session.peer_cert[0].alg == 1 || type != 2)))
                            throw new SSLException(2, 1020);
                        // Up to four types are packed one per byte, first type lowest; e.g. types
                        // {1, 2} give ctxt_cert 0x0201.
                        if (i < 4)
                            ctxt_cert |= type << (8 * i);
                    } while (++ i < types_len);
                    names_pos = pos + types_len;
                    rest -= types_len;
                    // The certificate authority list needs a two-byte length that equals exactly
                    // the bytes left; e.g. with 10 bytes after the types, the length field must
                    // read 8.
                    if (rest >= 5) {
                        rest -= 2;
                        if (rest <= 65535 &&
                            (int)Util.msbf(msg, names_pos, 2) == rest) {
                            Object[] cert_key_pair = (Object[])context.getCert(
                                ctxt_cert, msg, names_pos + 2, rest);

                            // When no matching certificate is found, conn_cert stays unchanged,
                            // and serverHelloDone sends no_certificate if it is null.
                            if (cert_key_pair != null) {
                                conn_cert = (SSLCert[])cert_key_pair[0];
                                conn_key = (byte[][])cert_key_pair[1];
                            }
                            auth = true;
                            handshake_state = HELLO_DONE;
                            register(msg, off, len);
                            return 0;
                        }
                    }
                    throw new SSLException(1, 1015, msg, off, len,
                        names_pos - off);
                }
                throw new SSLException(1, 1014, msg, off, len, pos - off);
            }
            throw new SSLException(1, 1014, msg, off, len, pos - off);
        } catch(SSLException _e) {
            ssl_e = _e;
        } catch(Exception _e) {
            ssl_e = new SSLException(8, 1009, _e);
        }
        sendAlert((byte) 2, (byte) 47);
        return -1;
    }

    private int serverKeyExchange(byte[] msg, int off, int len) {
        int rest, pos, count = 0, params, p_len, sign, param_len, sig_len, i;
        SSLCert cert = null;
        int cipher_suite;

        rest = len - 4;
        pos = off + 4;
        key_exchange = new byte[3][];

        cipher_suite = cipherSuite[session.cipher_suite & 0xff];
        // Class 0x100 (RSA) sends two parameters; every other class sends three.
        params = (cipher_suite & 0xf00) == 0x100 ? 2 : 3;

        try {
            while (rest >= 3 && (p_len = (int) Util.msbf(msg, pos, 2)) >= 1 &&
                   p_len <= 65535) {
                pos += 2;
                // a zero byte is put in front unless the value starts with one
                sign = msg[pos] == 0 ? 0 : 1;
                key_exchange[count] = new byte[p_len + sign];
                System.arraycopy(msg, pos, key_exchange[count], sign, p_len);
                pos += p_len;
                rest -= p_len + 2;
                if (++ count >= params)
                    break;
            }
            if (count == params) {
                // Counts the parameter bytes only; these are the bytes hashed for the signature
                // check.
                param_len = len - 4 - rest;
                // Expected signature size: 0 without a server certificate, the key length for alg
                // 1, otherwise 40.
                sig_len = session.peer_cert == null ? 0 :
                    (cert = session.peer_cert[0]).alg == 1 ? cert.keyL : 40;
                // If the remainder is two bytes longer than the expected signature, it starts with
                // a two-byte length prefix, which then replaces rest.
                if (sig_len == rest - 2) {
                    rest = (int) Util.msbf(msg, pos, 2);
                    pos += 2;
                }
                if (sig_len == rest) {
                    // max exp key validity length
                    if ((cipher_suite & 0xf000) == 0 ||
                        key_exchange[0].length -
                        (key_exchange[0][0] == 0 ? 1 : 0) <= 64) {
                        boolean verified = true;
                        if (sig_len != 0) {
                            byte[] hashes = new byte[36];
                                  // 16 MD5 hash + 20 SHA hash

                            paramHash(msg, off + 4, param_len, hashes, 0,
                                      cert.alg == 1 ? 1 : 0);
                            if (cert.alg == 1) {
                                // The signature is decrypted with the certificate's public key and
                                // must equal all 36 bytes of the MD5 and SHA hashes of the
                                // parameters.
                                byte[] input = Util.rsa(false, 1, cert.key(),
                                                           msg, pos, sig_len);
                                verified = input != null && input.length == 36;
                                for (i = 0; verified && i < 36; i ++)
                                    verified = input[i] == hashes[i];
                            } else
                                verified = false; // only RSA signatures can be verified
                        }
                        if (verified) {
                            register(msg, off, len);
                            // A pending certificate_request is still allowed; otherwise only
                            // server_hello_done comes next.
                            handshake_state = (handshake_state & CERT_REQ) |
                                              HELLO_DONE;
                            return 0;
                        }
                        ssl_e = new SSLException(2, 1023);
                    }
                    sendAlert((byte) 2, (byte) 40);
                    return -1;
                }
                ssl_e = new SSLException(1, 1015, msg, off, len, pos - off - 1);
            } else
                ssl_e = new SSLException(1, 1015, msg, off, len, pos - off - 1);
        } catch(Exception _e) {
            ssl_e = new SSLException(8, 1009, _e);
        }
        sendAlert((byte) 2, (byte) 47);
        return -1;
    }

    private int serverHello(byte[] msg, int off, int len) {
        int sid_len, rest, pos, i;
        short cs = -1;
        byte cm = 0;
        byte[] sid = null;

        rest = len - 4;
        pos = off + 4;

        // 35 bytes is the minimum body: two version bytes, 32 random bytes and the session id
        // length byte.
        if (rest >= 35) {
            // verify version (SSL 3.0)
            if (msg[pos] == 3 && msg[pos + 1] == 0) {
                peerRandom(msg, pos + 2, 32);
                pos += 34;
                rest -= 34;
                sid_len = msg[pos ++];
                rest --;
                // The session id length is read as a signed byte, so lengths above 127 are
                // negative and rejected along with lengths over 32.
                if (sid_len >= 0 && sid_len <= 32 && rest >= sid_len) {
                    if (sid_len > 0) {
                        sid = new byte[sid_len];
                        System.arraycopy(msg, pos, sid, 0, sid_len);
                        pos += sid_len;
                        rest -= sid_len;
                    }
                    // check that length is sufficient for ciphersuite
                    // and compression technique selected by server
                    if (rest == 3) {
                        cs = (short)Util.msbf(msg, pos, 2);
                        pos += 2;
                        rest -= 2;
                        cm = msg[pos];
                    } else if (rest > 3) { // too long method/ciphersuites
                        ssl_e = new SSLException(1, 1014, msg, off, len,
                            pos - off);
                    } else if (rest < 3) {
                        ssl_e = new SSLException(1, 1015, msg, off, len,
                            pos - off);
                    }
                } else
                    ssl_e = new SSLException(1, 1014, msg, off, len,
                        pos - off - 1);
            }
        } else
            ssl_e = new SSLException(1, 1015, msg, off, len);
        // cs keeps its initial -1 on every parsing failure above, so such messages go straight to
        // the illegal_parameter alert.
        if (cs != -1) {
            register(msg, off, len);
            try {
                if (session.session_id != null) {
                    if (sid != null && session.session_id.length == sid.length) {
                        boolean match = true;
                        for (i = 0; match && i < sid.length; i ++)
                            match = session.session_id[i] == sid[i];
                        if (match) {
                            // server resumes the cached session
                            if (session.cipher_suite == cs &&
                                session.compression_method == cm &&
                                ((cipherSuite[cs & 0xff] & ~0xffff) != 0 ||
                                 context.handleNoPeerCertificate())) {
                                update();
                                handshake_state = 1;
                                return 0;
                            }
                            throw new SSLException(2, 1019);
                        }
                    }
                    // The server chose a new session, so the cached one is dropped and an empty
                    // session is started for this peer.
                    SSLSession.uninstall(session, this, false);
                    session = new SSLSession(context.context_id,
                            sock.getInetAddress().getAddress(), server_port,
                            context.timeout[SSLContext.SESSION]);
                }
                // check whether server accepts one of the ciphersuites offered
                for (i = 0;
                     i < context.cs_list.length && context.cs_list[i] != cs;
                     i ++);
                if (i == context.cs_list.length)
                    throw new SSLException(2, 1025, msg, off, len);
                // Suites without profile bits send no server certificate and are accepted only if
                // the context allows that.
                if ((cipherSuite[cs & 0xff] & ~0xffff) == 0 &&
                    !context.handleNoPeerCertificate()) {
                    throw new SSLException(2, 1002);
                }
                // check if the compression technique is one of the - offered
                for (i = 0; i < context.cm_list.length && context.cm_list[i] != cm; i ++);
                if (i == context.cm_list.length) {
                    throw new SSLException(2, 1026, msg, off, len);
                }
                session.session_id = sid;
                session.compression_method = cm;
                session.cipher_suite = cs;

                // Suites with a profile expect the server certificate next; others go straight to
                // server_key_exchange.
                handshake_state = ((cipherSuite[cs & 0xff] & ~0xffff) != 0)
                    ? 4 : 8;
                return 0;
            } catch(SSLException _e) {
                ssl_e = _e;
            } catch(Exception _e) {
                ssl_e = new SSLException(8, 1009, _e);
            }
        }
        sendAlert((byte) 2, (byte) 47);
        return -1;
    }

    private int serverHelloDone(byte[] msg, int off, int len) {
        register(msg, off, len);
        if (auth) {
            if (conn_cert == null) { // no certificate
                if (sendAlert((byte) 1, (byte) 41) == -1) { // warning, no_certificate
                    return -1;
                }
            } else {
                if (sendCertificate() == -1)
                    return -1;
            }
        }
        // The order is fixed: certificate or no_certificate, key exchange, certificate_verify only
        // if a client certificate exists, then the cipher change through update() and finished.
        if (sendClientKeyExchange() == 0) {
            // master secret is computed in sendClientKeyExchange
            if (conn_cert != null && sendCertificateVerify() == -1)
                return -1;
            update();
            handshake_state = 1;
            return sendFinished(true);
        }
        return -1;
    }

    private int sendClientHello() {
        byte[] smsg;
        byte[] cm_list = context.cm_list;
        short[] cs_list = context.cs_list;
        int slen, sid_len, body_len, o_len_b, start, i, o_len;

        // Everything is written to the handshake buffer before one sendHandshake call with type 1.
        out.enable(false);
        helloRandom();
        sid_len = (byte)(session.session_id == null ? 0 : session.session_id.length);
        // E.g. no session id, two suites and one compression method give 34 + 1 + 0 + 2 + 4 + 1 +
        // 1 = 43 bytes.
        body_len = 2 + 32  // Version, Hello Random
            + 1 + sid_len  // Session ID
            + 2 + 2 * cs_list.length // Cipher Suites
            + 1 + cm_list.length; // Compression Methods
        // register reserves room for the 4-byte header plus body in handshake and returns the
        // header offset; the body is written 4 bytes further on.
        o_len_b = register(null, 0, 4 + body_len);
        o_len = o_len_b + 4;
        smsg = handshake;
        smsg[o_len ++] = 3; // SSL 3.0
        smsg[o_len ++] = 0;
        System.arraycopy(random[0], 0, smsg, o_len, 32); // random[0]= client
        o_len += 32;
        smsg[o_len ++] = (byte)sid_len;
        if (sid_len != 0) {
            System.arraycopy(session.session_id, 0, smsg, o_len, sid_len);
            o_len += sid_len;
        }
        slen = 2 * cs_list.length;
        // Writes the suite list length big-endian: the first pass shifts by 8, the second by 0.
        for (i = 2; i > 0; )
            smsg[o_len ++] = (byte)(slen >>> (-- i * 8));
        for (i = 0; i < cs_list.length; i ++) {
            // Each suite is written backwards from the end of its two-byte slot, low byte first,
            // which leaves it big-endian; o_len then moves past the slot again.
            for (slen = cs_list[i], start = o_len, o_len += 2;
                 o_len > start; slen >>>= 8)
                smsg[-- o_len] = (byte)slen;
                // big-endian number - two bytes
            o_len += 2;
        }
        smsg[o_len ++] = (byte)(cm_list.length);
        System.arraycopy(cm_list, 0, smsg, o_len, cm_list.length);
        o_len += cm_list.length;
        return sendHandshake((byte) 1, smsg, o_len_b, body_len, true);
    }

    private int sendCertificateVerify() {
        byte[] out1;
        int o_len, o_len_b, i, select_alg;

        select_alg = conn_cert[0].alg == 1 ? 1 : 0;

        // RSA signs 36 bytes (16 MD5 and 20 SHA); for other algorithms 40 bytes of hash are taken.
        out1 = new byte[(select_alg == 1) ? 36 : 40];
        handshakeHash(null, out1, 0, select_alg);
        if (select_alg == 1)
            out1 = Util.rsa(true, 1, conn_key, out1, 0, 36);

        o_len_b = register(null, 0, out1.length + 2 + 4);
        o_len = o_len_b + 4;
        for (i = 2; i > 0; )
            handshake[o_len ++] = (byte)(out1.length >>> (-- i * 8));
        // The signature goes after the 4-byte header and its own 2-byte length.
        System.arraycopy(out1, 0, handshake, o_len_b + 6, out1.length);
        i = sendHandshake((byte) 15, handshake, o_len_b,
                          out1.length + 2, false);
        return (i == 0) ? 0 : -1;
    }

    private int sendClientKeyExchange() {
        byte[] preM = null, enc_preM= null;

        // RSA key exchange - session->master_secret = preM
        if ((cipherSuite[session.cipher_suite & 0xff] & 0xf00) == 0x100) {
            // The pre-master secret is the version 3.0 followed by 46 random bytes.
            preM = new byte[48];
            preM[0] = 3; // SSL 3.0
            preM[1] = 0;
            Util.random(preM, 2, 46); // generate pre_master key
            SSLCert cert = session.peer_cert[0];
            // Encrypted with the server_key_exchange key when one was received, else with the
            // server certificate key.
            enc_preM = Util.rsa(true, 2,
                                   (key_exchange == null) ? cert.key() : key_exchange,
                                   preM, 0, 48);
        }
        // First 4 bytes computed in sendHandshake method
        int i = register(null, 0, 4 + enc_preM.length);
        System.arraycopy(enc_preM, 0, handshake, i + 4, enc_preM.length);
        // The temporary key is dropped so it cannot be reused by a later handshake.
        key_exchange = null;
        if (sendHandshake((byte) 16, handshake, i, enc_preM.length, false) == 0) {
            /* gen. keys */
            blockHash(preM, preM, 0);
            session.master_secret = preM;
            return 0;
        }
        return -1;
    }

    // client constructor
    SSLClient(SSLSocket sock, boolean start, SSLContext context,
              int server_port, boolean FIPS_sess)
                                               throws IOException, SSLException {
        // Set before install because session allocation in install(boolean) reads server_port.
        this.server_port = server_port;
        install(sock, start, SSLSession.CLIENT, context, FIPS_sess);
    }

} // SSLClient class
