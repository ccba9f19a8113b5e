/*
 * Stand-in for the maker's it.ralvanex.ca.ldap.LdapEndPoint: one LDAP directory.
 */
package it.ralvanex.ca.ldap;

public class LdapEndPoint {
}
