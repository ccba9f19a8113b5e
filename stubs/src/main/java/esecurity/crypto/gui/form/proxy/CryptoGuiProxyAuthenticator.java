/*
 * Stand-in for the proxy authenticator of the outside form library (not available): a proxy that
 * asks for credentials gets the user and password of the settings.
 */
package esecurity.crypto.gui.form.proxy;

import esecurity.crypto.gui.properties.ClientProperties;
import esecurity.crypto.gui.properties.NetworkProperties;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class CryptoGuiProxyAuthenticator extends Authenticator {

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        ClientProperties properties = ClientProperties.getInstance();
        String user = properties.get(NetworkProperties.PROXY_GENERIC_USER, "");
        if (getRequestorType() != RequestorType.PROXY || user.isEmpty()) {
            return null;
        }
        return new PasswordAuthentication(user, properties.get(NetworkProperties.PROXY_GENERIC_PSW, "").toCharArray());
    }
}
