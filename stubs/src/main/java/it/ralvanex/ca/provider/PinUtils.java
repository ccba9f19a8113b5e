/*
 * Stand-in for the smart card's PIN and PUK functions, which the maker's card library offers under
 * names the code does not show: they act on the stand-in card, the PKCS#12 file of the setting
 * "cardFile", whose password is the PIN. The PUK is kept beside it, in "<cardFile>.puk": a copy
 * of the card's key and certificates whose password is the PUK, so that a new PIN can be set
 * without the old one.
 */
package it.ralvanex.ca.provider;

import it.ralvanex.ca.utils.ConfigParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.util.Collections;

public final class PinUtils {

    private PinUtils() {
    }

    private static File pukFile(ConfigParameter config) {
        return new File(ArubaProvider.cardFile(config).getPath() + ".puk");
    }

    /** Writes every key entry of from into file under a new password (certificates stay readable). */
    private static void write(KeyStore from, char[] password, File file, char[] newPassword) throws Exception {
        System.setProperty("keystore.pkcs12.certProtectionAlgorithm", "NONE");
        KeyStore to = KeyStore.getInstance("PKCS12");
        to.load(null, null);
        for (String alias : Collections.list(from.aliases())) {
            if (from.isKeyEntry(alias)) {
                Key key = from.getKey(alias, password);
                to.setKeyEntry(alias, key, newPassword, from.getCertificateChain(alias));
            }
        }
        try (OutputStream out = new FileOutputStream(file)) {
            to.store(out, newPassword);
        }
    }

    /** Changes the PIN of the card: the old PIN is required. */
    public static void changePin(ConfigParameter config, char[] pin, char[] newPin) throws Exception {
        write(ArubaProvider.open(ArubaProvider.cardFile(config), pin, "PIN"), pin, ArubaProvider.cardFile(config), newPin);
    }

    /** Sets a new PIN with the PUK, when the PIN is forgotten or blocked. */
    public static void unblockPin(ConfigParameter config, char[] puk, char[] newPin) throws Exception {
        write(ArubaProvider.open(pukFile(config), puk, "PUK"), puk, ArubaProvider.cardFile(config), newPin);
    }

    /** Changes the PUK: the old PUK is required. */
    public static void changePuk(ConfigParameter config, char[] puk, char[] newPuk) throws Exception {
        write(ArubaProvider.open(pukFile(config), puk, "PUK"), puk, pukFile(config), newPuk);
    }
}
