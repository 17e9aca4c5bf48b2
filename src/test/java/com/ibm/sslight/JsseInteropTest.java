/*
 * Runs this library's SSL sockets against the JDK's SSLv3 implementation in both directions over
 * loopback, for three suites. In each test one side runs on a single-thread peer executor and the
 * other on the test thread, and they exchange one line and its echo. setUp builds a self-signed CA
 * and a 512-bit server certificate with Material and loads them into an in-memory PKCS12 store
 * that serves both the JDK key manager and the trust manager. A last test checks that the
 * library's server refuses a JDK client that offers only TLSv1.2.
 */
package com.ibm.sslight;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.concurrent.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.*;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

// Interoperation with the JDK's own SSL 3.0 implementation, for the suites both have.
class JsseInteropTest {

    /**
     * Built once for all tests: ca is self-signed with 1024 bits, and server is signed by ca with
     * 512 bits.
     */
    static Material ca, server;
    static javax.net.ssl.SSLContext jsse;
    /**
     * A separate executor for each test instance runs the other end of the connection; shutdownNow
     * in stop interrupts a peer that is still blocked.
     */
    final ExecutorService peer = Executors.newSingleThreadExecutor();

    @BeforeAll
    static void setUp() throws Exception {
        // SSL 3.0, RC4, NULL, MD5 and 512-bit RSA are off in the JDK by default
        Security.setProperty("jdk.tls.disabledAlgorithms", "");
        // Both properties must be cleared before any context is built; otherwise the JDK rejects
        // the suites and the small key.
        Security.setProperty("jdk.certpath.disabledAlgorithms", "");
        ca = Material.issue("Test CA", 1024, null);
        server = Material.issue("localhost", 512, ca);
        CertificateFactory f = CertificateFactory.getInstance("X.509");
        Certificate caCert = f.generateCertificate(new ByteArrayInputStream(ca.cert));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        // Loading with null creates an empty store.
        ks.load(null, null);
        // The server's key entry carries the chain server, then ca. The same store also trusts ca,
        // so the JDK side can verify the library's server.
        ks.setKeyEntry("server", server.keys.getPrivate(), "pw".toCharArray(),
            new Certificate[] {f.generateCertificate(new ByteArrayInputStream(server.cert)), caCert});
        ks.setCertificateEntry("ca", caCert);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, "pw".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
        tmf.init(ks);
        // Only SSLv3 is requested, matching the protocol the library's side speaks.
        jsse = javax.net.ssl.SSLContext.getInstance("SSLv3");
        jsse.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
    }

    @AfterEach
    void stop() {
        peer.shutdownNow();
    }

    @ParameterizedTest
    @ValueSource(strings = {"SSL_RSA_EXPORT_WITH_RC4_40_MD5", "SSL_RSA_WITH_NULL_MD5", "SSL_RSA_WITH_NULL_SHA"})
    void ownClientTalksToJdkServer(String suite) throws Exception {
        // Port 0 takes a free port. The JDK server is limited to SSLv3 and the single suite under
        // test, so a successful handshake must use that suite.
        try (javax.net.ssl.SSLServerSocket ss = (javax.net.ssl.SSLServerSocket) jsse.getServerSocketFactory().createServerSocket(0)) {
            ss.setEnabledProtocols(new String[] {"SSLv3"});
            ss.setEnabledCipherSuites(new String[] {suite});
            Future<String> seen = peer.submit(() -> {
                try (Socket s = ss.accept()) {
                    String line = SSLSocketTest.readLine(s);
                    SSLSocketTest.writeLine(s, "echo " + line);
                    return line;
                }
            });
            SSLContext cctx = new SSLContext();
            // The library's client gets only the CA ring, which it needs to verify the JDK
            // server's chain.
            cctx.setKeyRing(SSLContext.CA, Material.ring(new SSLCert(ca.cert)));
            SSLSocket c = new SSLSocket("127.0.0.1", ss.getLocalPort(), cctx, SSLSocket.CLIENT);
            SSLSocketTest.writeLine(c, "to the jdk");
            assertEquals("echo to the jdk", SSLSocketTest.readLine(c));
            // Checked after data has flowed, so the handshake has already completed.
            assertEquals(suite, c.getCipherSuite());
            // The peer's return value proves the JDK side read the same line; the 10-second limit
            // keeps a stalled peer from hanging the test.
            assertEquals("to the jdk", seen.get(10, TimeUnit.SECONDS));
            c.close();
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"SSL_RSA_EXPORT_WITH_RC4_40_MD5", "SSL_RSA_WITH_NULL_MD5", "SSL_RSA_WITH_NULL_SHA"})
    void jdkClientTalksToOwnServer(String suite) throws Exception {
        SSLContext sctx = new SSLContext();
        // The PRIVATE ring holds the server certificate, its CA chain and the RSA key that the
        // library's server presents.
        sctx.setKeyRing(SSLContext.PRIVATE, Material.ring(server.privateEntry(ca)));
        try (SSLServerSocket ss = new SSLServerSocket(0, sctx)) {
            Future<String> seen = peer.submit(() -> {
                SSLSocket s = (SSLSocket) ss.accept();
                String line = SSLSocketTest.readLine(s);
                SSLSocketTest.writeLine(s, "echo " + line);
                s.close();
                // Returning the suite with the line lets one assertion check both what the server
                // negotiated and what it read.
                return s.getCipherSuite() + " " + line;
            });
            javax.net.ssl.SSLSocket c = (javax.net.ssl.SSLSocket) jsse.getSocketFactory().createSocket("127.0.0.1", ss.getLocalPort());
            // the SSL 2.0 hello format once: the server takes an SSL 3.0 offer in it
            c.setEnabledProtocols(suite.contains("EXPORT") ? new String[] {"SSLv2Hello", "SSLv3"} : new String[] {"SSLv3"});
            c.setEnabledCipherSuites(new String[] {suite});
            SSLSocketTest.writeLine(c, "from the jdk");
            assertEquals("echo from the jdk", SSLSocketTest.readLine(c));
            assertEquals(suite + " from the jdk", seen.get(10, TimeUnit.SECONDS));
            c.close();
        }
    }

    @Test
    void serverRefusesAnotherProtocolVersion() throws Exception {
        SSLContext sctx = new SSLContext();
        sctx.setKeyRing(SSLContext.PRIVATE, Material.ring(server.privateEntry(ca)));
        try (SSLServerSocket ss = new SSLServerSocket(0, sctx)) {
            // The library's server handshakes within accept, so its refusal surfaces from this
            // future.
            Future<Socket> accepted = peer.submit(ss::accept);
            javax.net.ssl.SSLSocket c = (javax.net.ssl.SSLSocket) jsse.getSocketFactory().createSocket("127.0.0.1", ss.getLocalPort());
            c.setEnabledProtocols(new String[] {"TLSv1.2"});
            // The JDK client fails its handshake because the server speaks only SSLv3.
            assertThrows(javax.net.ssl.SSLHandshakeException.class, c::startHandshake);
            // The server's SSLException arrives wrapped in ExecutionException; its category and
            // error code are compared with fixed values.
            SSLException e = (SSLException) assertThrows(ExecutionException.class, accepted::get).getCause();
            assertEquals(1, e.getCategory());
            assertEquals(1030, e.getError());
            c.close();
        }
    }
}
