/*
 * Stand-in for the maker's it.ralvanex.ca.ldap.LDAPConfigure: the LDAP directories kept in the
 * settings.
 */
package it.ralvanex.ca.ldap;

import it.ralvanex.ca.utils.ConfigParameter;

import java.util.ArrayList;
import java.util.List;

public class LDAPConfigure {

    private final ConfigParameter config;

    public LDAPConfigure(ConfigParameter config) {
        this.config = config;
    }

    public List<LdapEndPoint> getEndpoits() {
        return new ArrayList<LdapEndPoint>();
    }
}
