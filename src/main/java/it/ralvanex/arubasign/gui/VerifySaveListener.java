/*
 * Connects an action to the verify form, passing each event unchanged to its save handler; the
 * form is held from construction.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the verify form's handler.
 */
final class VerifySaveListener implements ActionListener {
  private frmVerify verifyForm;

  VerifySaveListener(frmVerify _verifyForm) {
      this.verifyForm = _verifyForm;
  }
  
  public final void actionPerformed(ActionEvent evt) {
      verifyForm.saveButtonActionPerformed(evt);
  }
}
