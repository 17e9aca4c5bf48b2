/*
 * Copies names.nsf from the test resources into a fresh folder, then runs
 * examples/AppletExample.java as a source file in a new JVM with name=value parameters and checks
 * its printed result. The last test signs in within this JVM through CredentialsImpl, then checks
 * access levels and session tokens.
 */
package lotus.domino;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.ISecurityLocalObjectBasicAuthImpl.CredentialsImpl;

// The README's applet example (its main plays the container), locally and over IIOP through the
// ORB stand-in, on names.nsf of the resources (Jo's internet password is "secret"); and sessions
// from the application server's sign-in stand-in. Applets need a display (the build runs under
// xvfb-run).
class AppletTest {

    /**
     * Not static, so each test gets its own fresh copy of names.nsf.
     */
    @TempDir Path data;

    @BeforeEach
    void directory() throws Exception {
        try (InputStream in = getClass().getResourceAsStream("names.nsf")) {
            Files.copy(in, data.resolve("names.nsf"));
        }
    }

    String applet(String... parameters) throws Exception {
        // Passing a .java file as the main lets the java launcher run the example directly from
        // source.
        return BackEnd.run(data, "", Path.of("../../examples/AppletExample.java").toAbsolutePath().toString(), parameters);
    }

    @Test
    void localAppletReadsADatabase() throws Exception {
        assertTrue(applet("database=names.nsf").contains(" read Directory (1 documents)"));
    }

    @Test
    void iiopAppletSignsInWithTheInternetPassword() throws Exception {
        String ior = "NOI_IOR=IOR:000000000000000d49444c3a446f6d696e6f3a310000";
        assertTrue(applet("database=names.nsf", ior, "user=Jo Doe/Acme", "password=secret").contains("Applet: CN=Jo Doe/O=Acme read Directory (1 documents)"));
        assertTrue(applet("database=names.nsf", ior, "user=Jo Doe/Acme", "password=guess").contains("Applet: Wrong name or password: Jo Doe/Acme"));
        // A plain "server" value is not an IOR, and the example reports BAD_PARAM.
        assertTrue(applet("database=names.nsf", "NOI_IOR=server", "user=Jo Doe/Acme", "password=secret").contains("Applet: org.omg.CORBA.BAD_PARAM"));
    }

    @Test
    void sessionTokenOfTheApplicationServersCredentials() throws Exception {
        BackEnd.session(data);
        // Before any sign-in there are no current credentials, so this fails with id 4494.
        assertEquals(4494, assertThrows(NotesException.class, () -> NotesFactory.createSession((Object) null)).id);
        // Jo is an editor and everyone else is a reader, which gives level 4 for Jo against level
        // 2 for the plain session.
        Files.writeString(data.resolve("acl.nsf"), "title = \"Shared\"\nacl\n  editor \"CN=Jo Doe/O=Acme\"\n  reader \"-Default-\"\n");
        Session jo = NotesFactory.createSession(new CredentialsImpl("Jo Doe/Acme", "secret"));
        assertEquals("CN=Jo Doe/O=Acme 4 2", jo.getUserName() + " " + jo.getDatabase("", "acl.nsf").getCurrentAccessLevel() + " "
            + BackEnd.session(data).getDatabase("", "acl.nsf").getCurrentAccessLevel());
        String token = jo.getSessionToken();
        assertNotNull(NotesFactory.getCredentials(token));
        // After Jo signs in, a session with no credentials takes on Jo's token and name.
        Session current = NotesFactory.createSession((Object) null);
        assertEquals(token + " CN=Jo Doe/O=Acme", current.getSessionToken() + " " + current.getUserName());
        String unknown = Base64.getEncoder().encodeToString(new byte[24]);
        // A token that was never issued, a non-Base64 string and null all fail with id 4494.
        for (String bad : new String[] {unknown, "not Base64!", null})
            assertEquals(4494, assertThrows(NotesException.class, () -> NotesFactory.getCredentials(bad)).id);
    }
}
