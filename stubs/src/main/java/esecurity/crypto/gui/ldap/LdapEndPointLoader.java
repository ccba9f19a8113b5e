/*
 * Stand-in for the LDAP directory list loader of the outside form library (not available). It is a
 * plain stand-in: it loads no directory.
 */
package esecurity.crypto.gui.ldap;

public final class LdapEndPointLoader {

    private LdapEndPointLoader() {
    }

    public static void load() {
    }
}
