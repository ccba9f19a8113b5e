/*
 * Stand-in for a background service of the outside form library (not available; what it does is
 * not known). It is a plain stand-in that only logs its start.
 */
package esecurity.crypto.gui.utils.armp;

import it.actalis.ellips.capi.logging.EllipsLogger;

public final class ARMPThread {

    private ARMPThread() {
    }

    public static void start(String baseFolder, String application, String voucher, EllipsLogger logger) {
        logger.info("ARMP: nessun servizio in " + baseFolder);
    }
}
