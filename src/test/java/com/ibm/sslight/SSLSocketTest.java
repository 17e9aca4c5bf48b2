/*
 * Runs SSLSocket clients against SSLServerSocket or wrapped servers over loopback. The server side
 * runs on the single-thread executor peer, so both ends of a handshake can block at once. Contexts
 * come from serverContext (a private key ring) and clientContext (the CA ring only). echo accepts
 * one connection and hands back a summary through a Future, which the tests read with a timeout.
 * The server session cache is static state, so the cache test resets its size before it starts and
 * in finally.
 */
package com.ibm.sslight;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.net.*;
import java.util.concurrent.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

// Own client against own server on loopback.
class SSLSocketTest {

    /**
     * Built once: the CA, two 512-bit leaf keys, and a 1024-bit server key for the export case
     * with a longer key.
     */
    static Material ca, server, client, server1024;
    /**
     * One thread per test instance plays the server. stop shuts it down after each test, so a
     * blocked accept does not outlive its test.
     */
    final ExecutorService peer = Executors.newSingleThreadExecutor();

    @BeforeAll
    static void material() throws Exception {
        ca = Material.issue("Test CA", 1024, null);
        server = Material.issue("localhost", 512, ca);
        client = Material.issue("Client", 512, ca);
        server1024 = Material.issue("localhost", 1024, ca);
    }

    @AfterEach
    void stop() {
        peer.shutdownNow();
    }

    static SSLContext serverContext() throws SSLException {
        return serverContext(server);
    }

    static SSLContext serverContext(Material key) throws SSLException {
        SSLContext c = new SSLContext();
        // The key ring is built from privateEntry(ca) and installed under PRIVATE, which the
        // server presents during the handshake.
        c.setKeyRing(SSLContext.PRIVATE, Material.ring(key.privateEntry(ca)));
        return c;
    }

    static SSLContext clientContext() throws SSLException {
        SSLContext c = new SSLContext();
        // Only the CA certificate is trusted, and the client has no key of its own unless a test
        // adds one.
        c.setKeyRing(SSLContext.CA, Material.ring(new SSLCert(ca.cert)));
        return c;
    }

    static String readLine(Socket s) throws IOException {
        // A new reader per call may buffer past the first line and lose what follows. Callers read
        // one line per connection, except the renegotiation test, which keeps its own reader.
        return new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
    }

    static void writeLine(Socket s, String line) throws IOException {
        // Uses the platform default charset; every test line is ASCII.
        s.getOutputStream().write((line + "\n").getBytes());
    }

    // Accepts one connection, answers each line with "echo <line>" up to the end of the stream, and returns
    // the server socket's view: suite, compression, peer certificate and the last line.
    Future<String> echo(SSLServerSocket ss) {
        return peer.submit(() -> {
            SSLSocket s = (SSLSocket) ss.accept();
            BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream()));
            String line, last = null;
            while ((line = r.readLine()) != null) {
                writeLine(s, "echo " + line);
                last = line;
            }
            // Read after the stream ends, so the handshake is complete. It is null when the client
            // sent no certificate, and it shows as "-".
            SSLCert[] peerChain = s.getPeerCertificateChain();
            String seen = s.getCipherSuite() + " " + s.getCompressionMethod() + " "
                + (peerChain == null ? "-" : peerChain[0].getNameComponent(SSLCert.SUBJECT, SSLCert.CN)) + " " + last;
            s.close();
            return seen;
        });
    }

    @ParameterizedTest
    @CsvSource({
        "SSL_RSA_EXPORT_WITH_RC4_40_MD5, NULL, 512",
        "SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5, NULL, 512",
        "SSL_RSA_WITH_NULL_MD5, NULL, 512",
        "SSL_RSA_WITH_NULL_SHA, NULL, 512",
        "SSL_RSA_EXPORT_WITH_RC4_40_MD5, IBM_ZIP_SPEED, 512",
        "SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5, IBM_ZIP_SIZE, 512",
        // an export suite with a longer key: a temporary 512-bit key is exchanged
        "SSL_RSA_EXPORT_WITH_RC4_40_MD5, NULL, 1024"})
    void clientAndServerExchangeALine(String suite, String compression, int bits) throws Exception {
        SSLContext cctx = clientContext();
        cctx.setEnabledCipherSuites(suite);
        // Non-NULL methods are offered with NULL as a fallback; echo reports what the server
        // settled on.
        cctx.setEnabledCompressionMethods(compression.equals("NULL") ? "NULL" : compression + " NULL");
        // Port 0 picks a free port. The 1024-bit row uses server1024, so the temporary-key path
        // runs.
        try (SSLServerSocket ss = new SSLServerSocket(0, serverContext(bits == 512 ? server : server1024))) {
            Future<String> seen = echo(ss);
            SSLSocket c = new SSLSocket("127.0.0.1", ss.getLocalPort(), cctx, SSLSocket.CLIENT);
            // 30 characters × 600 = 18 000, more than the 16 384-byte plaintext maximum of one SSL
            // record, so the data spans several records in both directions.
            String line = "a line longer than one record ".repeat(600);
            writeLine(c, line);
            assertEquals("echo " + line, readLine(c));
            assertEquals(suite, c.getCipherSuite());
            assertEquals("localhost", c.getPeerCertificateChain()[0].getNameComponent(SSLCert.SUBJECT, SSLCert.CN));
            c.close();
            // "-" because this client offers no certificate. The summary also shows that the
            // server saw the same suite and compression as the client.
            assertEquals(suite + " " + compression + " - " + line, seen.get(10, TimeUnit.SECONDS));
        }
    }

    @ParameterizedTest
    @CsvSource({"false", "true"})
    void wrappedSocketIsGivenBackAfterClose(boolean async) throws Exception {
        SSLContext sctx = serverContext(), cctx = clientContext();
        // Both ends run in the same mode, so each row tests one mode from end to end.
        sctx.asyncConnections = cctx.asyncConnections = async;
        try (ServerSocket plain = new ServerSocket(0)) {
            Future<String> seen = peer.submit(() -> {
                Socket raw = plain.accept();
                // Different timeouts on the two raw sockets (5000 here, 7000 for the client) check
                // that the SSL layer leaves each one as it found it.
                raw.setSoTimeout(5000);
                SSLSocket s = new SSLSocket(raw, true, sctx, SSLSocket.SERVER);
                String line = readLine(s);
                // The SSL stream ends with -1 when the peer closes, even though the raw socket
                // stays open.
                assertEquals(-1, s.getInputStream().read());
                s.close();
                // After s.close, the raw socket must still carry the plain text the client writes
                // next.
                return line + " " + readLine(raw) + " " + raw.getSoTimeout();
            });
            Socket raw = new Socket("127.0.0.1", plain.getLocalPort());
            raw.setSoTimeout(7000);
            SSLSocket c = new SSLSocket(raw, true, cctx, SSLSocket.CLIENT);
            writeLine(c, "secret");
            c.close();
            // Closing the SSLSocket leaves the wrapped socket open with its timeout unchanged.
            assertFalse(raw.isClosed());
            assertEquals(7000, raw.getSoTimeout());
            writeLine(raw, "plain");
            assertEquals("secret plain 5000", seen.get(10, TimeUnit.SECONDS));
        }
    }

    @Test
    void clientAuthenticationAndPeerChainVerification() throws Exception {
        SSLContext sctx = serverContext();
        // The server asks for a client certificate and needs the CA ring to check it.
        sctx.clientAuthentication = true;
        sctx.setKeyRing(SSLContext.CA, Material.ring(new SSLCert(ca.cert)));
        SSLContext cctx = clientContext();
        cctx.setKeyRing(SSLContext.PRIVATE, Material.ring(client.privateEntry(ca)));
        try (SSLServerSocket ss = new SSLServerSocket(0, sctx)) {
            Future<String> seen = echo(ss);
            SSLSocket c = new SSLSocket("127.0.0.1", ss.getLocalPort(), cctx, SSLSocket.CLIENT);
            writeLine(c, "who");
            assertEquals("echo who", readLine(c));
            c.close();
            // The server's summary ends with the client's CN, which proves the client chain
            // reached it.
            assertTrue(seen.get(10, TimeUnit.SECONDS).endsWith(" Client who"));

            // a client that trusts no authority refuses the server's chain
            seen = echo(ss);
            // An empty context trusts no CA, so the client's constructor throws during the
            // handshake.
            SSLException e = assertThrows(SSLException.class,
                () -> new SSLSocket("127.0.0.1", ss.getLocalPort(), new SSLContext(), SSLSocket.CLIENT));
            assertEquals(4, e.getCategory());
            assertEquals(1017, e.getError());
            // seen::get waits without a timeout; it returns once the server's side of the failed
            // handshake throws, with category 0.
            ExecutionException refused = assertThrows(ExecutionException.class, seen::get);
            assertEquals(0, ((SSLException) refused.getCause()).getCategory());
        }
    }

    @Test
    void sessionIsResumedAndRenegotiatedAfterItsTimeout() throws Exception {
        SSLContext sctx = serverContext();
        SSLContext cctx = clientContext();
        try (SSLServerSocket ss = new SSLServerSocket(0, sctx)) {
            // Two connections use one client context; equal ids show that the second resumed the
            // first session.
            byte[][] ids = new byte[2][];
            for (int i = 0; i < 2; i++) {
                Future<String> seen = echo(ss);
                SSLSocket c = new SSLSocket("127.0.0.1", ss.getLocalPort(), cctx, SSLSocket.CLIENT);
                writeLine(c, "hello " + i);
                assertEquals("echo hello " + i, readLine(c));
                ids[i] = c.getSession().getSessionId();
                c.close();
                seen.get(10, TimeUnit.SECONDS);
            }
            assertArrayEquals(ids[0], ids[1]);

            // asynchronous connections renegotiate when the connection timeout runs out; the
            // session timeout, the client's or the server's, makes that a full handshake with a new session
            sctx.asyncConnections = true;
            // With null the client's session timeout expires; with sctx the server's does. The
            // client context is rebuilt each time, so no earlier setting carries over.
            for (SSLContext expiring : new SSLContext[] {null, sctx}) {
                cctx = clientContext();
                cctx.asyncConnections = true;
                // A connection timeout of 1 makes renegotiation come soon after the first
                // exchange; the loop below waits up to 10 seconds for it.
                cctx.setTimeout(SSLContext.CONNECTION, 1);
                (expiring == null ? cctx : expiring).setTimeout(SSLContext.SESSION, 1);
                Future<String> seen = echo(ss);
                SSLSocket c = new SSLSocket("127.0.0.1", ss.getLocalPort(), cctx, SSLSocket.CLIENT);
                // One reader serves both reads, so data buffered past the first line is not lost.
                BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream()));
                writeLine(c, "before");
                assertEquals("echo before", r.readLine());
                byte[] first = c.getSession().getSessionId();
                long end = System.currentTimeMillis() + 10000;
                // the new session has no id until the server's hello
                while ((c.getSession().session_id == null || java.util.Arrays.equals(first, c.getSession().session_id))
                        && System.currentTimeMillis() < end)
                    Thread.sleep(100);
                // A different id means a full handshake took place, not a resumption.
                assertFalse(java.util.Arrays.equals(first, c.getSession().getSessionId()));
                writeLine(c, "after");
                // Data still flows after the renegotiation.
                assertEquals("echo after", r.readLine());
                c.close();
            }
        }
    }

    @Test
    void shrinkingTheCacheSkipsAnExpiredTailOnce() throws Exception {
        // Setting the size to 0 empties the static server cache, and 100 gives it room again, so
        // sessions from earlier tests cannot interfere.
        SSLSession.setCacheSize(SSLSession.SERVER, 0); // empty
        SSLSession.setCacheSize(SSLSession.SERVER, 100);
        SSLContext brief = serverContext(), cctx = clientContext();
        // The 1100 ms sleep after the first connection outlasts this session timeout.
        brief.setTimeout(SSLContext.SESSION, 1);
        try (SSLServerSocket briefSs = new SSLServerSocket(0, brief); SSLServerSocket ss = new SSLServerSocket(0, serverContext())) {
            byte[][] ids = new byte[3][];
            // the brief session is the oldest entry of the cache; it expires before the cache shrinks
            for (int i = 0; i < 3; i++) {
                // The first connection goes to briefSs, the next two to ss.
                SSLServerSocket to = i == 0 ? briefSs : ss;
                Future<String> seen = echo(to);
                SSLSocket c = new SSLSocket("127.0.0.1", to.getLocalPort(), cctx, SSLSocket.CLIENT);
                writeLine(c, "hello");
                assertEquals("echo hello", readLine(c));
                ids[i] = c.getSession().getSessionId();
                c.close();
                seen.get(10, TimeUnit.SECONDS);
                if (i == 0)
                    Thread.sleep(1100);
            }
            // The third connection resumed the second's session, so the cache held it.
            assertArrayEquals(ids[1], ids[2]);
            // Shrinking to 0 must also drop ss's live session and not stop at the expired oldest
            // entry, so the next connection gets a new id.
            SSLSession.setCacheSize(SSLSession.SERVER, 0);
            Future<String> seen = echo(ss);
            SSLSocket c = new SSLSocket("127.0.0.1", ss.getLocalPort(), cctx, SSLSocket.CLIENT);
            writeLine(c, "again");
            assertEquals("echo again", readLine(c));
            assertFalse(java.util.Arrays.equals(ids[1], c.getSession().getSessionId()));
            c.close();
            seen.get(10, TimeUnit.SECONDS);
        } finally {
            // Restores the static cache size for other tests even when an assertion failed.
            SSLSession.setCacheSize(SSLSession.SERVER, 100);
        }
    }
}
