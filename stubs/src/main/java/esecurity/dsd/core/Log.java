/*
 * Stand-in for the logging hook of the outside remote-configuration client (not available).
 */
package esecurity.dsd.core;

import it.actalis.ellips.capi.logging.EllipsLogger;

public final class Log {

    static volatile EllipsLogger logger;

    private Log() {
    }

    public static void setLogger(EllipsLogger newLogger) {
        logger = newLogger;
    }
}
