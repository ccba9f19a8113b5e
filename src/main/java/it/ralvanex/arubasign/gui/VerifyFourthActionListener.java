package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the verify form through a synthetic accessor to its private handler.
 */
final class VerifyFourthActionListener implements ActionListener {
  private frmVerify verifyForm;

  VerifyFourthActionListener(frmVerify _verifyForm) {
      this.verifyForm = _verifyForm;
  }

  public final void actionPerformed(ActionEvent evt) {
    frmVerify.access$1000(verifyForm, evt);
  }
}
