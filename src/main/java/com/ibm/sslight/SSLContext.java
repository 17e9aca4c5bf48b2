package com.ibm.sslight;

import java.util.StringTokenizer;
import java.util.Vector;

public
class SSLContext {

  /**
   * CA certificate ring.
   */
  public static final int CA = 0;

  /**
   * Site certificate ring.
   */
  public static final int SITE = 1;

  /**
   * Private certificate ring.
   */
  public static final int PRIVATE = 2;

  /**
   * Connection timeout (seconds).
   */
  public static final int CONNECTION = 0;

  /**
   * Session timeout (seconds).
   */
  public static final int SESSION = 1;

  /**
   * Connect timeout (seconds).
   */
  public static final int CONNECT = 2;

  static final byte[][] bug_null = null;

  /**
   * Compression methods supported.
   */
  static final byte[] cmEnabled = {
    (byte)0x00,
    (byte)0xf1,
    (byte)0xf9
  };
  static String[] cmName = (String[])SSLContext.getTokens("NULL IBM_ZIP_SPEED IBM_ZIP_SIZE", null);

  /**
   * Cipher suites supported.
   */
  static final short[] csEnabled = {
    (short)0x0003,
    (short)0x0006,
    (short)0x0001,
    (short)0x0002
  };
  static String[] csName = (String[])SSLContext.getTokens("SSL_RSA_EXPORT_WITH_RC4_40_MD5 SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5 SSL_RSA_WITH_NULL_MD5 SSL_RSA_WITH_NULL_SHA ", null);

  /*
   * Context counter.
   */
  private static int contextCounter;

  /*
   * Context id generator.
   */
  private static synchronized int
  newContextId() {
	  return contextCounter++;
  }

  /*
   * Timeout limits.
   */
  private static final int timeoutLimit[][] = {
    {      0,  3600 },		/* CONNECTION */
    {      0, 86400 },		/* SESSION */
    {      0,   600 } 		/* CONNECT */
  };

  /**
   * Context identifier.
   */
  int context_id;

  /*
   * Timeout values in milliseconds.
   */
  int[] timeout;

  /**
   * Cipher suites enabled.
   */
  short []cs_list = SSLContext.csEnabled;

  /**
   * Compression methods enabled.
   */
  byte []cm_list = SSLContext.cmEnabled;

  /**
   * Asynchronous connections flag.
   */
  public boolean asyncConnections;

  /**
   * Debugging flag.
   */
  public boolean debug;

  /**
   * Key rings.
   */
  Vector ring[] = new Vector[3];

  /**
   * Encoded authorities.
   */
  byte []authorities;

  /**
   * Client authentication flag.
   */
  public boolean clientAuthentication;

  /*
   * Turn an blank-delimited list of tokens into an array.
   * Optionally, keywords for each token are searched for and returned.
   */
  static final Object
  getTokens(String str, String[] keys) {
    StringTokenizer t = new StringTokenizer(str);
    int nn;
    if ((nn = t.countTokens()) != 0) {
      String[] il;
      short[] kl = null;
      int jj = 0;
      il = new String[nn];
      if (keys != null)
        kl = new short[nn];
      for (int ii = 0; t.hasMoreTokens(); ii++) {
        il[ii] = t.nextToken();
        if (keys != null) {
          for (jj=0; jj < keys.length; jj++)
            if (il[ii].compareTo(keys[jj]) == 0)
              break;
          if (jj == keys.length)
            return null;
          kl[ii] = (short)jj;
          for (jj=0; kl[jj] != kl[ii]; jj++)
            ;
          if (jj != ii)
            return null;
        }
      }
      return (keys == null) ? (Object)il : (Object)kl;
    }
    return null;
  }

  /*
   * Compute a keyed 16-byte MAC.
   */
  private static void
  mac(byte[] key, int key_index,
      byte[] data, int data_index, int data_length,
      byte[] mac, int mac_index) {
    byte[] tmp = new byte[64 + ((data_length < 16) ? 16 : data_length)];
    System.arraycopy(key, key_index, tmp, 0, 16);
    System.arraycopy(SSLConnection.Pad1, 0, tmp, 16, 48);
    System.arraycopy(data, data_index, tmp, 64, data_length);
    Util.md5(null, tmp, 0, tmp.length, tmp, 64);
    System.arraycopy(SSLConnection.Pad2, 0, tmp, 16, 48);
    Util.md5(null, tmp, 0, 80, mac, mac_index);
  }

  /*
   * Compute a 16-byte secret from a (password) string.
   */
  private static byte[]
  secret(String str, byte[] iv, int iv_index, boolean newEntropy) {
    int n;
    byte[] data;
    if (str != null && (n = str.length()) > 0) {
      byte[] secret;
      if (newEntropy)
        Util.random(iv, iv_index, 16);
      secret = new byte[16];
      try {
        data = str.getBytes("8859_1");
      } catch (Exception e) {
        data = str.getBytes();
      }
      mac(iv, iv_index, data, 0, n, secret, 0);
      return secret;
    }
    return null;
  }

  /*
   * Format a string describing a cipher suite.
   */
  static final String
  getCipherSuite(short s) {
    for (int ii = 0; ii < csEnabled.length; ii++)
      if (s == csEnabled[ii])
        return csName[ii];
    return "<UNKNOWN CIPHER SUITE>";
  }

  /*
   * Format a string describing a compression method .
   */
  static final String
  getCompressionMethod(byte m) {
    for (int ii = 0; ii < cmEnabled.length; ii++)
      if (m == cmEnabled[ii])
        return cmName[ii];
    return "<UNKNOWN COMPRESSION METHOD>";
  }

  /*
   * Find an appropriate certificate.
   */
  final synchronized Object
  getCert(int required, byte[] auth, int auth_index, int auth_length)
      throws SSLException {
    int req, cSize;
    Object temp;
    Vector vt = ring[PRIVATE];
    if ((cSize = ((vt != null)?vt.size():0)) != 0) {
      boolean export = false;
      if (auth == null) {
        export = (required & 0x1000) != 0 && (required & 0xF00) == 0x100;
        required >>>= 16;
      }
      /*
       * The requested certificate types are packed one per byte.
       */
      for (temp = null; (req = (required & 0x7F)) != 0; required >>>= 8) {
        int ii = 0;
        nextCert:
        do {
          Object cert = vt.elementAt(ii);
          SSLCert cx = ((SSLCert[])((Object[])cert)[0])[0];
          if (auth != null) {
            /*
             * Skip the certificate unless its issuer is among the
             * acceptable authorities.
             */
            int iu = 0;
            for ( ; ; ) {
              int us = (int)Util.msbf(auth, auth_index+iu, 2); iu += 2;
              if (us >= 3 && (auth_length - iu) >= us) {
                boolean cmatch = false;
                if (us == cx.issL) {
                  byte[] buf = cx.x509;
                  int is = cx.iss;
                  int ia = auth_index+iu;
                  for (int io = us; ; ) {
                    if (--io < 0) {
                      cmatch = true;
                      break;
                    }
                    if (buf[is++] != auth[ia++])
                      break;
                  }
                }
                if (cmatch)
                  iu = 0;
                else if ((iu += us) + 5 < auth_length)
                  continue;
              }
              if (iu != auth_length) {
                if (iu != 0)
                  throw new SSLException();
                break;
              }
              continue nextCert;
            }
          }
          if (cx.sigAlg <= 5 &&
              cx.alg == 1 &&
              req == 1) {
            if (export ^ (cx.keyL > 64))
              return cert;
            if (temp == null)
              temp = cert;
          }
        } while (++ii < cSize);
        if (temp != null)
          return temp;
      }
    }
    handleNoSiteCertificate();
    return null;
  }

  /*
   *  Find a list of SSL-ordered list of X.500 subject and/or issuer
   *  names for the key ring.
   */
  final synchronized byte[]
  getAuth(int server) {
    byte []buf;
    if (authorities == null) {
      int us = 5;
      Vector cx;
      int kk;
      buf = new byte[256];
  
      /*
       * Search the CA and then the SITE key ring, stopping at the first
       * missing or empty one.
       */
      for (int ii = CA; ii < 2 && (cx = ring[ii]) != null && (kk = cx.size()) != 0; ii++) {
  
        /*
         * For all certificates in the key ring ...
         * CA certificates add their subject, site certificates their issuer.
         */
        for (int jj = 0; jj < kk; jj++) {
          SSLCert cert;
          int nn, xs, mm, ln;
          cert = ((SSLCert)cx.elementAt(jj));
          xs = (ii == 0) ? cert.sub : cert.iss;
          nn = (ii == 0) ? cert.subL : cert.issL;
          found:
          for (mm = 5; mm < us; mm += 2 + ln) {
            if ((ln = (int)Util.msbf(buf, mm, 2)) == nn) {
              byte []buf0 = cert.x509;
              int is0 = mm + 2;
              int is1 = xs;
              for (int io = nn; ; ) {
                if (--io < 0)
                  break found;
                if (buf[is0++] != buf0[is1++])
                  break;
              }
            }
          }
          if (mm == us) {
            if ((buf.length - us) < (nn+2)) {
              byte[] b;
              b = new byte[us + 256 + 2 + nn];
              System.arraycopy(buf, 0, b, 0, us);
              buf = b;
            }
            for (ln = 2; ; ) {
              buf[mm++] = (byte)(nn >>> (--ln * 8));
              if (ln <= 0)
                break;
            }
            us += 2;
            System.arraycopy(cert.x509, xs, buf, us, nn);
            us += nn;
          }
        }
      }
  
      /*
       * Wrap the list with the SSL specific header and its length.
       */
      if (us != 2) {
        buf[0] = (byte)(2);
        buf[1] = (byte)(1);
        buf[2] = (byte)(2);
        for (int len = us-5, sh = 2, ix = 3; ; ) {
          buf[ix++] = (byte)(len >>> (--sh * 8));
          if (sh <= 0)
            break;
        }
        authorities = buf;
      }
    }
    return authorities;
  }

  protected synchronized void handleConnection(byte[] s) { }
  protected synchronized boolean handleCertificateChain(SSLCert[] cert_chain) { return false; }
  protected synchronized boolean confirmCertificateChain(SSLCert[] cert_chain) { return true; }
  protected synchronized void handleNoSiteCertificate() { }
  protected synchronized boolean handleNoPeerCertificate() { return false; }

  /**
   * Verify certificate chain.
   * @param cs certificates in the chain.
   * @exception SSLException throws an <code>SSLException</code>.
   */
  final synchronized byte verify(SSLCert[] cs)
      throws SSLException {
    int ii, jj, kk, nn, error;
    Vector cx;
    SSLCert cy;
    int n = cs.length;
    for (ii = 0; ii < n; ii++) {
      if ((error = cs[ii].verify(null)) != 0)
        throw new SSLException(3, error,
                               cs[ii].x509, cs[ii].ser, cs[ii].serL);
      if (ii > 0) {
        if ((error = cs[ii-1].verify(cs[ii])) != 0) {
          switch (error) {
            case 1013:
            case 1024:
              throw new SSLException(4, error,
                                     cs[ii-1].x509, cs[ii-1].ser, cs[ii-1].serL,
                                     cs[ii].x509, cs[ii].ser, cs[ii].serL);
            case 1021:
            case 1022:
            case 1027:
              throw new SSLException(3, error,
                                     cs[ii].x509, cs[ii].ser, cs[ii].serL);
            default:
              throw new SSLException(3, error,
                                     cs[ii-1].x509, cs[ii-1].ser, cs[ii-1].serL);
          }
        }
      }
      for (jj = ((ii == 0) ? 1 : 0); jj >= 0; jj--) {
        if ((cx = ring[jj]) != null && (kk = cx.size()) != 0) {
          for (nn = 0; nn < kk; nn++) {
            if (cs[ii].equals((SSLCert)cx.elementAt(nn))) {
              if (confirmCertificateChain(cs) == true)
                return 0;
              throw new SSLException(4, 1002);
            }
          }
        }
      }
      if (ii == (n - 1)) {
        if ((cx = ring[CA]) != null)
          kk = cx.size();
        else
          kk = 0;
        for (jj = 0; jj < kk; jj++) {
          if ((error = (cy = (SSLCert)cx.elementAt(jj)).verify(null)) == 0
              && (error = cs[ii].verify(cy)) == 0) {
            if (confirmCertificateChain(cs) == true)
              return 0;
            throw new SSLException(4, 1002);
          }
        }
        if (handleCertificateChain(cs) == true)
          return 0;
        throw new SSLException(4, 1017,
                               cs[0].x509, cs[0].ser, cs[0].serL);
      }
    }
    throw new SSLException(4, 1017,
                           cs[0].x509, cs[0].ser, cs[0].serL);
  }

  /**
   * Initialize an SSL context.
   */
  public SSLContext() {

    /*
     * Set default timeout values.
     */
    timeout = new int[3];
    timeout[CONNECTION] = 0;
    timeout[SESSION]    = (3600 * 1000);
    timeout[CONNECT]    = (120 * 1000);

    /*
     * Assign a unique context id.
     */
    context_id = newContextId();
  }

  /**
   * Retrieve the cipher suites enabled for the context.
   * @return an string array with the enabled cipher suites.
   */
  public synchronized String[]
  getEnabledCipherSuites() {
    String[] s = new String[cs_list.length];
    for (int ii = 0; ii < cs_list.length; ii++)
      s[ii] = getCipherSuite(cs_list[ii]);
    return s;
  }

  /**
   * Retrieve the compression methods enabled for the context.
   * @return an string array with the enabled compression methods.
   */
  public synchronized String[]
  getEnabledCompressionMethods() {
    String[] s = new String[cm_list.length];
    for (int ii = 0; ii < cm_list.length; ii++)
      s[ii] = getCompressionMethod(cm_list[ii]);
    return s;
  }

  /**
   * Set the cipher suites enabled for the context.
   * @param cs cipher suites.
   * @exception SSLException throws an <code>SSLException</code>.
   */
  public synchronized void
  setEnabledCipherSuites(String cs)
      throws SSLException {
    short[] s;
    if ((s = (short[])getTokens(cs, csName)) == null)
      throw new SSLException(7, 1012, 1);
    for (int ii = 0; ; ) {
      s[ii] = csEnabled[s[ii]];
      if (++ii >= s.length)
        break;
    }
    cs_list = s;
  }

  /**
   * Set the compression methods enabled for the context.
   * @param cx compression methods.
   * @exception SSLException throws an <code>SSLException</code>.
   */
  public synchronized void setEnabledCompressionMethods(String cx)
      throws SSLException {
    byte[] s;
    short[] t;
    if ((t = (short[])getTokens(cx, cmName)) == null)
      throw new SSLException(7, 1012, 1);
    s = new byte[t.length];
    for (int ii = 0; ; ) {
      s[ii] = cmEnabled[t[ii]];
      if (++ii >= t.length)
        break;
    }
    cm_list = s;
  }

  /**
   * Set context timeout value.
   * @param to timeout
   * @param v value in seconds.
   * @exception SSLException throws an <code>SSLException</code>.
   */
  public synchronized void setTimeout(int to, int v)
      throws SSLException {
    if (v >= (timeoutLimit[to])[0] && v <= (timeoutLimit[to])[1])
      timeout[to] = v * 1000;
    else
      throw new SSLException(7, 1012, 2);
  }

  /**
   * Get context timeout value.
   * @param to timeout
   * @return value in seconds.
   */
  public int getTimeout(int to) {
    return (timeout[to] / 1000);
  }

  /**
   * Initialize a key ring.
   */
  public synchronized void
  setKeyRing(int r, Vector v) {
    ring[r] = ((v != null) ? (Vector)v.clone() : null);
    authorities = null;
  }

  /**
   * Get a copy of a key ring.
   * @param r ring to get
   * @return a zero-based vector of X509 certificates.
   */
  public synchronized Vector
  getKeyRing(int r) {
    if (ring[r] != null)
      return (Vector)ring[r].clone();
    else
      return null;
  }

  /**
   * Import certificates from a byte array into the key rings.
   * @param array encoded key ring bytes.
   * @param array_index start of the encoded key rings.
   * @param array_size length of the encoded key rings.
   * @param str password.
   * @return true if the key rings were imported, false if protected
   *         key rings were given no password.
   * @exception SSLException throws an <code>SSLException</code>.
   */
  public synchronized boolean
  importKeyRings(byte[] array, int array_index, int array_size, String  str)
      throws SSLException {
    SSLCert s;
    int n, itu, ito;
    boolean pw_protected;
    byte[] rc4_key, hmac_key;
    Object temp;
    rc4_key = hmac_key = null;
    try {

      /*
       * Check if the password may be used as the import key.
       */
      if (pw_protected = (array[array_index] == (byte)0xFF)) {
        if ((hmac_key = secret(str, array, array_index+1, false)) == null)
          return false;

        /*
         * Derive the decryption key and compare MACs.
         */
        rc4_key = Util.rc4Key(hmac_key, 0, 16);
        byte[] bu;
        boolean macOk;
        bu = new byte[16];
        array_size -= 16;
        mac(hmac_key, 0, array, array_index, array_size, bu, 0);
        for (itu = 0, ito = array_index + array_size, n = 16; ; ) {
          if (--n < 0) {
            macOk = true;
            break;
          }
          if (bu[itu++] != array[ito++]) {
            macOk = false;
            break;
          }
        }
        if (!macOk)
          throw new SSLException(7, 1012, 4);
        array_index += 17; array_size -= 17;
      } else if (pw_protected == true)
        throw new SSLException();
      ito = array_size + array_index;
      records:
      do {
        /*
         * Decode the record.
         */
        switch (itu = (int)array[array_index++] & 0xFF) {
          case CA:
          case SITE: {
            byte[] array0;
            n = (int)Util.msbf(array, array_index, 2);
            array0 = new byte[n];
            array_index += 2;
            System.arraycopy(array, array_index, array0, 0, n);
            s = new SSLCert(array0);
            array_index += n;
            temp = s;
            break;
          }
          case PRIVATE: {
            /*
             * The first pass reads the certificate chain, the second
             * one the (possibly encrypted) key parts.
             */
            Object[] ot = new Object[2];
            SSLCert[] certChain = null;
            for (int pass = 0; pass < 2; pass++) {
              int n0;
              int n1 = array[array_index++];
              byte[][] bv = new byte[n1][];
              for (n0 = 0; n0 < n1; n0++) {
                int n3 = (int)Util.msbf(array, array_index, 2);
                if (n3 != 0) {
                  bv[n0] = new byte[n3];
                  System.arraycopy(array, array_index + 2, bv[n0], 0, n3);
                  if (pass == 1 && rc4_key != null) {
                    Util.rc4(rc4_key, bv[n0], 0, n3, bv[n0], 0);
                    bv[n0][0] ^= bv[n0][n3-1];
                  }
                }
                array_index += n3 + 2;
              }
              if (pass == 0) {
                certChain = new SSLCert[n1];
                for (n0 = 0; n0 < n1; n0++)
                  certChain[n0] = new SSLCert(bv[n0]);
                ot[0] = certChain;
              } else {
                if (bv[0] == null && certChain != null) {
                  byte[][] b;
                  b = certChain[0].key();
                  n0 = 0;
                  do {
                    bv[n0] = b[n0];
                    n0++;
                  } while (n0 < (certChain[0].alg == 1 ? 1 : 3));
                }
                ot[1] = bv;
              }
            }
            temp = ot;
            break;
          }
          case 3:
          case 4: {
            Object[] ot = new Object[3];
            for (n = 0; n < 3; n++) {
              int n0 = (int)Util.msbf(array, array_index, 2);
              array_index += 2;
              if (n < 2) {
                byte[] bv = new byte[n0];
                System.arraycopy(array, array_index, bv, 0, n0);
                if (n == 1 && rc4_key != null)
                  Util.rc4(rc4_key, bv, 0, n0, bv, 0);
                ot[n] = bv;
              } else if (n0 == 8) {
                Long ls = new Long(Util.msbf(array, array_index, 8));
                if (ls.longValue() > System.currentTimeMillis())
                  ot[2] = ls;
              }
              array_index += n0;
            }
            /*
             * Kept only while unexpired and if a ring exists for the type.
             */
            if (ring.length < 4 || ot[2] == null)
              continue;
            temp = ot;
            break;
          }
          case 255:
            return true;
          default:
            break records;
        }

        /*
         * If no ring exists for the current type, create one.
         */
        if (ring[itu] == null)
          ring[itu] = new Vector();

        /*
         * Avoid storing duplicate keys/certificates.
         */
        for (n = 0; n < ring[itu].size(); n++) {
          Object o2 = ring[itu].elementAt(n);
          if (itu == 2
               ? ((SSLCert[])((Object[])o2)[0])[0].equals(((SSLCert[])((Object[])temp)[0])[0])
               : itu < 2 && ((SSLCert)o2).equals((SSLCert)temp))
            break;
        }
        if (n == ring[itu].size()) {
          ring[itu].addElement(temp);
        }
      } while (array_index < ito);
    } catch (SSLException ex) {
      throw ex;
    } catch (Exception ex) {
    }
    throw new SSLException(7, 1012, 1);
  }

  /**
   * Import certificates from a high-ASCII string into the key rings.
   * @param encoded_key_rings encoded key rings.
   * @param password password.
   * @return true if the key rings were imported, false if protected
   *         key rings were given no password.
   * @exception SSLException throws an <code>SSLException</code>.
   */
  public synchronized boolean
  importKeyRings(String encoded_key_rings, String password)
      throws SSLException {
    byte[] buf;
    int array_size;
    array_size = 0;
    buf = new byte[encoded_key_rings.length() * 7 / 8];
    do {
      buf[array_size] = Util.getBits(encoded_key_rings, array_size * 8, 8);
      array_size++;
    } while (array_size < buf.length);
    try {
      return importKeyRings(buf, 0, array_size, password);
    } catch (SSLException ex) {
      if (ex.getCategory() == 7 && ex.getError() == 1012) {
        if (ex.getInt1() == 4) {
          ex.setInt1(2);
        } else {
          ex.setInt1(1);
        }
      }
      throw ex;
    }
  }

  /**
   * Export key rings into binary form.
   * @param password optional password to encrypt the keys.
   * @return the key rings encoded and optionally encrypted.
   * @exception SSLException throws an <code>SSLException</code>.
   */
  public synchronized byte[] exportKeyRings(String password)
      throws SSLException {
    int ii;
    int jj;
    int kk;
    int cc;
    int ix;
    int sh;
    Vector cx;
    byte[] buf;
    int n = 81920;
    int nn = n * 2;
    buf = new byte[n];
    int array_index = 0;

    /*
     * process an optionally-supplied password
     */
    byte[] iv, rc4_key, hmac_key;
    iv = new byte[16];
    if ((hmac_key = secret(password, iv, 0, true)) != null) {
      rc4_key = Util.rc4Key(hmac_key, 0, 16);
      buf[array_index++] = (byte)0xFF;
      System.arraycopy(iv, 0, buf, array_index, 16);
      array_index += 16;
    } else
      rc4_key = null;

    /*
     * For each key ring (CA, SITE, PRIVATE) ...
     */
    try {
      for (ii = 0; ii < ring.length; ii++) {
  
        /*
         * Check if a key ring exists for the current type and its not empty.
         */
        if ((cx = ring[ii]) == null || cx.size() <= 0)
          continue;
  
        /*
         * For each entry of the current key ring ...
         */
        for (jj = 0; jj < cx.size(); jj++) {

          /*
           * Encode the record type followed by its body.
           */
          buf[array_index++] = (byte)ii;
          if (ii == PRIVATE) {
            SSLCert[] c = (SSLCert[])((Object[])cx.elementAt(jj))[0];
            buf[array_index++] = (byte)c.length;
            for (kk = 0; ; ) {
              cc = c[kk].x509.length;
              for (ix = array_index, sh = 2; ; ) {
                buf[ix++] = (byte)(cc >>> (--sh * 8));
                if (sh <= 0)
                  break;
              }
              System.arraycopy(c[kk].x509, 0, buf, array_index + 2, cc);
              array_index += 2 + cc;
              if (++kk >= c.length)
                break;
            }
            byte[][] keys = (byte[][])((Object[])cx.elementAt(jj))[1];
            buf[array_index++] = (byte)keys.length;
            for (kk = 0; ; ) {
              if (c[0].alg == 1 && (kk == 0 || kk == 2 || kk == 1 && keys.length == 8)
                  || c[0].alg != 1 && kk != 3) {
                cc = 0;
              } else {
                cc = keys[kk].length;
              }
              for (ix = array_index, sh = 2; ; ) {
                buf[ix++] = (byte)(cc >>> (--sh * 8));
                if (sh <= 0)
                  break;
              }
              array_index += 2;
              if (cc != 0) {
                System.arraycopy(keys[kk], 0, buf, array_index, cc);
  
                if (rc4_key != null) {
                  buf[array_index] ^= buf[array_index + cc - 1];
                  Util.rc4(rc4_key, buf, array_index, cc, buf, array_index);
                }
                array_index += cc;
              }
              if (++kk >= keys.length)
                break;
            }
          } else if (ii < 2) {
            SSLCert cert = (SSLCert)cx.elementAt(jj);
            cc = cert.x509.length;
            for (ix = array_index, sh = 2; ; ) {
              buf[ix++] = (byte)(cc >>> (--sh * 8));
              if (sh <= 0)
                break;
            }
            System.arraycopy(cert.x509, 0, buf, array_index + 2, cc);
            array_index += 2 + cc;
          }
        }
      }
  
      /*
       * Terminate the record list.
       */
      buf[array_index++] = -1;

      /*
       * If there was a password, add a keyring MAC to the buffer.
       */
      if (hmac_key != null) {
        mac(hmac_key, 0, buf, 0, array_index, buf, array_index);
        array_index += 16;
      }
  
      /*
       * Build the buffer to return.
       */
      byte[] bu;
      bu = new byte[array_index];
      System.arraycopy(buf, 0, bu, 0, array_index);
      return bu;
    } catch (ArrayIndexOutOfBoundsException ex) {
      throw new SSLException(8, 1009, ex);
    }
  }
}
