/*
 * Forwards each action event from the button it is registered on to the certificate dialog's close
 * handler, passing the event as received.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CertificateCloseListener implements ActionListener {
    private frmShowCert certificate;

    CertificateCloseListener(frmShowCert certificate) {
        this.certificate = certificate;
    }

    @Override
    public final void actionPerformed(final ActionEvent evt) {
        this.certificate.closeButtonActionPerformed(evt);
    }
}
