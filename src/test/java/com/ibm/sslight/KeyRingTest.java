/*
 * Checks that key rings exported from an SSLContext import back unchanged, both from the raw bytes
 * and from the 7-bit string form, with and without a password. It also checks how import behaves
 * for a protected export when no password or a wrong password is given. sevenBit builds the string
 * form from exported bytes, and assertSameRings compares the certificates and key parts of two
 * contexts.
 */
package com.ibm.sslight;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class KeyRingTest {

    // The 7-bit string form that importKeyRings(String, String) reads: the bytes as one bit stream, 7 bits a character.
    static String sevenBit(byte[] b) {
        StringBuilder s = new StringBuilder();
        int acc = 0, bits = 0;
        for (byte x : b) {
            // acc may overflow past 32 bits, but only its lowest bits (at most 14) are read, so
            // the lost high bits do not matter.
            acc = (acc << 8) | (x & 0xFF);
            for (bits += 8; bits >= 7; bits -= 7)
                s.append((char) ((acc >>> (bits - 7)) & 0x7F));
        }
        // Leftover bits are padded on the right with zeros. For example, the single byte 0xFF
        // gives 0x7F, then 0x40.
        if (bits > 0)
            s.append((char) ((acc << (7 - bits)) & 0x7F));
        return s.toString();
    }

    @Test
    void keyRingsRoundTripWithAndWithoutPassword() throws Exception {
        Material ca = Material.issue("Test CA", 1024, null);
        Material site = Material.issue("Site", 512, ca);
        Material server = Material.issue("localhost", 512, ca);
        SSLContext a = new SSLContext();
        a.setKeyRing(SSLContext.CA, Material.ring(new SSLCert(ca.cert)));
        a.setKeyRing(SSLContext.SITE, Material.ring(new SSLCert(site.cert)));
        a.setKeyRing(SSLContext.PRIVATE, Material.ring(server.privateEntry(ca)));

        // The same exported bytes are checked through both import forms, so the byte and string
        // readers must agree.
        for (String password : new String[] {null, "pass word"}) {
            byte[] exported = a.exportKeyRings(password);
            SSLContext b = new SSLContext();
            assertTrue(b.importKeyRings(exported, 0, exported.length, password));
            assertSameRings(a, b);
            SSLContext c = new SSLContext();
            assertTrue(c.importKeyRings(sevenBit(exported), password));
            assertSameRings(a, c);
        }

        byte[] protectedRings = a.exportKeyRings("secret");
        // With no password, importing a protected export returns false instead of throwing.
        assertFalse(new SSLContext().importKeyRings(protectedRings, 0, protectedRings.length, null));
        SSLException e = assertThrows(SSLException.class,
            () -> new SSLContext().importKeyRings(protectedRings, 0, protectedRings.length, "wrong"));
        assertEquals(7, e.getCategory());
        assertEquals(1012, e.getError());
        // The byte form and the string form report different int1 values for the same wrong
        // password.
        assertEquals(4, e.getInt1());
        e = assertThrows(SSLException.class, () -> new SSLContext().importKeyRings(sevenBit(protectedRings), "wrong"));
        assertEquals(2, e.getInt1());
    }

    static void assertSameRings(SSLContext a, SSLContext b) {
        // Every ring id from CA through SITE must hold exactly one certificate equal to the
        // original's.
        for (int r = SSLContext.CA; r <= SSLContext.SITE; r++) {
            assertEquals(1, b.getKeyRing(r).size());
            assertTrue(((SSLCert) a.getKeyRing(r).get(0)).equals((SSLCert) b.getKeyRing(r).get(0)));
        }
        Vector pa = a.getKeyRing(SSLContext.PRIVATE), pb = b.getKeyRing(SSLContext.PRIVATE);
        assertEquals(1, pb.size());
        // A PRIVATE entry is the Object[] that Material.privateEntry builds: the certificate chain
        // at index 0 and the key parts at index 1.
        SSLCert[] ca = (SSLCert[]) ((Object[]) pa.get(0))[0], cb = (SSLCert[]) ((Object[]) pb.get(0))[0];
        assertEquals(ca.length, cb.length);
        for (int i = 0; i < ca.length; i++)
            assertTrue(ca[i].equals(cb[i]));
        byte[][] ka = (byte[][]) ((Object[]) pa.get(0))[1], kb = (byte[][]) ((Object[]) pb.get(0))[1];
        // the modulus comes back from the certificate; the CRT parts are stored
        for (int i : new int[] {0, 3, 4, 5, 6, 7})
            assertArrayEquals(ka[i], kb[i]);
    }
}
