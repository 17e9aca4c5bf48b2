/*
 * Parses a DER-encoded X.509 certificate once, in the constructor, and records offsets and lengths
 * of its parts into the shared x509 array instead of copying them. Every later method reads those
 * offsets: the getters copy slices out, getNameComponent and getValidity decode fields on demand,
 * and verify checks validity dates or an RSA signature against a second certificate's key. ckTL is
 * the one tag/length reader that all parsing goes through, and it raises SSLException 1010 when an
 * element runs past the array. A method other than the constructor assumes the constructor
 * completed, since the offsets stay zero or null otherwise.
 */
package com.ibm.sslight;

import java.util.Date;

public class SSLCert {
        
	/**
	 * ISSUER and SUBJECT choose which name getNameComponent reads; the other values are matched
	 * against the attribute-type byte of each name entry.
	 */
	public static final int ISSUER = 0,
	                        SUBJECT = 1,
	                        CN = 3,
	                        C = 6,
	                        L = 7,
	                        O = 10,
	                        OU = 11;

	/**
	 * Backing encoding that all offset fields index into; the constructor keeps this reference
	 * rather than a copy.
	 */
	byte[] x509;

	/**
	 * Offset/length pairs into x509: two pairs for an RSA key, or three parameter INTEGERs plus
	 * the public value at indices 6 and 7 for a DSA key.
	 */
	int[]  key;

	/**
	 * con, iss, val and sub mark the tag byte of an element and their lengths include its header;
	 * sig, ser, sigAlgIDBER and subPubKeyInfoBER mark content starts.
	 */
	int sigAlg,
	        alg, 
	        con, 
	        conL, 
	        sig,	
	        sigL,
	        iss,
	        issL,
	        sub,
	        subL,
	        val,
	        valL,
	        keyL,
	        ser,
	        serL,
	        ver,
	        sigAlgIDBER,
	        sigAlgIDBERL,
	        subPubKeyInfoBER,
	        subPubKeyInfoBERL;

	String serNum;


	/**
	 * Maps each nibble to one upper-case digit when the serial number is turned into text.
	 */
	final static String hexChar = "0123456789ABCDEF";

	final static String RSAAlgOIDPfx = "1.2.840.113549.1.1.";

	/**
	 * Indexed by the RSA codes 1, 2, 4 and 5 that ckAlg returns; empty entries are never reached
	 * through getSigAlgName.
	 */
	final static String[] RSAAlgName = {"",
				     "RSA",
				     "MD2withRSA",
				     "",
				     "MD5withRSA",
					        "SHA1withRSA"};

	// Reads the DER tag/length at ind into tl: tag, length, content offset
	private void ckTL(int ind, int[] tl) throws SSLException {
		try{
			tl[0] = 0xff & x509[ind];
			tl[2] = ind + 2;
		
			// A first length byte above 128 is the long form; its low seven bits count the length
			// bytes that follow, so DER bytes 30 82 01 0A give tag 0x30, length 266 and content at
			// ind+4.
			if ((tl[1] = 0xff & x509[ind+1]) > 128) {
				int nLB = tl[1] & 0x7f;
				tl[1] = (int) Util.msbf(x509, ind + 2, nLB);
				tl[2] += nLB;
			}
	
			// Rejects an element whose declared content would end beyond x509.
			if (tl[2] + tl[1] > x509.length) {throw new SSLException(5, 1010, x509, 0, x509.length, ind);}
		} catch (ArrayIndexOutOfBoundsException e){
			throw new SSLException(5, 1010, x509, 0, x509.length, ind);
		}
	}

	/**
	 * Matches the OID at ind against three known prefixes and returns the trailing byte for RSA,
	 * 0x0c or 0x1b for the DSA forms, or -1; getSigAlgOID and getSigAlgName map these codes to
	 * text. indL guards that enough bytes follow.
	 */
	private int ckAlg(int ind, int indL) {
		byte b;
		if (x509[ind++] == 06) {
			if (indL >= 11 &&
			    x509[ind] == 9 &&
			    x509[ind+1] == 0x2a &&
			    x509[ind+2] == (byte) 0x86 &&
			    x509[ind+3] == 0x48 &&
			    x509[ind+4] == (byte) 0x86 &&
			    x509[ind+5] == (byte) 0xf7 &&
			    x509[ind+6] == 0x0d &&
			    x509[ind+7] == 1 &&
			    x509[ind+8] == 1 &&
			    ((b = x509[ind+9]) == 1 || b == 2 || b == 4 || b == 5)) {return b;}

			if (indL >= 9 &&
			    x509[ind] == 7 &&
			    x509[ind+1] == 0x2a &&
			    x509[ind+2] == (byte) 0x86 &&
			    x509[ind+3] ==  0x48 &&
			    x509[ind+4] == (byte) 0xce &&
			    x509[ind+5] ==  0x38 &&
			    x509[ind+6] ==  0x04) {
				if ((b = x509[ind+7]) == 1) {return 0x0c;}
				if (b == 3) {return 0x1b;}
			}

			if (indL >= 7 &&
			    x509[ind]   ==  0x05 &&
			    x509[ind+1] ==  0x2b &&
			    x509[ind+2] ==  0x0e &&
			    x509[ind+3] ==  0x03 &&
			    x509[ind+4] ==  0x02) {
				if ((b = x509[ind+5]) == 0x0d || b == 0x1b) {return 0x1b;}
				if (b == 0x1d) {return 0x5;}
				if (b == 0x0c) {return 0x0c;}
			}
		}
		return -1;
	}

	/**
	 * Reads a SEQUENCE at ind holding three INTEGERs into param[0..5] as content-offset/length
	 * pairs, leaving slots 6 and 7 for the caller; returns null if the tag differs or an INTEGER
	 * is missing. On return tl describes the third INTEGER.
	 */
	private int[] ckParam(int ind, int[] tl) throws SSLException {
		int[] param = new int[8];
		int pStart = 0,
		    nInt;
		
		ckTL(ind, tl);

		if (tl[0] == 0x30) {
			for (nInt = 0;
					     nInt < 6;
					     nInt += 2, pStart = tl[1]) {
				ckTL(pStart + tl[2], tl);
				if (tl[0] != 0x02) {break;}
				param[nInt  ] = tl[2];
				param[nInt+1] = tl[1];
			}
			if (nInt == 6) {return param;}
		}

		return null;
	}
		
	// x509: DER-encoded certificate

	public SSLCert(byte[] x509) throws SSLException {
		int[] tl = new int[3];
		this.x509 = x509;
		int ind;
		try {
		
			ckTL(0, tl);
			// con is the TBSCertificate tag, so conL covers its header too; this is the exact span
			// that verify hashes.
			ckTL(con = tl[2], tl);
			conL = (ind = tl[2]) + tl[1] - con;
			// Skips past the TBSCertificate to the outer signature algorithm, then to the
			// signature BIT STRING, where the +1 steps over its unused-bits byte.
			ckTL(tl[1]+ind, tl);
			ckTL(tl[1]+tl[2], tl);
			sig = tl[2] + 1;
			sigL = tl[1] - 1;
			// An explicit [0] tag carries the version INTEGER; its value byte sits two bytes into
			// the tag content and gains 1, and without the tag the version is 1.
			if (x509[ind] == (byte) 0xa0) {
				ckTL(ind, tl);
				ver = x509[tl[2]+2] + 1;
				ind = tl[1] + tl[2];
			} else {ver = 1;}
			ckTL(ind, tl);
			ser = tl[2];
			serL = tl[1];
		
			// Two hex characters per serial byte, so bytes 01 A3 become "01A3".
			char[] schExa = new char[2*tl[1]];
			for (int i = 0; i < schExa.length; i+=2) {
				schExa[i  ] = hexChar.charAt((x509[tl[2]+i/2] >> 4) & 0xf);
				schExa[i+1] = hexChar.charAt(x509[tl[2]+i/2] & 0xf);
			}
			serNum = new String(schExa);
		
			ckTL(tl[1]+tl[2], tl);
			sigAlgIDBER = tl[2];
			sigAlgIDBERL = tl[1];
			// RSA signature codes need nothing more; a DSA signature whose value starts as a
			// SEQUENCE has its 2-byte header skipped, and parameters after the OID are parsed into
			// key.
			if ((sigAlg = ckAlg(tl[2],tl[1])) ==  2 ||
					    sigAlg ==  4 ||
			    sigAlg ==  5) {
		    } else if (sigAlg == 0x1b && x509[sig] == 0x30) {
			    sig += 2;
			    sigL -= 2;
				// The start position adds the OID tag byte, its length byte and its content length
				// to reach the element after the OID.
				key = ckParam(tl[2] + x509[tl[2]+1] + 2, tl);
			} else {throw new SSLException(5, 1028, x509, ser, serL);}
		
			// Issuer, validity and subject follow in order, each starting where the previous
			// element ends.
			ckTL(iss = tl[1]+tl[2], tl);
			issL = tl[1] + tl[2] - iss;
			ckTL(val = tl[1] + tl[2], tl);
			valL = tl[1] + tl[2] - val;
			ckTL(sub = tl[1] + tl[2], tl);
			subL = tl[1] + tl[2] - sub;
			ckTL(tl[1]+tl[2], tl);
			subPubKeyInfoBER = tl[2];
			subPubKeyInfoBERL = tl[1];
			ckTL(tl[2], tl);
			// RSA allocates two offset pairs; DSA keeps parameters from the signature algorithm
			// when the key algorithm carries none.
			if ((alg = ckAlg(tl[2], tl[1])) == 1) {key = new int[4];}
			else if (alg == 0x0c) { 
				int[] param;
				if ((param = ckParam(tl[2] + x509[tl[2]+1] + 2, tl)) != null) {key = param;}
				if (key != null) {
					// The BIT STRING follows the parameters; +1 skips its unused-bits byte to
					// reach the public value INTEGER.
					ckTL(tl[2]+tl[1], tl);
					ckTL(tl[2]+1, tl);
					key[6] = tl[2];
					key[7] = tl[1];
					// keyL drops a leading zero byte from the first INTEGER, the sign padding DER
					// adds when the top bit is set.
					keyL = key[1] - (x509[key[0]] == 0 ? 1 : 0);
					return;
				} else {throw new SSLException(5, 1010, x509, 0, x509.length, tl[2]);}
			} else {throw new SSLException(5, 1027, x509, ser, serL);}
		
			ckTL(tl[1] + tl[2], tl);
			ckTL(tl[2] + 1, tl);
		
			// Reads two consecutive INTEGERs from the key SEQUENCE; tl[2] += tl[1] moves from an
			// INTEGER's content to the next element.
			for (int nInt = 0; nInt < 4; nInt += 2) {
				ckTL(tl[2], tl);
				key[nInt] = tl[2];
				key[nInt+1] = tl[1];
				tl[2] += tl[1];
			}
		
			keyL = key[1] - (x509[key[0]] == 0 ? 1 : 0);
			
		} catch (SSLException e){
			throw e;
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new SSLException(5, 1010, x509, 0, x509.length, tl[2]);
		} catch (Exception e){
			throw new SSLException(5, 1009, e);
		}
		
	}

	/**
	 * Returns one array per offset pair; a value whose first byte is nonzero gets one leading zero
	 * byte, because the copy starts at index 1 of a zero-filled array.
	 */
	public byte[][] key() {int ind = 0;
				       byte[][] key = new byte[this.key.length/2][];
				       do {int pad;
					       key[ind/2] = new byte[this.key[ind+1] + (pad = x509[this.key[ind]] == 0 ? 0 : 1)];
					       System.arraycopy(x509, this.key[ind], key[ind/2], pad, this.key[ind+1]);
				       } while ((ind += 2) < this.key.length);
				       return key;}

	/**
	 * Compares the full encodings byte by byte; a length difference alone gives false.
	 */
	public boolean equals(SSLCert cert) {
	    boolean match = true;

	    if (x509.length == cert.x509.length) {
		byte[] a = x509;
		int p_a = 0;
		byte[] b = cert.x509;
		int p_b = 0;
		int len = x509.length;
		while (match && --len >= 0)
		    match = a[p_a++] == b[p_b++];
	    }
	    else match = false;
	    
	    return match;
	}


	public byte[] encode() {byte[] encoding = new byte[x509.length];
				   System.arraycopy(x509, 0, encoding, 0, encoding.length);
				   return encoding;}

	/**
	 * Returns 0 on success or a numeric code: with null it checks only the validity window,
	 * otherwise it checks this certificate against the issuer cert. Any exception becomes
	 * SSLException 1009.
	 */
	public int verify(SSLCert cert) throws SSLException {
		try{
			int result = 0;
			boolean match = true;
		
			if (cert == null) {
					Date[] d = getValidity();
					long now = System.currentTimeMillis();
					if (now < d[0].getTime()) {result = 1003;
				} else if (now > d[1].getTime()) { result = 1001; }
			} else if (issL != cert.subL) {result = 1013;
			} else {
					int p_a = iss,
					    p_b = cert.sub,
					    n = issL;
					while (match && --n >= 0) {match = x509[p_a++] == cert.x509[p_b++];}
		
					if (!match) {result = 1013;
					} else if (cert.alg != 1) {result = 1027;
					} else if (sigAlg > 5) {result = 1028;
					} else if (sigL != cert.keyL) {result = 1024;
					} else {
								int mdInd = 0;
								byte[] decSig = Util.rsa(false, 01, cert.key(), x509, sig, sigL);
								if (decSig == null) {result = 1021;
								} else {
									byte[] digestBER = new byte[decSig.length];
									if (sigAlg == 4 && decSig.length == 34) {
										// The expected block is a fixed prefix followed by the
										// digest of the TBS bytes: 18 + 16 = 34 bytes for MD5 and
										// MD2, 15 + 20 = 35 for SHA-1.
										digestBER[0] = 48;  digestBER[1] = 32;  digestBER[2] = 48;  digestBER[3] = 12;    digestBER[4] = 6;  digestBER[5] = 8;  digestBER[6] = 42;  digestBER[7] = -122;    digestBER[8] = 72;  digestBER[9] = -122;  digestBER[10] = -9;  digestBER[11] = 13;    digestBER[12] = 2;  digestBER[13] = 5;  digestBER[14] = 5;  digestBER[15] = 0;    digestBER[16] = 4;  digestBER[17] = 16;
										Util.md5(null, x509, con, conL, digestBER, 18);
									} else if (sigAlg == 5 && decSig.length == 35) {
										digestBER[0] = 48;  digestBER[1] = 33;  digestBER[2] = 48;  digestBER[3] = 9;    digestBER[4] = 6;  digestBER[5] = 5;  digestBER[6] = 43;  digestBER[7] = 14;    digestBER[8] = 3;  digestBER[9] = 2;  digestBER[10] = 26;  digestBER[11] = 5;    digestBER[12] = 0;  digestBER[13] = 4;  digestBER[14] = 20;
										Util.sha1(null, x509, con, conL, digestBER, 15);
									} else if (sigAlg == 2 && decSig.length == 34) {
										digestBER[0] = 48;  digestBER[1] = 32;  digestBER[2] = 48;  digestBER[3] = 12;    digestBER[4] = 6;  digestBER[5] = 8;  digestBER[6] = 42;  digestBER[7] = -122;    digestBER[8] = 72;  digestBER[9] = -122;  digestBER[10] = -9;  digestBER[11] = 13;    digestBER[12] = 2;  digestBER[13] = 2;  digestBER[14] = 5;  digestBER[15] = 0;    digestBER[16] = 4;  digestBER[17] = 16;
										Util.md2(null, x509, con, conL, digestBER, 18);
									} else {return 1022;}
		
									int dec = mdInd,
									    mBer = mdInd,
									    len = decSig.length - mdInd;
									// mdInd is 0, so the whole decrypted block is compared against
									// the expected block.
									while (match && --len >= 0) {match = digestBER[dec++] == decSig[mBer++];}
		
									if (!match) {result = 1024;}
								}
					}
			}
			return result;
		}catch (Exception e){
			throw new SSLException(5, 1009, e);
		}
	}

	/**
	 * Counts leading zero bits of the first significant key byte; with keyL 128 a first byte 0xC0
	 * gives 1024 bits, 0x01 gives 1017.
	 */
	public String getKeyInfo() {int b = x509[key[0] + (key[1] - keyL)] & 0xff;
				       int l = 0;
				       while (l < 8 && (b & (1 << 7 - l)) == 0) { l++; }
				       return new StringBuffer(alg == 1 ? "RSA/" : "DSA/").append(Integer.toString(keyL*8-l)).toString();} 

	public String getNameComponent(int name, int aKind) {
		int[] tl = new int[3];
		boolean found = false;

		try{
					int ind;
					int indL;

					switch (name) {
							   default      : return null;
						case ISSUER  : ind = iss; indL = issL; break;
						case SUBJECT : ind = sub; indL = subL; break;
		}
		
						// Expects a SEQUENCE of SETs, each holding one attribute, all with
						// short-form lengths under 128.
						if (x509[ind] != 0x30) {return null;}
						ckTL(ind, tl);
						int indl = tl[1];
						ind = tl[2];
		
						while (indl > 11 && x509[ind++] == 0x31 && x509[ind] >= 0) {
						found = x509[ind] != 0 &&
						x509[ind+1] == 0x30 &&
						x509[ind+3] == 6 &&
						x509[ind+4] == 3 &&
						x509[ind+5] == 0x55 &&
						x509[ind+6] == 4 &&
						x509[ind+7] == aKind &&
						((x509[ind+8] == 0x13) || (x509[ind+8] == 0x14) || (x509[ind+8] == 0x16)) &&
						x509[ind+9] > 0;
		
						// Matches entries with a three-byte type OID whose last byte equals aKind
						// and one of three string tags; each text byte becomes a char with a zero
						// high byte.
						if (found) {return new String(x509, 0, ind + 10, (int) x509[ind+9]);}
		
						// Moves past this SET; indl is reduced by its content length only, so the
						// count is approximate.
						indl -= (int) x509[ind];
						ind += (1 + (int) x509[ind]);
					}
	
						return null;
		}catch(Exception e){}
		return null;
	}

	public Date[] getValidity() {
		int[]  tl = new int[3];
		Date[] dates = new Date[2];
		try{
			int ind = val;
	
			if (x509[ind] == 0x30) {
				ckTL(ind, tl);
				ind = tl[2];
		        
				// Reads notBefore then notAfter, each tagged 23 or 24; any other tag, or any
				// exception, yields null.
				for (int nDate = 0, field; nDate < 2; nDate++) {
					int[] dateFields = new int[9];
					ckTL(ind, tl);
					if (tl[0] != 23 && tl[0] != 24) {return null;}
					int i = 6;
		        
						for (field = 0, 
						     dateFields[8] = 1, 
						     ind = tl[2]; 
						     ind < tl[2] + tl[1] && field < 8;) {
						     byte b = x509[ind++];
						     if (b == 0x5a) {break;}
						     // A '+' or '-' switches pairs into the offset slots 6 and 7; '+' sets
						     // the sign to -1 so the offset is subtracted to reach UTC.
						     if (b == 0x2b) {i = 8; dateFields[8] = -1;}
						     else if (b == 0x2d) {i = 8;} 
						     else if (field < i) {
						     dateFields[field++] = (b&0xf)*10 + (x509[ind++]&0xf);
	
							     // For tag 24 the first two pairs form a four-digit year, stored
							     // minus 1900 as Date.UTC expects; a two-digit year below 50 moves
							     // to the following century.
							     if (field == 2 && ind == tl[2] + 4) {
									if (tl[0] == 24) {
										dateFields[0] = dateFields[0] * 100 + dateFields[1] - 1900;
										field = 1;
									} else if (dateFields[0] < 50) {dateFields[0] += 100;}
								}
						
							}
						}
		
						// Month is stored 1-based, so it drops by 1 for Date.UTC.
						dates[nDate] = new Date(Date.UTC(dateFields[0], dateFields[1] - 1, dateFields[2], dateFields[3] + dateFields[6] * dateFields[8], dateFields[4] + dateFields[7] * dateFields[8], dateFields[5])); 
						if (!(nDate < 1)) {return dates;}
		        
					}
				}

				return null;

				}catch(Exception e){}
				return null;
	}
		        
	/**
	 * MD5 over the whole encoding, always 16 bytes.
	 */
	public byte[] fingerprint() {byte[] mdVal = new byte[16];
					     Util.md5(null, x509, 0, x509.length, mdVal, 0);
					     return mdVal;}
		        
	public int getVersion() {return ver;}
		        
	public String getSerialNumber() {return serNum;}
		        
	/**
	 * Returns the AlgorithmIdentifier content without its tag and length bytes.
	 */
	public byte[] getSigAlgIDBER() {
		byte[] BER = new byte[sigAlgIDBERL];
		System.arraycopy(x509, sigAlgIDBER, BER, 0, sigAlgIDBERL);
		return BER;
	}
		        
	public byte[] getSubPubKeyInfoBER() {
		byte[] BER = new byte[subPubKeyInfoBERL];
		System.arraycopy(x509, subPubKeyInfoBER, BER, 0, subPubKeyInfoBERL);
		return BER;
		        
	}
		        
	/**
	 * For a DSA signature this excludes the 2-byte SEQUENCE header the constructor skipped.
	 */
	public byte[] getSignature() {
		byte[] signature = new byte[sigL];
		System.arraycopy(x509, sig, signature, 0, sigL);
		return signature;
	}
		        
	public byte[] getEncoding() {
		byte[] BER = new byte[x509.length];
		System.arraycopy(x509, 0, BER, 0, x509.length);
		return BER;
	}
		        
	public String getSigAlgOID() {

				switch (sigAlg) {
						   case 1  : case 2 :
					case 4  : case 5 :
					return new StringBuffer(RSAAlgOIDPfx).append(sigAlg).toString();
					case 0x1b:
			return "1.2.840.10040.4.3";
					case 0x0c: 
					return "1.2.840.10040.4.1";
							   default : return null;
			
			}
			
}
			
public String getSigAlgName() {

	    switch (sigAlg) {
			       case 1 : case 2:
		case 4 : case 5:
		return RSAAlgName[sigAlg];
						case 0x1b:                                      
			return "SHA1withDSA";
	case 0x0c: 
	return "DSA";
					   default : return null;
		}

}

/**
 * Gives the same bit count that getKeyInfo appends after its algorithm prefix.
 */
public int getKeySize() {
    int b = x509[key[0] + (key[1] - keyL)] & 0xff;
    int l = 0;
    while (l < 8 && (b & (1 << 7 - l)) == 0) { l++; }
    return keyL*8 - l;
}
			}
