/*
 * Stand-in for the maker's it.ralvanex.ca.provider.remotesign.CNSSession: a remote-signing session
 * opened with a CNS card. Plain stand-in: the CNS card is the stand-in card (setting "cardFile",
 * its password the PIN) and the service answers from the settings of ASUtils: the session gets
 * the user's password ("remoteSignPassword") as temporary password and the OTP ("remoteSignOtp").
 * Error codes: 0 OK, -1 wrong PIN, -2 no CNS, 1 unknown remote-signing user.
 */
package it.ralvanex.ca.provider.remotesign;

import it.ralvanex.ca.provider.ArubaProvider;
import it.ralvanex.ca.utils.ConfigParameter;

import java.io.File;

public class CNSSession {

    private int error_code;
    private String tmp_password;
    private String tmp_otp;

    public CNSSession(String userNameAS, String userDomainAS, String pin) {
        ConfigParameter config = new ConfigParameter(1);
        File card = ArubaProvider.cardFile(config);
        if (!card.isFile()) {
            error_code = -2;
            return;
        }
        try {
            ArubaProvider.open(card, pin.toCharArray());
        } catch (Exception e) {
            error_code = -1;
            return;
        }
        if (ASUtils.checkPassword(config, config.get("remoteSignPassword", "")) != 0 || !userNameAS.equals(config.getUserNameAS())) {
            error_code = 1;
            return;
        }
        tmp_password = config.get("remoteSignPassword", "");
        tmp_otp = config.get("remoteSignOtp", "");
    }

    public int getError_code() {
        return error_code;
    }

    public String getTmp_password() {
        return tmp_password;
    }

    public String getTmp_otp() {
        return tmp_otp;
    }
}
