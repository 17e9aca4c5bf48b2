/*
 * Builds RSA key pairs and minimal X.509 certificates for the tests. issue makes a key pair, and
 * cert assembles the to-be-signed structure with der, oid, name and time, signs it through the JDK
 * Signature API and wraps the result. privateKey and privateEntry turn a Material into the
 * library's PRIVATE key ring entry, and ring wraps one entry in the Vector that setKeyRing
 * receives.
 */
package com.ibm.sslight;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

// Test keys and X.509 certificates, built here in DER and signed with the JDK.
class Material {

    static final long DAY = 24L * 3600 * 1000;

    final String cn;
    final KeyPair keys;
    /**
     * DER encoding of the certificate, fed to SSLCert and to the JDK CertificateFactory.
     */
    final byte[] cert;

    Material(String cn, KeyPair keys, byte[] cert) {
        this.cn = cn;
        this.keys = keys;
        this.cert = cert;
    }

    static KeyPair rsa(int bits) throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(bits);
        return g.generateKeyPair();
    }

    // A certificate for cn signed by issuer (self-signed when issuer is null).
    static Material issue(String cn, int bits, Material issuer) throws Exception {
        KeyPair keys = rsa(bits);
        long now = System.currentTimeMillis();
        // Valid from one day before now for 365 days. A self-signed certificate names itself as
        // issuer and is signed with its own private key.
        return new Material(cn, keys, cert(cn, keys, issuer == null ? cn : issuer.cn,
            issuer == null ? keys.getPrivate() : issuer.keys.getPrivate(), new Date(now - DAY), new Date(now + 365 * DAY), "SHA1withRSA"));
    }

    static byte[] cert(String cn, KeyPair keys, String issuer, PrivateKey signer, Date from, Date to, String alg) throws Exception {
        // The same algorithm identifier goes inside the signed part and beside the signature. The
        // algorithm name's prefix picks the OID, and any name matching neither prefix falls to the
        // last one.
        byte[] algId = der(0x30, oid(alg.startsWith("SHA1") ? "1.2.840.113549.1.1.5"
            : alg.startsWith("MD5") ? "1.2.840.113549.1.1.4" : "1.2.840.113549.1.1.2"), new byte[] {5, 0});
        // Contains an explicit version field holding 2, the start time in milliseconds as the
        // serial number, then the issuer name, validity, subject name and the JDK's encoding of
        // the public key.
        byte[] tbs = der(0x30, der(0xA0, der(2, new byte[] {2})), der(2, BigInteger.valueOf(from.getTime()).toByteArray()),
            algId, name(issuer), der(0x30, time(from), time(to)), name(cn), keys.getPublic().getEncoded());
        Signature s = Signature.getInstance(alg);
        s.initSign(signer);
        s.update(tbs);
        byte[] sig = s.sign();
        // A DER BIT STRING begins with a count of unused bits, here a zero byte.
        byte[] bits = new byte[sig.length + 1];
        System.arraycopy(sig, 0, bits, 1, sig.length);
        return der(0x30, tbs, algId, der(3, bits));
    }

    static byte[] name(String cn) throws Exception {
        return der(0x30, der(0x31, der(0x30, oid("2.5.4.10"), der(0x13, "Example".getBytes()))),
            der(0x31, der(0x30, oid("2.5.4.3"), der(0x13, cn.getBytes()))));
    }

    // UTCTime before 2050, GeneralizedTime from 2050 on (RFC 5280).
    static byte[] time(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The year is read in UTC, so the 2050 cutoff matches the UTC timestamp that gets written.
        boolean generalized = Integer.parseInt(f.format(d)) >= 2050;
        f.applyPattern(generalized ? "yyyyMMddHHmmss'Z'" : "yyMMddHHmmss'Z'");
        return der(generalized ? 24 : 23, f.format(d).getBytes());
    }

    static byte[] oid(String dotted) {
        String[] p = dotted.split("\\.");
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // The first two arcs share one byte: 2.5 gives 85.
        o.write(Integer.parseInt(p[0]) * 40 + Integer.parseInt(p[1]));
        for (int i = 2; i < p.length; i++) {
            long v = Long.parseLong(p[i]);
            // Finds the top 7-bit group: for 113549 the highest bit is 16, so shift starts at 14
            // and the bytes are 0x86, 0xF7, 0x0D. A value below 128 gets shift 0 and one byte.
            int shift = 63 - Long.numberOfLeadingZeros(v) - (63 - Long.numberOfLeadingZeros(v)) % 7;
            for (; shift > 0; shift -= 7)
                o.write((int) (0x80 | (v >>> shift) & 0x7F));
            o.write((int) (v & 0x7F));
        }
        return der(6, o.toByteArray());
    }

    static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] p : parts)
            body.writeBytes(p);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(tag);
        int n = body.size();
        // Short form below 128 bytes. Otherwise the length bytes follow a count byte, with
        // BigInteger's sign byte dropped: 200 gives 0x81 0xC8.
        if (n < 128) {
            o.write(n);
        } else {
            byte[] len = BigInteger.valueOf(n).toByteArray();
            int skip = len[0] == 0 ? 1 : 0;
            o.write(0x80 | (len.length - skip));
            o.write(len, skip, len.length - skip);
        }
        o.writeBytes(body.toByteArray());
        return o.toByteArray();
    }

    // The library's private key form: {n, -, e, p, q, dp, dq, qinv} with p > q.
    byte[][] privateKey() {
        RSAPrivateCrtKey k = (RSAPrivateCrtKey) keys.getPrivate();
        BigInteger p = k.getPrimeP(), q = k.getPrimeQ(), dp = k.getPrimeExponentP(), dq = k.getPrimeExponentQ();
        // dp and dq are swapped along with the primes so each stays with its own prime; qinv is
        // then computed for the new order.
        if (p.compareTo(q) < 0) {
            BigInteger t = p; p = q; q = t;
            t = dp; dp = dq; dq = t;
        }
        // Slot 1 is left null. The values are BigInteger's two's-complement bytes, so they may
        // begin with a zero byte.
        return new byte[][] {k.getModulus().toByteArray(), null, k.getPublicExponent().toByteArray(),
            p.toByteArray(), q.toByteArray(), dp.toByteArray(), dq.toByteArray(), q.modInverse(p).toByteArray()};
    }

    // A PRIVATE key ring entry: this certificate and its chain, with the key.
    Object[] privateEntry(Material... chain) throws SSLException {
        SSLCert[] certs = new SSLCert[chain.length + 1];
        // The entry's own certificate comes first, followed by the chain in argument order.
        certs[0] = new SSLCert(cert);
        for (int i = 0; i < chain.length; i++)
            certs[i + 1] = new SSLCert(chain[i].cert);
        return new Object[] {certs, privateKey()};
    }

    static Vector ring(Object entry) {
        Vector v = new Vector();
        v.addElement(entry);
        return v;
    }
}
