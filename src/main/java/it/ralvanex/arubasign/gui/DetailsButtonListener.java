/*
 * Opens a certificate-details dialog for the certificate selected in the panel's combo box, and
 * does nothing when nothing is selected.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import it.ralvanex.ca.x509.X509Verify;

final class DetailsButtonListener
  implements ActionListener
{
  private SignaturePanel owner;
  
  DetailsButtonListener(SignaturePanel panel)
  {
    this.owner = panel;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event) {
	  if (owner.certCombo.getSelectedItem() != null) {
			// The selection is cast to X509Verify, so the combo must hold certificates rather than
			// placeholder strings when this runs.
			frmShowCert certF = new frmShowCert(null, true, (X509Verify)owner.certCombo.getSelectedItem(), true);
			certF.setVisible(true);
			certF.dispose();
		}
  }
}
