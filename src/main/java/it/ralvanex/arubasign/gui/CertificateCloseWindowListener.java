/*
 * Ends the whole JVM with status 0 when the watched window is closing; the launcher passed to the
 * constructor is not kept.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CertificateCloseWindowListener extends WindowAdapter {
    CertificateCloseWindowListener(CertificateLauncher certificateLauncher) {
    }

    @Override
    public final void windowClosing(final WindowEvent e) {
        System.exit(0);
    }
}
