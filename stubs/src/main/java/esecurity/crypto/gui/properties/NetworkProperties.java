/*
 * Stand-in for the keys of the network settings of the outside form library (not available).
 */
package esecurity.crypto.gui.properties;

import esecurity.crypto.gui.utils.Property;

public enum NetworkProperties implements Property {
    CRL_PROXY_HOST,
    CRL_PROXY_PORT,
    NO_PROXY_HOSTS,
    PROXY_GENERIC_HOST,
    PROXY_GENERIC_MODE,
    PROXY_GENERIC_PORT,
    PROXY_GENERIC_PSW,
    PROXY_GENERIC_TYPE,
    PROXY_GENERIC_USER,
    PROXY_LDAP_HOST,
    PROXY_LDAP_MODE,
    PROXY_LDAP_PORT,
    PROXY_LDAP_PSW,
    PROXY_LDAP_TYPE,
    PROXY_LDAP_USER;

    @Override
    public String getValue() {
        return name();
    }
}
