/*
 * Checks SSLCert against the JDK's own X.509 parser, and checks Util's hashes and ciphers against
 * JDK MessageDigest and Cipher. A CA with a 1024-bit key, and a 512-bit server certificate it
 * signs, are built once in material and shared by every test. dated builds extra certificates from
 * the same server keys and CA name, so that only the validity window varies. Expected values come
 * either from the JDK working on the same bytes or from fixed numbers returned by verify, where 0
 * is the result for a good certificate.
 */
package com.ibm.sslight;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SSLCertTest {

    /**
     * Created once in material before any test. Tests only read them, so they can be shared across
     * test methods.
     */
    static Material ca, server;

    @BeforeAll
    static void material() throws Exception {
        ca = Material.issue("Test CA", 1024, null);
        // The server certificate is issued by ca with a 512-bit key, which is what the getKeySize
        // and getKeyInfo assertions expect.
        server = Material.issue("localhost", 512, ca);
    }

    @Test
    void parsesTheFieldsOfACertificate() throws Exception {
        SSLCert c = new SSLCert(server.cert);
        X509Certificate x = (X509Certificate) CertificateFactory.getInstance("X.509")
            .generateCertificate(new ByteArrayInputStream(server.cert));
        assertEquals("localhost", c.getNameComponent(SSLCert.SUBJECT, SSLCert.CN));
        assertEquals("Example", c.getNameComponent(SSLCert.SUBJECT, SSLCert.O));
        assertEquals("Test CA", c.getNameComponent(SSLCert.ISSUER, SSLCert.CN));
        assertNull(c.getNameComponent(SSLCert.SUBJECT, SSLCert.OU));
        assertEquals(3, c.getVersion());
        // getSerialNumber returns hex text, so it is parsed in radix 16 before it is compared with
        // the JDK's BigInteger.
        assertEquals(x.getSerialNumber(), new java.math.BigInteger(c.getSerialNumber(), 16));
        assertEquals("SHA1withRSA", c.getSigAlgName());
        assertEquals(x.getSigAlgOID(), c.getSigAlgOID());
        assertEquals(512, c.getKeySize());
        assertEquals("RSA/512", c.getKeyInfo());
        assertEquals(x.getNotBefore(), c.getValidity()[0]);
        assertEquals(x.getNotAfter(), c.getValidity()[1]);
        assertArrayEquals(x.getSignature(), c.getSignature());
        // The JDK encoding only matches after the bytes are re-wrapped under tag 0x30, so
        // getSubPubKeyInfoBER gives the contents without that outer header.
        assertArrayEquals(x.getPublicKey().getEncoded(), Material.der(0x30, c.getSubPubKeyInfoBER()));
        // fingerprint must equal the MD5 of the whole encoded certificate.
        assertArrayEquals(MessageDigest.getInstance("MD5").digest(server.cert), c.fingerprint());
    }

    @Test
    void verifiesSignaturesIssuersAndDates() throws Exception {
        SSLCert c = new SSLCert(server.cert), issuer = new SSLCert(ca.cert);
        // verify(null) still checks what needs no issuer; the dated cases below show that the
        // validity window is one of those checks.
        assertEquals(0, c.verify(null));
        assertEquals(0, c.verify(issuer));
        assertEquals(0, issuer.verify(issuer));
        // Using the server certificate as its own issuer must fail, with 1013.
        assertEquals(1013, c.verify(c));
        Material other = Material.issue("Test CA", 1024, null);
        int otherKey = c.verify(new SSLCert(other.cert)); // another key's decryption is random: mostly no padding (1021)
        // Three codes are accepted because the result depends on what the wrong key's decryption
        // happens to produce.
        assertTrue(otherKey == 1021 || otherKey == 1022 || otherKey == 1024, "" + otherKey);
        byte[] tampered = server.cert.clone();
        // ISO_8859_1 maps each byte to one char, so the string index is the byte index. Changing
        // the subject's first letter alters the signed bytes, and the signature no longer matches.
        tampered[new String(tampered, java.nio.charset.StandardCharsets.ISO_8859_1).indexOf("localhost")] = 'L';
        assertEquals(1024, new SSLCert(tampered).verify(issuer));

        long now = System.currentTimeMillis();
        // A window that ended a day ago gives 1001, and one that starts tomorrow gives 1003. Only
        // dates are in question, so verify(null) is enough.
        assertEquals(1001, dated(new Date(now - 10 * Material.DAY), new Date(now - Material.DAY)).verify(null));
        assertEquals(1003, dated(new Date(now + Material.DAY), new Date(now + 10 * Material.DAY)).verify(null));
        // dates from 2050 on are GeneralizedTime
        Date end = new Date(2871763200000L); // 2061-01-01
        SSLCert late = dated(new Date(now - Material.DAY), end);
        // getValidity must decode the later date form back to the exact instant.
        assertEquals(end, late.getValidity()[1]);
        assertEquals(0, late.verify(null));
    }

    /**
     * Signs the server's keys under the CA's name and private key, so only the window and the
     * subject differ from server.
     */
    static SSLCert dated(Date from, Date to) throws Exception {
        return new SSLCert(Material.cert("dated", server.keys, ca.cn, ca.keys.getPrivate(), from, to, "SHA1withRSA"));
    }

    @Test
    void verifiesMd2AndMd5SignaturesWhateverTheSignedLength() throws Exception {
        SSLCert issuer = new SSLCert(ca.cert);
        long now = System.currentTimeMillis();
        for (String alg : new String[] {"MD2withRSA", "MD5withRSA"}) {
            // Subject names of 1 to 16 characters move the signed length (reported through conL)
            // through 16 consecutive values, so any length-dependent slip in MD2 padding or MD5
            // shows up.
            for (int n = 1; n <= 16; n++) {
                SSLCert c = new SSLCert(Material.cert("x".repeat(n), server.keys, ca.cn, ca.keys.getPrivate(),
                    new Date(now - Material.DAY), new Date(now + Material.DAY), alg));
                assertEquals(0, c.verify(issuer), alg + " signed length " + c.conL);
            }
        }
    }

    @Test
    void hashesAndCiphersAgreeWithTheJdk() throws Exception {
        byte[] data = new byte[300];
        Util.random(data, 0, data.length);
        // The lengths sit around the 16-byte MD2 block and the 64-byte MD5/SHA-1 block: 55 and 56
        // are where the length field stops fitting in the last block, and 0 and 300 cover empty
        // and multi-block input.
        for (int len : new int[] {0, 1, 15, 16, 17, 32, 55, 56, 64, 300}) {
            // 20 bytes hold SHA-1; MD2 and MD5 fill only the first 16, so only those are compared.
            byte[] out = new byte[20];
            Util.md2(null, data, 0, len, out, 0);
            assertArrayEquals(digest("MD2", data, len), java.util.Arrays.copyOf(out, 16), "MD2 " + len);
            Util.md5(null, data, 0, len, out, 0);
            assertArrayEquals(digest("MD5", data, len), java.util.Arrays.copyOf(out, 16), "MD5 " + len);
            Util.sha1(null, data, 0, len, out, 0);
            assertArrayEquals(digest("SHA-1", data, len), out, "SHA-1 " + len);
        }
        // no output buffer: the hash is left unfinished, as MD2's is
        Util.md5(null, data, 0, 10, null, 0);
        Util.sha1(null, data, 0, 10, null, 0);

        byte[] key = java.util.Arrays.copyOf(data, 16), iv = java.util.Arrays.copyOfRange(data, 16, 24);
        byte[] rc4 = new byte[64];
        Util.rc4(Util.rc4Key(key, 0, 16), data, 0, 64, rc4, 0);
        Cipher arcfour = Cipher.getInstance("ARCFOUR");
        arcfour.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
        assertArrayEquals(arcfour.doFinal(data, 0, 64), rc4);
        byte[] keyAt4 = new byte[20];
        System.arraycopy(key, 0, keyAt4, 4, 16);
        // rc4Key must honour its offset: the same key placed at offset 4 of a larger array gives
        // the same result.
        assertArrayEquals(Util.rc4Key(key, 0, 16), Util.rc4Key(keyAt4, 4, 16));

        byte[] rc2 = new byte[64], chain = iv.clone();
        // chain starts as the IV and afterwards holds the last ciphertext block (checked below),
        // so a later call can continue the CBC chain.
        Util.rc2(true, Util.rc2Key(true, key, 0, 16), chain, data, 0, 64, rc2, 0);
        Cipher jdkRc2 = Cipher.getInstance("RC2/CBC/NoPadding");
        // The JDK is given 128 effective bits, and rc2Key's schedule must agree with it.
        jdkRc2.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "RC2"), new RC2ParameterSpec(128, iv));
        assertArrayEquals(jdkRc2.doFinal(data, 0, 64), rc2);
        assertArrayEquals(java.util.Arrays.copyOfRange(rc2, 56, 64), chain);
    }

    static byte[] digest(String alg, byte[] data, int len) throws Exception {
        MessageDigest d = MessageDigest.getInstance(alg);
        d.update(data, 0, len);
        return d.digest();
    }
}
