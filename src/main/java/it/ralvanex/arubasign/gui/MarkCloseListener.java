/*
 * Ends the JVM with status 0 when the mark form is closing; the launcher argument is not kept.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MarkCloseListener extends WindowAdapter {
    MarkCloseListener(MarkLauncher markLauncher) {
    }

    @Override
    public final void windowClosing(final WindowEvent e) {
        System.exit(0);
    }
}
