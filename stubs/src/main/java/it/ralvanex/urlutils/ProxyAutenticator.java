/*
 * Stand-in for the maker's it.ralvanex.urlutils.ProxyAutenticator: the object that a connection
 * asks for proxy credentials. The program registers its own (CmsDecryptor) through
 * ConfigParameter.getNetConf().setProxyauthenticator.
 */
package it.ralvanex.urlutils;

import java.net.PasswordAuthentication;

public interface ProxyAutenticator {

    /** The user name and password for the proxy "host:port", or null when the user gives none. */
    PasswordAuthentication getProxyAuthentication(String proxy);
}
