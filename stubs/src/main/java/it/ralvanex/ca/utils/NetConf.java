/*
 * Stand-in for the network settings object that the maker's ConfigParameter.getNetConf() returns
 * (its real name is not known). When the program registers its proxy authenticator, the proxy of
 * the settings (ArFDProxyName "http://host" or "socks://host", ArFDProxyPort) becomes the JVM's
 * proxy for http and https addresses, and a proxy that asks for credentials gets them from the
 * authenticator.
 */
package it.ralvanex.ca.utils;

import it.ralvanex.urlutils.ProxyAutenticator;

import java.io.IOException;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

public class NetConf {

    private static final ProxySelector SYSTEM = ProxySelector.getDefault();

    private final ConfigParameter config;
    private ProxyAutenticator proxyauthenticator;

    NetConf(ConfigParameter config) {
        this.config = config;
    }

    public ProxyAutenticator getProxyauthenticator() {
        return proxyauthenticator;
    }

    public void setProxyauthenticator(ProxyAutenticator proxyauthenticator) {
        this.proxyauthenticator = proxyauthenticator;
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                String name = config.get("ArFDProxyName", "");
                if (name.contains("://") && uri.getScheme() != null && uri.getScheme().startsWith("http")) {
                    boolean socks = name.startsWith("socks");
                    int port = Integer.parseInt(config.get("ArFDProxyPort", socks ? "1080" : "8080"));
                    return Collections.singletonList(new Proxy(socks ? Proxy.Type.SOCKS : Proxy.Type.HTTP,
                            new InetSocketAddress(name.substring(name.indexOf("//") + 2), port)));
                }
                return SYSTEM.select(uri);
            }

            public void connectFailed(URI uri, SocketAddress address, IOException ex) {
            }
        });
        Authenticator.setDefault(new Authenticator() {
            protected PasswordAuthentication getPasswordAuthentication() {
                if (getRequestorType() != RequestorType.PROXY || NetConf.this.proxyauthenticator == null) {
                    return null;
                }
                return NetConf.this.proxyauthenticator.getProxyAuthentication(getRequestingHost() + ":" + getRequestingPort());
            }
        });
    }
}
