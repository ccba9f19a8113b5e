/*
 * Stand-in for the network settings object that the maker's ConfigParameter.getNetConf() returns
 * (its real name is not known): it holds the proxy authenticator that the program registers.
 */
package it.ralvanex.ca.utils;

import it.ralvanex.urlutils.ProxyAutenticator;

public class NetConf {

    private ProxyAutenticator proxyauthenticator;

    public ProxyAutenticator getProxyauthenticator() {
        return proxyauthenticator;
    }

    public void setProxyauthenticator(ProxyAutenticator proxyauthenticator) {
        this.proxyauthenticator = proxyauthenticator;
    }
}
