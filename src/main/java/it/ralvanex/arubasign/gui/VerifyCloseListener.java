package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the verify form to its handler.
 */
final class VerifyCloseListener implements ActionListener {
  private frmVerify verifyForm;

  VerifyCloseListener(frmVerify _verifyForm) {
      this.verifyForm = _verifyForm;
  }
  
  public final void actionPerformed(ActionEvent evt) {
    verifyForm.closeButtonActionPerformed(evt);
  }
}
