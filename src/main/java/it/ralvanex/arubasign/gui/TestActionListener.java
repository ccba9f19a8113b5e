package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the test form to its handler.
 */
final class TestActionListener implements ActionListener
{
  private test testForm;
  
  TestActionListener(test testForm)
  {
    this.testForm = testForm;
  }
  
  public final void actionPerformed(ActionEvent evt)
  {
    testForm.openButtonActionPerformed(evt);
  }
}
