// Stand-in for the application server's credentials of a user and password (outside code, not
// served by any registry), as the server has authenticated them: the service has no user registry.
package com.ibm.ISecurityLocalObjectBasicAuthImpl;

public class CredentialsImpl {

    private final String user;

    public CredentialsImpl(String user, String password) {
        this.user = user;
    }

    /** Token credentials that the sign-in service issues for the user. */
    public Object get_mapped_credentials(Object target, String mechanism, Object options) {
        return com.ibm.ISecurityLocalObjectLTPAImpl.CredentialsImpl.issue(user);
    }
}
