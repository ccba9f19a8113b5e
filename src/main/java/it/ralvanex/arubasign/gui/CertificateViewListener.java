package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the view button of the certificate dialog to the dialog's handler.
 */
final class CertificateViewListener implements ActionListener {
    private frmShowCert certificate;

    CertificateViewListener(frmShowCert certificate) {
        this.certificate = certificate;
    }

    @Override
    public final void actionPerformed(final ActionEvent evt) {
        this.certificate.viewButtonActionPerformed(evt);
    }
}
