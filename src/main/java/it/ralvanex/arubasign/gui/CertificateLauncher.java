/*
 * Builds a certificate dialog on a fresh JFrame with a null certificate argument, makes closing it
 * exit the JVM, then shows it.
 */
package it.ralvanex.arubasign.gui;

import javax.swing.JFrame;

final class CertificateLauncher implements Runnable {
    @Override
    public final void run() {
        final frmShowCert dialog = new frmShowCert(new JFrame(), true, null, true);
        dialog.addWindowListener(new CertificateCloseWindowListener(this));
        dialog.setVisible(true);
    }
}
