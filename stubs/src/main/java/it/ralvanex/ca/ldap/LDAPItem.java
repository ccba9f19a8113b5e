/*
 * Stand-in for the maker's it.ralvanex.ca.ldap.LDAPItem: a certificate found in an LDAP directory.
 */
package it.ralvanex.ca.ldap;

import it.ralvanex.ca.x509.X509Verify;

import java.security.cert.X509Certificate;

public class LDAPItem extends X509Verify {

    public LDAPItem(X509Certificate cert) {
        super(cert);
    }
}
