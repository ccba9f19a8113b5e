/*
 * Opens a certificate viewer on a double press in the verify tree, for whatever the tree selection
 * listener last stored in the form's selectedObject. A Signer shows its own certificate, a
 * MarkVerify shows the certificate of the signer of its time-stamp token, and any other selection
 * does nothing.
 */
package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.tsd.MarkVerify;
import it.ralvanex.cms.Signer;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class CertDoubleClickListener implements MouseListener {

    private frmVerify verify;

    CertDoubleClickListener(frmVerify verify) {
        this.verify = verify;
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        // Checking the count on press rather than click makes the viewer open on the second press
        // itself, without waiting for the release.
        if (e.getClickCount() == 2) {
            if (verify.selectedObject instanceof Signer) {
                Signer signer = (Signer) verify.selectedObject;
                frmShowCert cert = new frmShowCert(
                        null, true, signer.getCert(), true);
                cert.setVisible(true);
                // The viewer is disposed once setVisible returns, so each double press builds a
                // new window.
                cert.dispose();
            } else if (verify.selectedObject instanceof MarkVerify) {
                MarkVerify markv = (MarkVerify) verify.selectedObject;
                frmShowCert cert = new frmShowCert(null, true, markv.getSigner().getCert(), true);
                cert.setVisible(true);
                cert.dispose();

            }
        }
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
}
