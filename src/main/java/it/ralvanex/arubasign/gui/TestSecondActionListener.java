package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards a second action event to the test form to its handler.
 */
final class TestSecondActionListener implements ActionListener {
    private test testForm;
    
    TestSecondActionListener(test testForm) {
      this.testForm = testForm;
    }

    public final void actionPerformed(ActionEvent evt) {
      testForm.closeButtonActionPerformed(evt);
    }
  }
