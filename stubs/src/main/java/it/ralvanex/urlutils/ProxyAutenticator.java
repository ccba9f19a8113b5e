/*
 * Stand-in for the maker's it.ralvanex.urlutils.ProxyAutenticator: the object that a connection
 * asks for proxy credentials. The program registers its own (CmsDecryptor).
 */
package it.ralvanex.urlutils;

public interface ProxyAutenticator {
}
