/*
 * Stand-in for the maker's it.ralvanex.ca.provider.ArubaProvider: the card's security provider
 * "ACProvider", with its KeyStore of type "AKS".
 */
package it.ralvanex.ca.provider;

import java.security.Provider;

public class ArubaProvider extends Provider {

    public ArubaProvider() {
        super("ACProvider", "1.0", "Smart card stand-in");
    }
}
