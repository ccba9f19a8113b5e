/*
 * Stand-in for the helpers of the outside form library (not available): the validator settings
 * and opening a web address in the system's browser.
 */
package esecurity.crypto.gui.utils;

import esecurity.validator.ValidatorConfig;

import java.awt.Desktop;
import java.net.URI;
import java.util.logging.Logger;

public final class GUIUtils {

    private GUIUtils() {
    }

    public static ValidatorConfig getValidatorConfig() {
        return new ValidatorConfig();
    }

    /** Opens the address in the browser; false if that cannot be done here. */
    public static boolean openUrl(String url) {
        Logger.getLogger(GUIUtils.class.getName()).info("open " + url);
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
            } else {
                new ProcessBuilder("xdg-open", url).start();
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
