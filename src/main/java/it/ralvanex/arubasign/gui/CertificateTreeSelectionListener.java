/*
 * Keeps the certificate dialog in step with the path tree's selection. It stores the chosen node's
 * certificate object in selectedObject, enables the view button only for an object other than the
 * dialog's own certificate, and rewrites the path label. The status text combines validity from
 * isValid(0) with the revocation code from getCertstatus(), becoming an HTML fragment whenever
 * either check fails.
 */
package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.ldap.LDAPItem;
import it.ralvanex.ca.x509.X509Verify;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

final class CertificateTreeSelectionListener implements TreeSelectionListener {
    private frmShowCert certificate;

    CertificateTreeSelectionListener(frmShowCert certificate) {
        this.certificate = certificate;
    }

    @Override
    public final void valueChanged(final TreeSelectionEvent e) {
        // Each tree node wraps a CertTreeItem whose own user object is the certificate, so two
        // layers are unwrapped here.
        this.certificate.selectedObject = ((CertTreeItem) ((DefaultMutableTreeNode) e.getPath()
                .getLastPathComponent()).getUserObject()).getUserObject();
        if (!this.certificate.selectedObject.equals(this.certificate.certificate)) {
            this.certificate.viewButton.setEnabled(true);
        } else {
            this.certificate.viewButton.setEnabled(false);
        }
        // The label is cleared first, so a null selection leaves it empty.
        this.certificate.pathText.setText("");
        if (this.certificate.selectedObject != null) {
            // Only isValid(0) together with status 0 gives the plain one-line message; any other
            // combination goes through the HTML branch.
            if (((X509Verify) this.certificate.selectedObject).isValid(0)
                    && ((X509Verify) this.certificate.selectedObject).getCertstatus() == 0) {
                this.certificate.pathText.setText("Il certifiato risulta valido");
            } else {
                this.certificate.pathText.setText("<html>");
                // A positive status is a revocation state: 6 reads as suspended and any other
                // positive value as revoked.
                if (((X509Verify) this.certificate.selectedObject).getCertstatus() > 0) {
                    if (((X509Verify) this.certificate.selectedObject).getCertstatus() == 6) {
                        this.certificate.pathText.setText("<html>Il certifiato risulta sospeso");
                    } else {
                        this.certificate.pathText.setText("<html>Il certifiato risulta revocato");
                    }
                } else if (!(this.certificate.selectedObject instanceof LDAPItem)) {
                    // A status of 0 or below on an object that is not an LDAPItem gets a note that
                    // revocation data could not be fetched; for an LDAPItem the fragment stays
                    // just the opening tag.
                    this.certificate.pathText
                            .setText("<html>Non \u00e8 stato possibile recuperare le informazioni di revoca");
                } else {
                    this.certificate.pathText.setText("<html>");
                }
                // The validity line is appended after the revocation line and closes the tag; for
                // example status 6 with isValid(0) true gives '<html>Il certifiato risulta
                // sospeso<br>Certificato valido</html>'.
                if (!((X509Verify) this.certificate.selectedObject).isValid(0)) {
                    this.certificate.pathText.setText(this.certificate.pathText.getText()
                            + "<br>Il certifiato risulta non valido</html>");
                } else {
                    this.certificate.pathText.setText(
                            this.certificate.pathText.getText() + "<br>Certificato valido</html>");
                }
            }
        }
    }
}
