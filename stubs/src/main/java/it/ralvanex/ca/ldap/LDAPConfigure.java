/*
 * Stand-in for the maker's it.ralvanex.ca.ldap.LDAPConfigure: the LDAP directories kept in the
 * settings, one line each: ldapEndpoint1 = description|host|port|base|certificate attribute,
 * ldapEndpoint2 = ... (none by default).
 */
package it.ralvanex.ca.ldap;

import it.ralvanex.ca.utils.ConfigParameter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LDAPConfigure {

    private static final String KEY = "ldapEndpoint";

    private final ConfigParameter config;

    public LDAPConfigure(ConfigParameter config) {
        this.config = config;
    }

    public List<LdapEndPoint> getEndpoits() {
        List<LdapEndPoint> endpoints = new ArrayList<LdapEndPoint>();
        for (int i = 1; config.get(KEY + i, null) != null; i++) {
            String[] parts = (config.get(KEY + i, null) + "|||||").split("\\|", -1);
            endpoints.add(new LdapEndPoint(parts[0], parts[1], parts[2], parts[3], parts[4]));
        }
        return endpoints;
    }

    /** Replaces the directories in the settings and writes the settings file. */
    public void setEndpoits(List<LdapEndPoint> endpoints) throws IOException {
        int count = getEndpoits().size();
        for (int i = 0; i < Math.max(count, endpoints.size()); i++) {
            LdapEndPoint e = i < endpoints.size() ? endpoints.get(i) : null;
            config.set(KEY + (i + 1), e == null ? null
                    : e.getDescription() + "|" + e.getHost() + "|" + e.getPort() + "|" + e.getBase() + "|" + e.getCertAttribute());
        }
        config.save();
    }
}
