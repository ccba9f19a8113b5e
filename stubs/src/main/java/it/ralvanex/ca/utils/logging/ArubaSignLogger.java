/*
 * Stand-in for the maker's it.ralvanex.ca.utils.logging.ArubaSignLogger: the Swing program's
 * java.util.logging logger.
 */
package it.ralvanex.ca.utils.logging;

import java.util.logging.Logger;

public final class ArubaSignLogger {

    private static final Logger LOGGER = Logger.getLogger("it.ralvanex.arubasign");

    private ArubaSignLogger() {
    }

    public static Logger get() {
        return LOGGER;
    }
}
