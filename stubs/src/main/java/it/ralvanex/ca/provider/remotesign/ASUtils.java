/*
 * Stand-in for the maker's it.ralvanex.ca.provider.remotesign.ASUtils: the remote-signing service
 * (password check, OTP delivery, temporary PIN). It is a plain stand-in that answers from local
 * settings, without any server: "remoteSignPassword" is the password of the remote-signing user
 * (UserNameAS), "remoteSignOtp" the OTP that the service "sends" by SMS or call, and the user's
 * key is the PKCS#12 file of "remoteSignFile" (see ArubaProvider). Without that file the service
 * counts as unreachable.
 */
package it.ralvanex.ca.provider.remotesign;

import it.ralvanex.ca.provider.ArubaProvider;
import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.logging.ArubaSignLogger;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

public final class ASUtils {

    /** The temporary PINs handed out by retriveTempPin, each good for a batch of files. */
    private static final Set<String> TEMP_PINS = new HashSet<String>();

    private ASUtils() {
    }

    private static boolean reachable(ConfigParameter config) {
        return ArubaProvider.remoteFile(config).isFile() && !config.get("remoteSignPassword", "").isEmpty();
    }

    /** 0 right password, -1 wrong password, -4 service unreachable. */
    public static int checkPassword(ConfigParameter config, String password) {
        if (!reachable(config)) {
            return -4;
        }
        return config.get("remoteSignPassword", "").equals(password) ? 0 : -1;
    }

    /** Sends the OTP by "SMS" or "ARUBACALL": "OK", "KO-no sendable credential", or "KO" (unreachable). */
    public static String sendCred(ConfigParameter config, String channel) {
        if (!reachable(config)) {
            return "KO";
        }
        if (config.get("remoteSignOtp", "").isEmpty()) {
            return "KO-no sendable credential";
        }
        ArubaSignLogger.get().info("Firma remota: OTP inviato con " + channel + " all'utente " + config.getUserNameAS());
        return "OK";
    }

    /** Exchanges the OTP for a temporary PIN good for several signatures; "KO-OTP" if the OTP is wrong. */
    public static String retriveTempPin(ConfigParameter config, String pin) {
        if (!checkOtp(config, pin)) {
            return "KO-OTP";
        }
        String temp = new BigInteger(64, new SecureRandom()).toString(16);
        synchronized (TEMP_PINS) {
            TEMP_PINS.add(temp);
        }
        return temp;
    }

    /** The service's check of the PIN of a remote signature: the OTP or a temporary PIN. */
    public static boolean checkOtp(ConfigParameter config, String pin) {
        String otp = config.get("remoteSignOtp", "");
        synchronized (TEMP_PINS) {
            return (!otp.isEmpty() && otp.equals(pin)) || TEMP_PINS.contains(pin);
        }
    }
}
