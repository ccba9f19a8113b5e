/*
 * Stand-in for the maker's it.ralvanex.ca.provider.ArubaKey: a private key held on the card.
 */
package it.ralvanex.ca.provider;

import java.security.PrivateKey;

public abstract class ArubaKey implements PrivateKey {

    public abstract void setPin(char[] pin);

    public abstract byte[] decryptArray(byte[] encryptedKey) throws Exception;
}
