/*
 * Stand-in for the smart-card monitor of the outside form library (not available). It is a plain
 * stand-in: it watches no reader.
 */
package esecurity.crypto.gui.utils;

public final class CardMonitor {

    private CardMonitor() {
    }

    public static void start() {
    }
}
