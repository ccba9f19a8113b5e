/*
 * Stand-in for the constants of the outside form library (not available): the paths of its page
 * scripts, the time zones offered, the proxy modes and the names given to the outside services.
 * No address is set here: the time-stamp server comes from the settings.
 */
package esecurity.crypto.gui.utils;

public final class Constants {

    public static final String BASE_JS = "/esecurity/crypto/gui/js/base.js";
    public static final String JQUERY_UI_JS = "/esecurity/crypto/gui/js/jquery-ui.js";
    public static final String SETTINGS_JS = "/esecurity/crypto/gui/js/settings.js";
    public static final String LDAP_JS = "/esecurity/crypto/gui/js/ldap.js";
    public static final String INTRO_JS = "/esecurity/crypto/gui/js/intro.js";

    public static final String ARUBASIGN_APP = "ArubaSign";
    public static final String ARUBASIGN_VOUCHER = "ArubaSign";
    public static final String ARUBASIGN_BETA_VOUCHER = "ArubaSignBeta";

    public static final String USER_NAME = "arubasign";
    public static final String CRYPT_SALT = "arubasign-salt";

    public static final String DIRECT = "DIRECT";
    public static final String NO_PROXY = "NO_PROXY";
    public static final String AUTOMATIC = "AUTOMATIC";
    public static final String TSA_DEFAULT_SERVER_ADDRESS = "";

    public static final int[] TIME_ZONES = {-12, -11, -10, -9, -8, -7, -6, -5, -4, -3, -2, -1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};
    public static final String[] TIME_ZONE_IDS = new String[TIME_ZONES.length];
    public static final String DEFAULT_TIME_ZONE = "GMT+1";

    static {
        for (int i = 0; i < TIME_ZONES.length; i++) {
            TIME_ZONE_IDS[i] = "GMT" + (TIME_ZONES[i] < 0 ? "" : "+") + TIME_ZONES[i];
        }
    }

    private Constants() {
    }
}
