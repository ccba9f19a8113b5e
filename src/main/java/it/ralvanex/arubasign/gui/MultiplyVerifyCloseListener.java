/*
 * Ends the JVM with status 0 when the verification window is closing; the launcher argument is not
 * stored.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MultiplyVerifyCloseListener extends WindowAdapter {
    MultiplyVerifyCloseListener(MultiplyVerifyLauncher multiplyVerifyLauncher) {
    }

    @Override
    public final void windowClosing(final WindowEvent e) {
        System.exit(0);
    }
}
