/*
 * Stand-in for the maker's it.ralvanex.ca.ldap.LDAPUtils: searches certificates in an LDAP
 * directory over JNDI.
 */
package it.ralvanex.ca.ldap;

import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.epc.EpcStore;

import java.util.List;

public final class LDAPUtils {

    private LDAPUtils() {
    }

    public static List findByName(EpcStore store, ConfigParameter config, LdapEndPoint endPoint, String name, String surname, String email,
            String taxCode, boolean[] keyUsage, boolean validOnly, int maxResults) throws Exception {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }
}
