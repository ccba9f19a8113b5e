/*
 * Stand-in for the maker's it.ralvanex.ca.provider.remotesign.ASUtils: the remote-signing service
 * (password check, OTP delivery, temporary PIN).
 */
package it.ralvanex.ca.provider.remotesign;

import it.ralvanex.ca.utils.ConfigParameter;

public final class ASUtils {

    private ASUtils() {
    }

    public static int checkPassword(ConfigParameter config, String password) {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }

    public static String sendCred(ConfigParameter config, String channel) {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }

    public static String retriveTempPin(ConfigParameter config, String pin) {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }
}
