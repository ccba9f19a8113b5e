/*
 * Stand-in for the maker's it.ralvanex.ca.provider.ArubaKey: a private key that stays on the card.
 * The PIN is given with KeyStore.getKey or later with setPin, and checked when the key is used:
 * the stand-in card (a PKCS#12 file, see ArubaProvider) opens only with it, and a wrong one fails
 * with a message ending in PIN_INCORRECT. For "AS" aliases (remote signing) the PIN is the OTP or
 * the temporary PIN, checked by the remote-signing stand-in ASUtils; a wrong one fails with
 * SignatureException("KO-OTP").
 */
package it.ralvanex.ca.provider;

import it.ralvanex.ca.provider.remotesign.ASUtils;
import it.ralvanex.ca.utils.ConfigParameter;

import java.security.PrivateKey;
import java.security.SignatureException;

import javax.crypto.Cipher;

public class ArubaKey implements PrivateKey {

    private final transient ConfigParameter config;
    private final String alias;
    private final String algorithm;
    private char[] pin;

    ArubaKey(ConfigParameter config, String alias, String algorithm, char[] pin) {
        this.config = config;
        this.alias = alias;
        this.algorithm = algorithm;
        this.pin = pin;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    /** The key never leaves the card. */
    public String getFormat() {
        return null;
    }

    public byte[] getEncoded() {
        return null;
    }

    public void setPin(char[] pin) {
        this.pin = pin;
    }

    /** Decrypts on the card a key-transport encrypted key (RSA PKCS#1 v1.5). */
    public byte[] decryptArray(byte[] encryptedKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, unlock());
        return cipher.doFinal(encryptedKey);
    }

    /** The key, once the card has accepted the PIN (or the service the OTP). */
    PrivateKey unlock() throws Exception {
        if (alias.startsWith("AS")) {
            if (pin == null || !ASUtils.checkOtp(config, new String(pin))) {
                throw new SignatureException("KO-OTP");
            }
            return ArubaProvider.readKey(ArubaProvider.remoteFile(config), config.getPasswordAS().toCharArray(), null);
        }
        if (pin == null) {
            throw new SignatureException("Pin non inserito: CKR_PIN_INCORRECT");
        }
        return ArubaProvider.readKey(ArubaProvider.cardFile(config), pin, alias);
    }
}
