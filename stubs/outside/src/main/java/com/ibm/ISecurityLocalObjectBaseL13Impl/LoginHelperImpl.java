// Stand-in for the application server's sign-in service (outside code, not served by any
// registry): it accepts the tokens that it issued.
package com.ibm.ISecurityLocalObjectBaseL13Impl;

import org.omg.SecurityLevel2.Credentials;

import com.ibm.ISecurityLocalObjectLTPAImpl.CredentialsImpl;

public class LoginHelperImpl {

    /** The credentials of a token that the service issued; null for any other (the mechanism isn't checked). */
    public Credentials request_login(int mechanism, byte[] token) {
        return CredentialsImpl.of(token);
    }
}
