package com.ibm.sslight;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Shared cryptographic primitives and utility routines: hashes (MD5, SHA-1, MD2),
 * RC4 and RC2 ciphers, PKCS#1 RSA operations, RSA key generation and a
 * seed-based random number generator.
 */
final class Util {
    private static byte[] seed = new byte[16];
    private static int rnd;
    private static int ri;
    static int tMix;
    private static final SecureRandom srng = new SecureRandom();

    // substitution tables unpacked from strings holding 7 bits per character
    private static byte[] Pmd2;
    private static byte[] Prc2;

    // the MD2 S-box (RFC 1319) and the RC2 PITABLE (RFC 2268), 7 bits per character
    private static final String MD2_S =
        "\024KH<M\0130|\000O&e%\007Yp\003\004l*8\027g@c\\qIDLWY^\023\020,Pz6W\036?:N\000YNB7F\021!?\024%>'1\032mT{<IP>~Xul_n=*-\007LD+2\003OrL\020B\022\013\021\027d\030\003};\032-$\006\"9T}Lso~y8\017~\031\030,i\012-W#W/$E*bZUF'n\007\015\024ZH}[\035_F_\0128t\002<(YkA2d8ad\0102o\036es\0135\000\020m@%VkV\013OX8F0Z&D\003x\036U#hd=jF^:aW\037\034uk\013j\023\013\0120k:\012(B\002:=~7hA@S*&VpoH605?Q\023B{\004\003\027[\012)q\010Jb|6\037![ieu?cX\000:9y;vps\0311Pr)Nw\027cVu%BF\024\"Bi\017vGc-\\f\0323OD01 ";
    private static final String RC2_PITABLE =
        "l^\037\034 g;5vJ\035\037ke\025 l'8gq^\006+;\024qf\0221I\010\"\"\177:\020^4Yzav4xMBE6c!\030\013te=GP\03585]v\013x%$\022\022qVNA\025\032f,O\034`Y\007\01656\000)'F<;A\023W\024\037\035o\\M\012\010{T\030(gK1\031_?\0076HfH\035.'y\0073;dQ\006\003|\0048\1774C^>sAX=)?\020f\0175a\016G+=\000);^x%)e,\032S-\"TX5R8VBTKQ\027\037h\027@AE\023YBp\020-`zG\027L\022$5u\005\007hp\034f/CT\024G8Z\036_@\021Y6%*ef\022jwu\030qbR*p\027>)\010\031mKV'&\000s3|\031u Xc\013\000'uG\012\023)\006N\006A],g\177X.i\000b~s1fKX_\036m\017eRg\016pU\030@h\177\037x\032h";

    static {
        trng(seed, 0, 8);
        tMix = 8;
        Pmd2 = new byte[256];
        for (int i = 0; i < 256; i++)
            Pmd2[i] = getBits(MD2_S, i * 8, 8);
        Prc2 = new byte[256];
        for (int i = 0; i < 256; i++)
            Prc2[i] = getBits(RC2_PITABLE, i * 8, 8);
    }

    // Methods
    //

    // true if n bytes are equals
    public static boolean cmp(byte[] a1, int off1, byte[] a2, int off2, int len) {
        while (--len >= 0) {
            if (a1[off1++] == a2[off2++]) continue;
            return false;
        }
        return true;
    }

    // most significant byte first
    public static long msbf(byte[] b, int off, int len) {
        long r = 0;

        do {
            r |= ((long) (b[off++] & 0xFF)) << ((--len) * 8);
        }
        while (len > 0);

        return r;
    }

    public static void msbf(int v, byte[] b, int off, int len) {
        do {
            b[off++] = (byte) (v >>> (--len * 8));
        }
        while (len > 0);
    }

    public static void msbf(long v, byte[] b, int off, int len) {
        do {
            b[off++] = (byte) (v >>> (--len * 8));
        }
        while (len > 0);
    }

    // least significant byte first
    public static int lsbf(byte[] b, int off, int len) {
        int r = 0;
        int i = 0;
        do {
            r |= (b[off + i] & 0xFF) << (i * 8);
        }
        while (++i < len);
        return r;
    }

    public static int lsbf(byte[] b, int off) {
        return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8) | ((b[off + 2] & 0xFF) << 16) | ((b[off + 3] & 0xFF) << 24);
    }

    public static void lsbf(int v, byte[] b, int off, int len) {
        int i = 0;
        do {
            b[off + i] = (byte) (v >>> (i * 8));
        }
        while (++i < len);
    }

    // rotate left
    public static int rl(int i, int dist) {
        return (i << dist) | (i >>> (-dist));
    }

    // rotate right
    public static int rr(int i, int dist) {
        return (i >>> dist) | (i << (-dist));
    }

    // weak entropy source counting loop turns within one millisecond;
    // of two consecutive counts, the bits of the second one are kept
    // wherever they differ from the first one
    public static void trng(byte[] b, int off, int len) {
        int s, c, n, acc;
        c = acc = 0;
        while (len-- > 0) {
            while (c < 8) {
                n = -1;
                while (true) {
                    s = 0;
                    while (s == 0) {
                        long mil = System.currentTimeMillis() + 1;
                        while (System.currentTimeMillis() < mil) s++;
                    }
                    if (n != -1) {
                        n ^= s;
                        for (int i = 0; i < 16; i++, n >>>= 1, s >>>= 1)
                            if ((n & 1) != 0) {
                                acc = (acc << 1) | (s & 1);
                                c++;
                            }
                        break;
                    }
                    n = s;
                }
            }
            b[off++] = (byte) (acc >> (c - 8));
            c -= 8;
        }
    }

    // general purpose random generator
    // returns bytes from the platform's cryptographic random source
    static synchronized void random(byte[] b, int off, int len) {
        if (len <= 0) return;
        byte[] r = new byte[len];
        srng.nextBytes(r);
        System.arraycopy(r, 0, b, off, len);
    }

    /**********************************************************************************/

    /**
     * Computes SHA-1 hashing
     *
     * @param state null or a state whose element 5 holds the byte count already hashed
     * @param in    the data
     * @param inp   input offset
     * @param inl   input length
     * @param out   the output hash buffer.
     * @param outp  output offset
     */
    public static void sha1(int[] state, byte[] in, int inp, int inl, byte[] out, int outp) {
        int h0, h1, h2, h3, h4;
        int a, b, c, d, e, j;
        int t;
        int rem = inl / 4;                          // whole words left to read

        h0 = 0x67452301;                            // initial hash values
        h1 = 0xEFCDAB89;
        h2 = 0x98BADCFE;
        h3 = 0x10325476;
        h4 = 0xC3D2E1F0;

        int[] w = new int[80];

        boolean FULL = false;
        boolean once = false;

        while (FULL == false) {
            int n = 0;
            while ((n < 16) && rem > 0) {
                w[n++] = (in[inp + 3] & 0xFF) | ((in[inp + 2] & 0xFF) << 8) | ((in[inp + 1] & 0xFF) << 16) | ((in[inp] & 0xFF) << 24);
                rem--;
                inp += 4;
            }

            if (n < 16) {
                if (out == null)                // dont finish hash
                    return;

                if (once == false) {
                    int tail = (inl % 4);
                    w[n++] = tail != 0 ? ((int) Util.msbf(in, inp, tail) << ((4 - tail) * 8)) | (1 << (32 - 1 - tail * 8)) : 0x80000000;
                    if (n == 15) w[15] = 0;
                    once = true;
                }

                if (n <= 14) {
                    while (n < 14) w[n++] = 0;

                    if (state != null) inl += state[5];   // add state bytecount

                    w[14] = inl >>> (32 - 3);
                    w[15] = inl << 3;
                    FULL = true;
                }
                n = 16;
            }

            while (n < 80) {
                t = w[n - 3] ^ w[n - 8] ^ w[n - 14] ^ w[n - 16];
                w[n++] = (t << 1) | (t >>> (32 - 1));
            }

            a = h0;
            b = h1;
            c = h2;
            d = h3;
            e = h4;

            j = 0;
            while (j < 20) {        // b&c | ~b&d
                t = ((h0 << 5) | (h0 >>> (32 - 5))) + ((h1 & h2) | ((~h1) & h3)) + h4 + w[j] + 1518500249;
                h4 = h3;
                h3 = h2;
                h2 = (h1 << 30) | (h1 >>> (32 - 30));
                h1 = h0;
                h0 = t;
                j++;
            }

            while (j < 40) {        // b^c^d
                t = ((h0 << 5) | (h0 >>> (32 - 5))) + ((h1 ^ h2 ^ h3)) + h4 + w[j] + 1859775393;
                h4 = h3;
                h3 = h2;
                h2 = (h1 << 30) | (h1 >>> (32 - 30));
                h1 = h0;
                h0 = t;
                j++;
            }

            while (j < 60) {        // (b&c) | (b&d) | (c&d)
                t = ((h0 << 5) | (h0 >>> (32 - 5))) + ((h1 & h2) | (h1 & h3) | (h2 & h3)) + h4 + w[j] - 1894007588;
                h4 = h3;
                h3 = h2;
                h2 = (h1 << 30) | (h1 >>> (32 - 30));
                h1 = h0;
                h0 = t;
                j++;
            }

            while (j < 80) {        // b^c^d
                t = ((h0 << 5) | (h0 >>> (32 - 5))) + (h1 ^ h2 ^ h3) + h4 + w[j] - 899497514;
                h4 = h3;
                h3 = h2;
                h2 = (h1 << 30) | (h1 >>> (32 - 30));
                h1 = h0;
                h0 = t;
                j++;
            }

            h0 += a;
            h1 += b;
            h2 += c;
            h3 += d;
            h4 += e;
        }

        j = 4;
        do {
            out[outp++] = (byte) (h0 >>> (--j * 8));
        }
        while (j > 0);

        j = 4;
        do {
            out[outp++] = (byte) (h1 >>> (--j * 8));
        }
        while (j > 0);

        j = 4;
        do {
            out[outp++] = (byte) (h2 >>> (--j * 8));
        }
        while (j > 0);

        j = 4;
        do {
            out[outp++] = (byte) (h3 >>> (--j * 8));
        }
        while (j > 0);

        j = 4;
        do {
            out[outp++] = (byte) (h4 >>> (--j * 8));
        }
        while (j > 0);

    }

    private static int FF(int a, int b, int c, int d, int x, int s, int ac) {
        a += ((b & c) | (~b & d)) + x + ac;
        a = (a << s) | (a >>> (32 - s));
        return a + b;
    }

    private static int GG(int a, int b, int c, int d, int x, int s, int ac) {
        a += ((b & d) | (c & (~d))) + x + ac;
        a = (a << s) | (a >>> (32 - s));
        return a + b;
    }

    private static int HH(int a, int b, int c, int d, int x, int s, int ac) {
        a += (b ^ c ^ d) + x + ac;
        a = (a << s) | (a >>> (32 - s));
        return a + b;
    }

    private static int II(int a, int b, int c, int d, int x, int s, int ac) {
        a += (c ^ (b | (~d))) + x + ac;
        a = (a << s) | (a >>> (32 - s));
        return a + b;
    }

    /**
     * Computes MD5 hashing
     *
     * @param state null or a state whose element 5 holds the byte count already hashed
     * @param in    the data
     * @param inp   input offset
     * @param inl   input length
     * @param out   the output hash buffer.
     * @param outp  output offset
     */

    public static void md5(int[] state, byte[] in, int inp, int inl, byte[] out, int outp) {
        int a, b, c, d;
        int AA, BB, CC, DD;
        int rem = inl / 4;                      // whole words left to read

        a = 0x67452301;                         // initial hash values
        b = 0xEFCDAB89;
        c = 0x98BADCFE;
        d = 0x10325476;

        int[] x = new int[16];

        boolean FULL = false;
        boolean once = false;

        while (FULL == false) {
            int n = 0;
            while ((n < 16) && rem > 0) {
                x[n++] = lsbf(in, inp);
                rem--;
                inp += 4;
            }

            if (n < 16) {
                if (out == null)                // dont finish hash
                    return;

                if (once == false) {
                    int tail = (inl % 4);
                    x[n++] = tail != 0 ? lsbf(in, inp, tail) | (0x80 << (tail * 8)) : 0x80;
                    if (n == 15) x[15] = 0;
                    once = true;
                }

                if (n <= 14) {
                    while (n < 14) x[n++] = 0;

                    if (state != null) inl += state[5];   // add state bytecount

                    x[14] = inl << 3;
                    x[15] = inl >>> (32 - 3);
                    FULL = true;
                }
            }

            AA = a;
            BB = b;
            CC = c;
            DD = d;

            a = FF(a, b, c, d, x[0], 7, 0xd76aa478); /* 1 */
            d = FF(d, a, b, c, x[1], 12, 0xe8c7b756); /* 2 */
            c = FF(c, d, a, b, x[2], 17, 0x242070db); /* 3 */
            b = FF(b, c, d, a, x[3], 22, 0xc1bdceee); /* 4 */
            a = FF(a, b, c, d, x[4], 7, 0xf57c0faf); /* 5 */
            d = FF(d, a, b, c, x[5], 12, 0x4787c62a); /* 6 */
            c = FF(c, d, a, b, x[6], 17, 0xa8304613); /* 7 */
            b = FF(b, c, d, a, x[7], 22, 0xfd469501); /* 8 */
            a = FF(a, b, c, d, x[8], 7, 0x698098d8); /* 9 */
            d = FF(d, a, b, c, x[9], 12, 0x8b44f7af); /* 10 */
            c = FF(c, d, a, b, x[10], 17, 0xffff5bb1); /* 11 */
            b = FF(b, c, d, a, x[11], 22, 0x895cd7be); /* 12 */
            a = FF(a, b, c, d, x[12], 7, 0x6b901122); /* 13 */
            d = FF(d, a, b, c, x[13], 12, 0xfd987193); /* 14 */
            c = FF(c, d, a, b, x[14], 17, 0xa679438e); /* 15 */
            b = FF(b, c, d, a, x[15], 22, 0x49b40821); /* 16 */
            a = GG(a, b, c, d, x[1], 5, 0xf61e2562); /* 17 */
            d = GG(d, a, b, c, x[6], 9, 0xc040b340); /* 18 */
            c = GG(c, d, a, b, x[11], 14, 0x265e5a51); /* 19 */
            b = GG(b, c, d, a, x[0], 20, 0xe9b6c7aa); /* 20 */
            a = GG(a, b, c, d, x[5], 5, 0xd62f105d); /* 21 */
            d = GG(d, a, b, c, x[10], 9, 0x02441453); /* 22 */
            c = GG(c, d, a, b, x[15], 14, 0xd8a1e681); /* 23 */
            b = GG(b, c, d, a, x[4], 20, 0xe7d3fbc8); /* 24 */
            a = GG(a, b, c, d, x[9], 5, 0x21e1cde6); /* 25 */
            d = GG(d, a, b, c, x[14], 9, 0xc33707d6); /* 26 */
            c = GG(c, d, a, b, x[3], 14, 0xf4d50d87); /* 27 */
            b = GG(b, c, d, a, x[8], 20, 0x455a14ed); /* 28 */
            a = GG(a, b, c, d, x[13], 5, 0xa9e3e905); /* 29 */
            d = GG(d, a, b, c, x[2], 9, 0xfcefa3f8); /* 30 */
            c = GG(c, d, a, b, x[7], 14, 0x676f02d9); /* 31 */
            b = GG(b, c, d, a, x[12], 20, 0x8d2a4c8a); /* 32 */
            a = HH(a, b, c, d, x[5], 4, 0xfffa3942); /* 33 */
            d = HH(d, a, b, c, x[8], 11, 0x8771f681); /* 34 */
            c = HH(c, d, a, b, x[11], 16, 0x6d9d6122); /* 35 */
            b = HH(b, c, d, a, x[14], 23, 0xfde5380c); /* 36 */
            a = HH(a, b, c, d, x[1], 4, 0xa4beea44); /* 37 */
            d = HH(d, a, b, c, x[4], 11, 0x4bdecfa9); /* 38 */
            c = HH(c, d, a, b, x[7], 16, 0xf6bb4b60); /* 39 */
            b = HH(b, c, d, a, x[10], 23, 0xbebfbc70); /* 40 */
            a = HH(a, b, c, d, x[13], 4, 0x289b7ec6); /* 41 */
            d = HH(d, a, b, c, x[0], 11, 0xeaa127fa); /* 42 */
            c = HH(c, d, a, b, x[3], 16, 0xd4ef3085); /* 43 */
            b = HH(b, c, d, a, x[6], 23, 0x04881d05); /* 44 */
            a = HH(a, b, c, d, x[9], 4, 0xd9d4d039); /* 45 */
            d = HH(d, a, b, c, x[12], 11, 0xe6db99e5); /* 46 */
            c = HH(c, d, a, b, x[15], 16, 0x1fa27cf8); /* 47 */
            b = HH(b, c, d, a, x[2], 23, 0xc4ac5665); /* 48 */
            a = II(a, b, c, d, x[0], 6, 0xf4292244); /* 49 */
            d = II(d, a, b, c, x[7], 10, 0x432aff97); /* 50 */
            c = II(c, d, a, b, x[14], 15, 0xab9423a7); /* 51 */
            b = II(b, c, d, a, x[5], 21, 0xfc93a039); /* 52 */
            a = II(a, b, c, d, x[12], 6, 0x655b59c3); /* 53 */
            d = II(d, a, b, c, x[3], 10, 0x8f0ccc92); /* 54 */
            c = II(c, d, a, b, x[10], 15, 0xffeff47d); /* 55 */
            b = II(b, c, d, a, x[1], 21, 0x85845dd1); /* 56 */
            a = II(a, b, c, d, x[8], 6, 0x6fa87e4f); /* 57 */
            d = II(d, a, b, c, x[15], 10, 0xfe2ce6e0); /* 58 */
            c = II(c, d, a, b, x[6], 15, 0xa3014314); /* 59 */
            b = II(b, c, d, a, x[13], 21, 0x4e0811a1); /* 60 */
            a = II(a, b, c, d, x[4], 6, 0xf7537e82); /* 61 */
            d = II(d, a, b, c, x[11], 10, 0xbd3af235); /* 62 */
            c = II(c, d, a, b, x[2], 15, 0x2ad7d2bb); /* 63 */
            b = II(b, c, d, a, x[9], 21, 0xeb86d391); /* 64 */

            a += AA;
            b += BB;
            c += CC;
            d += DD;
        }

        lsbf(a, out, outp, 4);
        lsbf(b, out, outp + 4, 4);
        lsbf(c, out, outp + 8, 4);
        lsbf(d, out, outp + 12, 4);
    }

    /**
     * Computes MD2 hashing<br/>
     * When sec is null only the first block is processed and nothing is output.
     *
     * @param key  unused
     * @param dg   the data
     * @param inp  input offset
     * @param inl  input length
     * @param sec  the output hash buffer, or null
     * @param outp output offset
     */

    public static void md2(byte[][] key, byte[] dg, int inp, int inl, byte[] sec, int outp) {

        byte[] Pmd = Pmd2;
        byte pad = 0;                       // current input or padding byte

        if ((sec == null) & (inl == 0)) return;

        int i, j, t;

        byte[] s = new byte[16];            // checksum
        int y;                              // last checksum byte
        byte[] work = new byte[48];         // work[0..15] state || work[16..31] block || work[32..47] state xor block

        while (inl > -3) {
            y = s[15];

            j = 0;
            do {
                if (inl > 0) {                  // if not all input processed
                    pad = dg[inp++];
                    inl--;
                } else if (inl == 0) {
                    pad = (byte) (16 - j);
                    inl--;
                } else if (inl == -2)
                    pad = s[j];                 // last block is the checksum

                byte xi = work[j];
                work[j + 16] = pad;
                work[j + 32] = (byte) (xi ^ pad);

                y = (s[j] ^= Pmd[(work[j + 16] ^ y) & 0xFF]) & 0xFF;
            }
            while (++j < 16);

            if (sec == null) return;

            if (inl < 0) inl--;

            t = 0;
            i = 0;
            do {
                j = 0;
                do {
                    t = (work[j] ^= Pmd[t]) & 0xFF;
                }
                while (++j < 48);

                t = (t + i) & 0xFF;
            }
            while (++i < 18);               // 18 turns of 48 bytes.
        }

        for (int z = 0; z < 16; z++)
            sec[outp++] = work[z];
    }

    /**
     * RC4 key schedule<br/>
     * The returned state has two extra bytes for the stream indexes.
     *
     * @param key     seed for stream generation
     * @param keyPos  offset inside the byte array
     * @param keySize length of part of the key
     */
    static byte[] rc4Key(byte[] key, int keyPos, int keySize) {

        byte[] S = new byte[258];
        int i, j = 0;

        i = 0;
        do
            S[i] = (byte) i;
        while (++i < 256);


        i = 0;
        do {
            j = (j + S[i] + key[keyPos + i % keySize]) & 0xFF;

            byte temp = S[i];               // swap values
            S[i] = S[j];
            S[j] = temp;
        }
        while (++i < 256);


        return S;
    }

    /**
     * RC4 encryption and decryption
     *
     * @param S    state from rc4Key, the stream indexes are kept in S[256] and S[257]
     * @param in   input to crypt
     * @param inp  input offset
     * @param inl  input length
     * @param out  output buffer
     * @param outp output offset
     */
    static void rc4(byte[] S, byte[] in, int inp, int inl, byte[] out, int outp) {

        int x = S[256] & 0xFF;
        int y = S[257] & 0xFF;
        int i = inp + inl;

        if (inp == outp) {          // in place mode
            for (; inp < i; inp++) {
                x = (x + 1) & 0xFF;
                byte sx = S[x];
                y = (y + sx) & 0xFF;
                byte sy = S[y];
                S[y] = sx;
                S[x] = sy;
                out[inp] = (byte) (in[inp] ^ S[(sx + sy) & 0xFF]);
            }
        } else
            while (inp < i) {
                x = (x + 1) & 0xFF;
                byte sx = S[x];
                y = (y + sx) & 0xFF;
                byte sy = S[y];
                S[y] = sx;
                S[x] = sy;
                out[outp++] = (byte) (in[inp++] ^ S[(sx + sy) & 0xFF]);
            }

        S[256] = (byte) x;         // save state for future calls
        S[257] = (byte) y;
    }

    /**
     * RC2 key schedule<br/>
     * return: 64 expanded 16 bit key words
     */
    static int[] rc2Key(boolean deCrypto, byte[] key, int off, int len) {
        int i;

        int[] ZK = new int[32 * 2];
        byte[] ZB = new byte[128];

        // expand the key to 128 bytes through the Prc2 table
        System.arraycopy(key, off, ZB, 0, len);
        i = len;

        do {
            ZB[i] = Prc2[(ZB[i - 1] + ZB[i - len]) & 0xFF];
        }
        while (++i < 128);

        ZB[128 - len] = Prc2[ZB[128 - len] & 0xFF];
        i = 127 - len;
        do {
            ZB[i] = Prc2[(ZB[i + 1] ^ ZB[i + len]) & 0xFF];
        }
        while (--i >= 0);


        // copy ZB to ZK as little endian 16 bit words
        i = 0;
        do {
            ZK[i >> 1] = (ZB[i] & 0xFF) + ((ZB[i + 1] & 0xFF) * 256);
            i += 2;
        }
        while (i < 128);

        return ZK;
    }

    /**
     * RC2 encryption and decryption, in CBC mode when an IV is given<br/>
     * IV receives the chaining value for the next call<br/>
     *
     * @param Crypto true to encrypt, false to decrypt
     * @param PK   key words from rc2Key
     * @param IV   initialization vector, or null for ECB
     * @param inp  input byte array
     * @param inpp input offset
     * @param inl  input data length
     * @param out  encipherement result
     * @param outp output offset
     */
    static void rc2(boolean Crypto, int[] PK, byte[] IV, byte[] inp, int inpp, int inl, byte[] out, int outp) {
        int x = 0, y = 0, z = 0, w = 0;         // chaining value
        int sx = 0, sy = 0, sz = 0, sw = 0;     // ciphertext block kept as next chaining value on decryption

        if (IV != null) // get iv unless null
        {
            x = lsbf(IV, 0, 2);
            y = lsbf(IV, 2, 2);
            z = lsbf(IV, 4, 2);
            w = lsbf(IV, 6, 2);
        }

        inl += inpp;
        while (inpp < inl) {
            // get 64 bits as four 16 bit words
            int a = lsbf(inp, inpp, 2);
            int b = lsbf(inp, inpp + 2, 2);
            int c = lsbf(inp, inpp + 4, 2);
            int d = lsbf(inp, inpp + 6, 2);
            inpp += 8;

            if (IV != null)
                if (Crypto) {
                    a ^= x;
                    b ^= y;
                    c ^= z;
                    d ^= w;
                } else {
                    sx = a;
                    sy = b;
                    sz = c;
                    sw = d;
                }

            int i = Crypto ? 0 : 63;
            int mash = 0;               // 5, 6, then 5 mixing rounds between the mashing rounds
            while (true) {
                int n = 0;
                if (Crypto) {
                    do {
                        int t;
                        t = a + PK[i] + (d & c) + (~d & b);
                        a = (t << 1) | ((t & 0xFFFF) >>> 15);
                        t = b + PK[i + 1] + (a & d) + (~a & c);
                        b = (t << 2) | ((t & 0xFFFF) >>> 14);
                        t = c + PK[i + 2] + (b & a) + (~b & d);
                        c = (t << 3) | ((t & 0xFFFF) >>> 13);
                        t = d + PK[i + 3] + (c & b) + (~c & a);
                        d = (t << 5) | ((t & 0xFFFF) >>> 11);
                        i += 4;
                        n++;
                    }
                    while (n < 5 + mash);

                    if (i == 64) break;

                    a += PK[d & 0x3F];
                    b += PK[a & 0x3F];
                    c += PK[b & 0x3F];
                    d += PK[c & 0x3F];
                } else {
                    do {
                        d = ((d << 11) | ((d & 0xFFFF) >>> 5)) - PK[i] - ((c & b) + (~c & a));
                        c = ((c << 13) | ((c & 0xFFFF) >>> 3)) - PK[i - 1] - ((b & a) + (~b & d));
                        b = ((b << 14) | ((b & 0xFFFF) >>> 2)) - PK[i - 2] - ((a & d) + (~a & c));
                        a = ((a << 15) | ((a & 0xFFFF) >>> 1)) - PK[i - 3] - ((d & c) + (~d & b));
                        i -= 4;
                        n++;
                    }
                    while (n < 5 + mash);

                    if (i < 0) break;

                    d -= PK[c & 0x3F];
                    c -= PK[b & 0x3F];
                    b -= PK[a & 0x3F];
                    a -= PK[d & 0x3F];
                }
                mash ^= 1;
            }

            if (IV != null)
                if (Crypto) {
                    x = a;      // to be reused in next turn
                    y = b;
                    z = c;
                    w = d;
                } else          // iv for decryption
                {
                    a ^= x;
                    b ^= y;
                    c ^= z;
                    d ^= w;
                    x = sx;
                    y = sy;
                    z = sz;
                    w = sw;
                }

            lsbf((b << 16) | (a & 0xFFFF), out, outp, 4);
            lsbf((d << 16) | (c & 0xFFFF), out, outp + 4, 4);

            outp += 8;
        }

        if (IV != null) {                               // if no iv dont modify it
            lsbf(x, IV, 0, 2);
            lsbf(y, IV, 2, 2);
            lsbf(z, IV, 4, 2);
            lsbf(w, IV, 6, 2);
        }
    }

    /**
     * pkcs#1 RSA crypto block<br/>
     * return: rsa result or null on bad padding<br/>
     * - normal RSA key with n,K<br/>
     * - CRT key has n,-,e,p,q,dp,dq,qinv<br/>
     * With isPublic, ptyp 1 pads with 0xFF and ptyp 2 with random non zero bytes, 0 adds no padding.<br/>
     * Otherwise ptyp 0 strips a leading zero, 3 returns a key sized block,
     * any other value removes padding of block type ptyp.
     *
     * @param isPublic true to pad the input
     * @param ptyp     the block type
     * @param RSP      the RSA key.
     * @param inp      the input data
     * @param inpp     input offset
     * @param inl      input length
     */
    static byte[] rsa(boolean isPublic, int ptyp, byte[][] RSP, byte[] inp, int inpp, int inl) {

        int length = RSP.length;
        BigInteger RSA[] = new BigInteger[length];
        int RSI, last;

        if (length == 8) {            // CRT mode
            RSI = 3;
            last = length;
            if (ptyp == 3) RSA[0] = new BigInteger(RSP[0]);
        } else {
            RSI = 0;
            last = 2;
        }

        do {
            RSA[RSI] = new BigInteger(RSP[RSI]);
        }
        while (++RSI < last);

        // modulus size in bytes
        int keySize = ((RSI == 2 ? RSA[0].bitLength() : RSA[3].bitLength() + RSA[4].bitLength()) + 7) / 8;

        byte[] inbig = new byte[keySize + 1]; // +1 for bignum sign

        // right align the input
        System.arraycopy(inp, inpp, inbig, keySize + 1 - inl, inl);

        // pkcs#1 padding of type ptyp
        if (isPublic & ptyp != 0) {
            int pos = keySize - inl - 3;
            SecureRandom r = null;

            inbig[2] = (byte) ptyp;
            if (ptyp == 2) r = new SecureRandom();

            byte pad_or = (byte) 0xFF;
            int k = 3;
            while (pos-- > 0) {
                if (ptyp == 2)
                    while ((pad_or = (byte) r.nextInt()) == 0)
                        ;
                inbig[k++] = pad_or;
            }
        }

        BigInteger i = new BigInteger(inbig);             // get the number
        BigInteger p, q;

        if (length > 3) {
            p = i.remainder(RSA[3]);
            p = p.modPow(RSA[5], RSA[3]);     // p = m1

            q = i.remainder(RSA[4]);
            q = q.modPow(RSA[6], RSA[4]);     // q = m2

            p = p.add(RSA[3]);                // p = m1+p'
            p = p.subtract(q);
            p = p.multiply(RSA[7]);
            p = p.remainder(RSA[3]);          // p = (qinv*(m1-m2))%p
            p = p.multiply(RSA[4]);
            p = p.add(q);                     // p = m2+(p*q)
        } else
            p = i.modPow(RSA[1], RSA[0]);            // p = i^K mod n


        // p = m2+(((m1+p-m2)*invq)%p)*q


        byte[] out = p.toByteArray();

        int oups = 0;
        int oups_shift = 0;
        int outl = out.length;

        if (isPublic == false & ptyp == 0) {            // drop the sign byte
            if (out[0] == 0 & out.length > 1) oups = 1;
            outl -= oups;
        } else if (isPublic | ptyp == 3)                // key sized result
        {
            outl = keySize;

            if ((oups = out.length - outl) == 0) return out;
            if (oups < 0) {
                oups_shift = -oups;      // shorter result, left pad with zeros
                oups = 0;
            }
        } else                           // unpad up to the zero terminator, no empty data allowed
        {

            if (out[0] != ptyp)
                return null;

            for (oups = 1; oups < out.length; )
                if (out[oups++] == 0) break;


            if ((outl = out.length - oups) == 0)
                return null;
        }

        byte[] frame = new byte[outl];
        System.arraycopy(out, oups, frame, oups_shift, outl - oups_shift);

        return frame;
    }

    static byte[][] rsaKeyGen(int bitSize, boolean splitparts, boolean oddprime) {
        int eint = oddprime ? 65537 : 3;

        BigInteger E = BigInteger.valueOf(eint);
        BigInteger k = BigInteger.valueOf(1L);
        BigInteger p = null;

        int half = bitSize / 2;
        byte[] rndp2 = new byte[half + 1];    // buffer for number generation, leading zero keeps it positive

        while (true) {
            BigInteger q = null;

            while (true) {
                // first value is random, second and after: +2
                if (q == null) {
                    random(rndp2, 1, half);
                    // set the two top bits, and last bit as odd
                    rndp2[1] |= 0xC0;
                    rndp2[half] |= 1;
                    q = new BigInteger(rndp2);
                } else {
                    q = q.add(BigInteger.valueOf(2L));

                    if (q.bitLength() > (half * 8)) {
                        q = null;
                        continue;
                    }
                }

                if (!q.isProbablePrime(32)) continue;
                if (!E.gcd(q.subtract(k)).equals(k)) continue;   // E must be coprime to q-1

                if (p == null) {                                  // first factor found
                    p = q;
                    break;
                }

                BigInteger n = p.multiply(q);

                if (n.bitLength() == half * 2 * 8) {
                    BigInteger s = (p.subtract(k)).multiply(q.subtract(k));

                    BigInteger d = E.modInverse(s);

                    if (p.modPow(E, n).modPow(d, n).equals(p)) {
                        byte[][] rsp = new byte[splitparts ? 8 : 3][];

                        rsp[0] = n.toByteArray();

                        rsp[1] = splitparts ? null : d.toByteArray();

                        rsp[2] = E.toByteArray();
                        if (splitparts) {
                            if (p.compareTo(q) < 0) {           // p is the larger factor
                                BigInteger m = p;
                                p = q;
                                q = m;
                            }

                            rsp[3] = p.toByteArray();
                            rsp[4] = q.toByteArray();

                            rsp[5] = d.remainder(p.subtract(k)).toByteArray();  // dp
                            rsp[6] = d.remainder(q.subtract(k)).toByteArray();   // dq
                            rsp[7] = q.modInverse(p).toByteArray(); //qinv
                        }

                        return rsp;
                    }
                }

                p = null;                                         // start again with two new factors
                break;
            }
        }
    }

    // reads bitsSize bits at a bit offset from a string holding 7 bits per character
    static byte getBits(String inf, int offs_in_bits, int bitsSize) {
        int offs = offs_in_bits / 7;
        int shift1 = offs_in_bits % 7;

        // keep the low 7 - shift1 bits of the char
        byte partc = (byte) ((byte) inf.charAt(offs) & (127 >>> shift1));

        int shift2 = bitsSize - (7 - shift1);
        if (shift2 > 0)             // if i need bits from next char
            return (byte) ((partc << shift2) | ((byte) inf.charAt(1 + offs) >>> (7 - shift2)));
        if (shift2 < 0)             // not full dataSize
            return (byte) (partc >>> -shift2);

        return partc;
    }
}
