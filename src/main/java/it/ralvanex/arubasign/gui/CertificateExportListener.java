/*
 * Forwards each action event from the button it is registered on to the certificate dialog's
 * export handler, passing the event as received.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CertificateExportListener implements ActionListener {
    private frmShowCert certificate;

    CertificateExportListener(frmShowCert certificate) {
        this.certificate = certificate;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        this.certificate.exportButtonActionPerformed(e);
    }
}
