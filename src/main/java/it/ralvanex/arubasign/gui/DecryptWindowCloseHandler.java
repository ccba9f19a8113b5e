package it.ralvanex.arubasign.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Exits the application when the window is closed
final class DecryptWindowCloseHandler extends WindowAdapter {
    /**
     * The launcher argument is accepted but never stored or used.
     */
    DecryptWindowCloseHandler(DecryptFormLauncher launcher) {

    }
    @Override
    public final void windowClosing(WindowEvent event) {
        // Exit status zero ends the JVM, including any other open windows.
        System.exit(0);
    }
}
