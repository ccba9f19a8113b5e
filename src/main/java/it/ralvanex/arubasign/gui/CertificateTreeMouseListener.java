/*
 * Reacts to a double press on the certificate dialog's path tree. If the selected object differs
 * from the dialog's own certificate, it opens a second dialog built from getRoot() of that
 * certificate, then re-expands the whole tree from its model root. The other mouse callbacks do
 * nothing.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.tree.TreePath;

final class CertificateTreeMouseListener implements MouseListener {
    private frmShowCert certificate;

    CertificateTreeMouseListener(frmShowCert certificate) {
        this.certificate = certificate;
    }

    @Override
    public final void mouseClicked(final MouseEvent e) {
    }

    @Override
    public final void mousePressed(final MouseEvent e) {
        if (e.getClickCount() == 2) {
            // equals is called on selectedObject, so a selection must already have been stored by
            // the tree selection listener.
            if (!this.certificate.selectedObject.equals(this.certificate.certificate)) {
                final frmShowCert frm2 = new frmShowCert(null, true, this.certificate.certificate.getRoot(),
                        true);
                frm2.setVisible(true);
                frm2.dispose();
            }
            // Expansion runs after any second dialog, starting from the tree model's root so every
            // branch is opened again.
            this.certificate.expandTree(this.certificate.pathTree,
                    new TreePath(this.certificate.pathTree.getModel().getRoot()),
                    true);
        }
    }

    @Override
    public final void mouseReleased(final MouseEvent e) {
    }

    @Override
    public final void mouseEntered(final MouseEvent e) {
    }

    @Override
    public final void mouseExited(final MouseEvent e) {
    }
}
