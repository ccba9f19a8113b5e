/*
 * Ends the JVM with status 0 when the watched window is closing; the test launcher passed in is
 * not stored.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener extends WindowAdapter {
    DialogCloseListener(TestDialogLauncher testDialogLauncher) {
    }

    @Override
    public final void windowClosing(final WindowEvent e) {
        System.exit(0);
    }
}
