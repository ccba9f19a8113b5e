package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards a second action event to the test form to its handler.
 */
final class TestCloseListener implements ActionListener {
    private test testForm;
    
    TestCloseListener(test testForm) {
      this.testForm = testForm;
    }

    public final void actionPerformed(ActionEvent evt) {
      testForm.closeButtonActionPerformed(evt);
    }
  }
