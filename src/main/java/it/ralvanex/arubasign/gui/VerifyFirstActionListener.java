package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the verify form through its synthetic accessor, so the handler there
 * can stay private.
 */
final class VerifyFirstActionListener implements ActionListener {
  private frmVerify verifyForm;

  VerifyFirstActionListener(frmVerify _verifyForm) {
      this.verifyForm = _verifyForm;
  }
  
  public final void actionPerformed(ActionEvent evt) {
      frmVerify.access$700(verifyForm, evt);
  }
}
