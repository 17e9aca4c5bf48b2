// Stand-in for the application server's token credentials (outside code, not served by any
// registry): a random token that the sign-in service issued for a user and keeps for the process.
// What no caller uses throws NO_IMPLEMENT.
package com.ibm.ISecurityLocalObjectLTPAImpl;

import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.omg.CORBA.LocalObject;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.StringHolder;
import org.omg.Security.AttributeListHolder;
import org.omg.Security.AttributeType;
import org.omg.Security.AuthenticationStatus;
import org.omg.Security.CommunicationDirection;
import org.omg.Security.InvocationCredentialsType;
import org.omg.Security.OpaqueHolder;
import org.omg.Security.SecAttribute;
import org.omg.Security.SecurityFeature;
import org.omg.SecurityLevel2.Credentials;
import org.omg.TimeBase.UtcTHolder;

/**
 * Keeps each issued token in a process-wide map from its hex text to its user, since byte arrays
 * don't compare by content; issue adds a random 24-byte token, of finds that user again and gives
 * null for a null or unknown token, and every other Credentials operation throws NO_IMPLEMENT.
 */
public class CredentialsImpl extends LocalObject implements Credentials {

    private static final Map<String, String> issued = new ConcurrentHashMap<>();

    private final String user;
    private final byte[] token;

    private CredentialsImpl(String user, byte[] token) {
        this.user = user;
        this.token = token;
    }

    /** New credentials of the user, with a new token. */
    public static CredentialsImpl issue(String user) {
        byte[] token = new byte[24];
        new SecureRandom().nextBytes(token);
        issued.put(HexFormat.of().formatHex(token), user);
        return new CredentialsImpl(user, token);
    }

    /** The credentials of an issued token; null for any other. */
    public static CredentialsImpl of(byte[] token) {
        String user = token == null ? null : issued.get(HexFormat.of().formatHex(token));
        return user == null ? null : new CredentialsImpl(user, token.clone());
    }

    /** The user's name and the token. */
    public void get_credential_token(StringHolder name, OpaqueHolder value) {
        name.value = user;
        value.value = token.clone();
    }

    public Credentials copy() { throw new NO_IMPLEMENT(); }
    public void destroy() { throw new NO_IMPLEMENT(); }
    public InvocationCredentialsType credentials_type() { throw new NO_IMPLEMENT(); }
    public AuthenticationStatus authentication_state() { throw new NO_IMPLEMENT(); }
    public String mechanism() { throw new NO_IMPLEMENT(); }
    public short accepting_options_supported() { throw new NO_IMPLEMENT(); }
    public void accepting_options_supported(short options) { throw new NO_IMPLEMENT(); }
    public short accepting_options_required() { throw new NO_IMPLEMENT(); }
    public void accepting_options_required(short options) { throw new NO_IMPLEMENT(); }
    public short invocation_options_supported() { throw new NO_IMPLEMENT(); }
    public void invocation_options_supported(short options) { throw new NO_IMPLEMENT(); }
    public short invocation_options_required() { throw new NO_IMPLEMENT(); }
    public void invocation_options_required(short options) { throw new NO_IMPLEMENT(); }
    public boolean get_security_feature(CommunicationDirection direction, SecurityFeature feature) { throw new NO_IMPLEMENT(); }
    public boolean set_privileges(boolean force, SecAttribute[] privileges, AttributeListHolder actual) { throw new NO_IMPLEMENT(); }
    public SecAttribute[] get_attributes(AttributeType[] types) { throw new NO_IMPLEMENT(); }
    public boolean is_valid(UtcTHolder expiry) { throw new NO_IMPLEMENT(); }
    public boolean refresh(byte[] data) { throw new NO_IMPLEMENT(); }
}
