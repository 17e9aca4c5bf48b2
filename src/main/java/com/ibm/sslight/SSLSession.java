package com.ibm.sslight;

import java.security.SecureRandom;

/**
 * The <tt>com.ibm.sslight.SSLSession</tt> class represents session-specific 
 * information relating to a particular client/server session.  To be precise, 
 * it represents the parts of a session that may be shared across several 
 * client connections to multiple servers.  
 * <p>
 * A <tt>SSLSession</tt> may be created during the initial portion of the 
 * SSL handshake or from the previously defined <tt>SSLSession</tt>. From 
 * these it is used to initialize an SSL connection using the 
 * <tt>SSLSocket</tt> class.
 * @see com.ibm.sslight.SSLSocket
 */

public class SSLSession {

	/**
	 * The <tt>CLIENT</tt> constant is used to indicate that the session is 
	 * for a client
	 */
	public static final int CLIENT=0;
	
	/**
	 * The <tt>SERVER</tt> constant is used to indicate that the session is 
	 * for a server
	 */
	public static final int SERVER=1;

	/**
	 * <tt>is_resumable</tt> is implementation specific, when <tt>true</tt> 
	 * indicates that a SSL handshake can be abbreviated, in other words 
	 * bypassed
	 */
	boolean is_resumable=true;
	
	/**
	 * The <tt>compression_method</tt> value represents the compression method 
	 * for the session, in other words NULL or any other agreed one
	 */
	byte compression_method;
	
	/**
	 * The <tt>cipher_suite</tt> value represents the cipher suite of the 
	 * current session.
	 */
	short cipher_suite;

	/**
	 * The <tt>session_id</tt> value represents the session identifier of the 
	 * current session, or null if the session cannot be restored
	 */
	byte[] session_id;
	
	/**
	 * The <tt>peer_cert</tt> value is the certificate chain returned by the 
	 * peer from this session. It is the <tt>SSLCert[]</tt> returned by 
	 * <tt>SSLSocket.getPeerCertificateChain()</tt>
	 */
	SSLCert[] peer_cert;

	/**
	 * The <tt>master_secret</tt> is the key shared between a SSL 
	 * client and server.  It is critical that <tt>master_secret</tt> be kept 
	 * secret.
	 */
	byte[] master_secret;

	/**
	 * The <tt>context_id</tt> is used to retain the <tt>id</tt> value of the 
	 * parent <tt>SSLContext</tt> for this <tt>SSLSession</tt>
	 */
	int context_id;

	private SSLSession next; // used by cache management
	private SSLSession priv; // used by cache management
	private int role; // CLIENT or SERVER 
	private int ref; // number of SSLConnections using the session
	private boolean cached; // currently linked into the session cache
	private long time; // end of session lifetime
	private static int cache[] = new int[] {
		100, 100
	}; // SessionCacheSize
	private static SSLSession first[] = new SSLSession[2];
	private static int passive[] = new int[2]; // CLIENT=0, SERVER=1
	private byte[] ip_addr; // client's IP address
	private int ip_port; // client's port number
	private static long id_time; // seconds at first identifier creation
	private static int id_number; // use by newSessionId() method
	private static final SecureRandom id_random = new SecureRandom();
	
	private boolean verify(byte[] comp_methods, short[] encry_methods) {
		int i = 0;
		while ((i < encry_methods.length) && (encry_methods[i] != cipher_suite))
			i++;
		if (i == encry_methods.length)
			return false;
		if (comp_methods == null) {
			if (compression_method != 0)
				return false;
		} else {
			i = 0;
			while ((i < comp_methods.length) && (comp_methods[i] != compression_method))
				i++;
			if (i == comp_methods.length)
				return false;
		}
		return true;
	}

	/**
	 * compares the session identifier of the session with a given session identifier
	 * @param sid the session identifier to compare with the session identifier
	 * of this session
	 * @return <b>true</b> if the given session identifier matches the session
	 * identifier of this session
	 */
	final boolean compare(byte[] sid) {
		if (session_id == null || session_id.length != sid.length)
			return false;
		byte[] a = session_id;
		int ai = 0, bi = 0, i = sid.length; // same size - checked above
		boolean found = true;
		while (--i >= 0)
			if (a[ai++] != sid[bi++]) {
				found = false;
				break;
			}
		if (!found)
			return false;
		return true;
	}

	static synchronized byte[] newSessionId() {
		byte[] id = new byte[16];
		id_random.nextBytes(id);
		int i = 0, off = 4, x; // 4 for time, 4 for number
		long now;
		if (id_time == 0)
			id_time = System.currentTimeMillis() / 1000;
		now = id_time;
		i = 8; // for big endian conversion of time
		do {
			id[off++] ^= (byte) (now >>> ((--i) * 8));
		} while (i > 0);
		x = id_number++;
		i = 4; // for big endian conversion of number
		do {
			id[off++] ^= (byte) (x >>> ((--i) * 8));
		} while (i > 0);
		return id;
	}

	static void remove(SSLSession s, boolean permanent) {
		if (permanent) {
			s.is_resumable = false;
			if (s.ref == 0)
				passive[s.role]--;
		}
		if (s.cached) {
			s.cached = false;
			if (s.priv != null)
				s.priv.next = s.next; // don't forget entry at start of list
			else
				first[s.role] = s.next;
			if (s.next != null)
				s.next.priv = s.priv;
		}
	}

	static synchronized void install(SSLSession s, SSLConnection conn) {
		int role = s.role;
		if (s.cached && s.ref == 0) //no longer waiting resumption
			passive[role]--;
		if (conn != null) {
			conn.session_ref = true;
			s.ref++;
		}
		if (s.session_id == null) //client-side
			s.is_resumable = false;
		if (!s.cached && s.is_resumable) {
			s.cached = true;
			if (first[role] != null)
				first[role].priv = s;
			s.next = first[role];
			s.priv = null;
			first[role] = s;
		}
	}

	static synchronized boolean uninstall(SSLSession s, SSLConnection conn,
			boolean ok) {
		int role = s.role;
		if (System.currentTimeMillis() >= s.time)
			ok = false; //session has expired
		s.is_resumable = s.is_resumable && ok; // anything gone wrong ?		
		if (!conn.session_ref)
			return false;
		conn.session_ref = false;
		s.ref--; //reference held by an SSLConnection
		if (!s.is_resumable)
			//session has in principle expired or is in error
			remove(s, false);
		else {
			if (s.cached && s.ref == 0) { // passive session
				if (++passive[role] > cache[role]) {
					setCacheSize(role, cache[role]); // free up some entries
				}
			}
		}
		return s.is_resumable;
	}

	SSLSession(int context, byte compression, short method, int life)
			throws SSLException {
		role = SERVER;
		time = System.currentTimeMillis() + life;
		session_id = newSessionId();
		compression_method = compression;
		cipher_suite = method;
		context_id = context;
	}

	static synchronized SSLSession resume(byte[] session_id, int context,
			byte[] comp_methods, short[] encry_methods) {
		if (session_id == null)
			return null; // no session identifier
		long now = System.currentTimeMillis();
		int role = SERVER;
		SSLSession s = first[role];
		while (s != null) {
			if (now >= s.time) { // remove session if too old
				SSLSession s0 = s;
				s = s.next;
				remove(s0, true);
			} else {
				if (s.session_id == null
						|| s.session_id.length != session_id.length) {
					s = s.next;
					continue;
				}
				byte[] a = s.session_id;
				int ai = 0, bi = 0, i = session_id.length;
				boolean found = true;
				while (--i >= 0)
					if (a[ai++] != session_id[bi++]) {
						found = false;
						break;
					}
				if (found && context == s.context_id
						&& s.verify(comp_methods, encry_methods)) {
					return s;
				}
				s = s.next;
			}
		}
		return null;
	}

	SSLSession(int context, byte[] addr, int port, int life) {
		role = CLIENT;
		time = System.currentTimeMillis() + life;
		ip_addr = addr;
		ip_port = port;
		context_id = context;
	}

	static synchronized SSLSession allocate(int context, byte[] comp_methods,
			short[] method, byte[] addr, int port, int life) {
		if (addr == null)
			return null; // what address ?
		long now = System.currentTimeMillis();
		int role = CLIENT;
		SSLSession s = first[role];
		while (s != null) {
			if (now >= s.time) { // remove it if too old
				SSLSession s0 = s;
				s = s.next;
				remove(s0, true);
			} else {
				if (!(s.ip_port == port || s.ip_port == 0 || port == 0)) {
					s = s.next;
					continue;
				}
				byte[] a = s.ip_addr;
				int ai = 0, bi = 0, i = addr.length;
				boolean found = true;
				while (--i >= 0)
					if (a[ai++] != addr[bi++]) {
						found = false;
						break;
					}
				if (found && context == s.context_id
						&& s.verify(comp_methods, method))
					return s; // best to reuse
				s = s.next;
			}
		}
		return new SSLSession(context, addr, port, life);
	}

	static synchronized boolean reinstall(SSLSession s, SSLConnection conn) {
		if (!s.is_resumable || System.currentTimeMillis() >= s.time)
			uninstall(s, conn, false); // sid belongs to this connection
		return s.is_resumable;
	}

	/**
	 * Invalidates the current SSLSession
	 */
	public void close() {
		synchronized (SSLSession.class) { // the cache's lock
			is_resumable = false;
			if (cached)
				remove(this, true); //ineligible for resumption - remove from cache
		}
	}

	/**
	 * Returns SSL Session identifier.
	 * @return identifier of the session
	 *
	 */
	public byte[] getSessionId() {
		byte[] b = new byte[session_id.length];
		System.arraycopy(session_id, 0, b, 0, b.length);
		return b;
	}

	/**
	 * retrieves the master secret from the session, if it is allowable to 
	 * do so.
	 *
	 * @param c the SSLContext for which retrieving the secret may be 
	 * applicable
	 * @return the secret if allowable else null if not
	 */
	public byte[] getMasterSecret(SSLContext c) {
		byte[] no = null;
		if (c == null || c.context_id != context_id)
			return no;
		byte[] b = new byte[master_secret.length];
		System.arraycopy(master_secret, 0, b, 0, b.length);
		return b;
	}

	/**
	 * Sets the limit of the SSL Session cache.
	 * @param role		role, or type of session, 
	 *					must be SSLSession.CLIENT or SSLSession.SERVER
	 * @param cachesize size of cache for the given role 
	 */
	public synchronized static void setCacheSize(int role, int cachesize) {
		if (role != CLIENT && role != SERVER)
			return;
		if (cachesize < 0)
			cachesize = 0;
		if (passive[role] > cachesize) {
			long now = System.currentTimeMillis();
			SSLSession s = first[role];
			SSLSession last = null;
			while (s != null) {
				if (now >= s.time) {
					SSLSession s0 = s;
					s = s.next;
					remove(s0, true);
				} else {
					last = s; // remember the tail of the list
					s = s.next;
				}
			}
			s = last; // walk back from the oldest entry
			while (passive[role] > cachesize && s != null) {
				SSLSession s0 = s;
				s = s.priv;
				remove(s0, true);
			}
		}
		cache[role] = cachesize;
	}

	/**
	 * Limit of the SSL Session cache.
	 * @param role		role, or type of session, 
	 *					must be SSLSession.CLIENT or SSLSession.SERVER
	 * @return the size of the cache is returned
	 */
	public synchronized static int getCacheSize(int role) {
		if (role != CLIENT && role != SERVER)
			return 0;
		return cache[role];
	}

	/**
	 * Returns the number of passivated cache items
	 * @param role		role, or type of session, 
	 *					must be SSLSession.CLIENT or SSLSession.SERVER
	 */
	public synchronized static int getCached(int role) {
		if (role != CLIENT && role != SERVER)
			return 0; // SSLSession.CLIENT or SSLSession.SERVER
		return passive[role];
	}
}
