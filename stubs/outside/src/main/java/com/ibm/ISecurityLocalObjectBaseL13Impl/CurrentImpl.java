// Stand-in for the application server's security current (outside code, not served by any
// registry): the credentials of the process by type, and its sign-in service.
package com.ibm.ISecurityLocalObjectBaseL13Impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.omg.CORBA.LocalObject;
import org.omg.Security.CredentialType;
import org.omg.SecurityLevel2.Credentials;

public class CurrentImpl extends LocalObject {

    private final Map<Integer, Credentials> credentials = Collections.synchronizedMap(new HashMap<>());
    private final LoginHelperImpl loginHelper = new LoginHelperImpl();

    /** The credentials of that type; null when none are set. */
    public Credentials get_credentials(CredentialType type) {
        return credentials.get(type.value());
    }

    /** Null clears them. */
    public void set_credentials(CredentialType type, Credentials c) {
        credentials.put(type.value(), c);
    }

    public LoginHelperImpl login_helper() {
        return loginHelper;
    }
}
