/*
 * Ends the JVM with status 0 when the user closes the standalone verify window.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class VerifyWindowCloseListener extends WindowAdapter {

    VerifyWindowCloseListener(VerifyAppLauncher launcher) {
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        System.exit(0);
    }
}
