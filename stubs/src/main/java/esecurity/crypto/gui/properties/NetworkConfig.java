/*
 * Stand-in for the network settings object of the outside form library (not available; its real
 * name is not known): it holds the proxy authenticator.
 */
package esecurity.crypto.gui.properties;

import java.net.Authenticator;

public class NetworkConfig {

    private volatile Authenticator proxyauthenticator;

    public Authenticator getProxyauthenticator() {
        return proxyauthenticator;
    }

    public void setProxyauthenticator(Authenticator proxyauthenticator) {
        this.proxyauthenticator = proxyauthenticator;
    }
}
