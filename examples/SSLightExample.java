// Example of the com.ibm.sslight library: an SSL server and client exchanging a line on loopback.
// Run from the project root after the build (see README.md):
//   java -cp target/classes examples/SSLightExample.java <PKCS12 key store> <password>

import com.ibm.sslight.SSLCert;
import com.ibm.sslight.SSLContext;
import com.ibm.sslight.SSLServerSocket;
import com.ibm.sslight.SSLSocket;
import java.io.*;
import java.math.BigInteger;
import java.net.Socket;
import java.security.KeyStore;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Vector;

public class SSLightExample {
    public static void main(String[] args) throws Exception {
        // The server's certificate and RSA key, from a key store.
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new FileInputStream(args[0]), args[1].toCharArray());
        String alias = ks.aliases().nextElement();
        SSLCert cert = new SSLCert(ks.getCertificate(alias).getEncoded());
        RSAPrivateCrtKey k = (RSAPrivateCrtKey) ks.getKey(alias, args[1].toCharArray());

        // The library's key form: {n, -, e, p, q, d mod (p-1), d mod (q-1), q^-1 mod p}, with p > q.
        BigInteger p = k.getPrimeP().max(k.getPrimeQ()), q = k.getPrimeP().min(k.getPrimeQ());
        BigInteger d = k.getPrivateExponent(), one = BigInteger.ONE;
        byte[][] key = {k.getModulus().toByteArray(), null, k.getPublicExponent().toByteArray(),
            p.toByteArray(), q.toByteArray(), d.mod(p.subtract(one)).toByteArray(),
            d.mod(q.subtract(one)).toByteArray(), q.modInverse(p).toByteArray()};

        SSLContext serverContext = new SSLContext();
        Vector own = new Vector();
        own.add(new Object[] {new SSLCert[] {cert}, key});
        serverContext.setKeyRing(SSLContext.PRIVATE, own);

        SSLContext clientContext = new SSLContext();
        Vector trusted = new Vector();
        trusted.add(cert);
        clientContext.setKeyRing(SSLContext.SITE, trusted);

        try (SSLServerSocket server = new SSLServerSocket(0, serverContext)) {
            Thread serving = new Thread(() -> {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    new PrintWriter(s.getOutputStream(), true).println("server got: " + in.readLine());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
            serving.start();

            SSLSocket client = new SSLSocket("127.0.0.1", server.getLocalPort(), clientContext, SSLSocket.CLIENT);
            new PrintWriter(client.getOutputStream(), true).println("hello over " + client.getCipherSuite());
            System.out.println(new BufferedReader(new InputStreamReader(client.getInputStream())).readLine());
            client.close();
            serving.join();
        }
    }
}
