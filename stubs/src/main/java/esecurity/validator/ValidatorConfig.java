/*
 * Stand-in for the validator settings of the outside validation library (not available): the
 * proxy authenticator and network settings it would connect with.
 */
package esecurity.validator;

import esecurity.crypto.gui.properties.NetworkConfig;

import java.net.Authenticator;

public class ValidatorConfig {

    private Authenticator proxyAuthenticator;
    private NetworkConfig netConfiguration;

    public void setProxyAuthenticator(Authenticator proxyAuthenticator) {
        this.proxyAuthenticator = proxyAuthenticator;
    }

    public void setNetConfiguration(NetworkConfig netConfiguration) {
        this.netConfiguration = netConfiguration;
    }
}
