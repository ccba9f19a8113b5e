package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the verify form through a synthetic accessor, keeping the target
 * handler private.
 */
final class VerifySecondActionListener2 implements ActionListener {
  private frmVerify verifyForm;

  VerifySecondActionListener2(frmVerify _verifyForm) {
      this.verifyForm = _verifyForm;
  }
  
  public final void actionPerformed(ActionEvent evt) {
    frmVerify.access$800(verifyForm, evt);
  }
}
