/*
 * Passes each mouse press, not full clicks or releases, on its component to the certificate
 * dialog's propertyTableMouseClicked handler.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CertificateMouseAdapter extends MouseAdapter {
    private frmShowCert certificate;

    CertificateMouseAdapter(frmShowCert certificate) {
        this.certificate = certificate;
    }

    @Override
    public final void mousePressed(final MouseEvent e) {
        this.certificate.propertyTableMouseClicked(e);
    }
}
