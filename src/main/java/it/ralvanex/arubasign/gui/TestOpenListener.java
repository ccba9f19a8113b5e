package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the test form to its handler.
 */
final class TestOpenListener implements ActionListener
{
  private test testForm;
  
  TestOpenListener(test testForm)
  {
    this.testForm = testForm;
  }
  
  public final void actionPerformed(ActionEvent evt)
  {
    testForm.openButtonActionPerformed(evt);
  }
}
