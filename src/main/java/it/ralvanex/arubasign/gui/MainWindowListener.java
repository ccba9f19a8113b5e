/*
 * Window listener for the main form. A window close request calls the static
 * ArubaSignMainForm.exit() rather than leaving the frame's default close handling to act alone.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MainWindowListener
  extends WindowAdapter
{
  private ArubaSignMainForm form;
  
  MainWindowListener(ArubaSignMainForm pForm)
  {
    this.form = pForm;
  }
  
  @Override
  public final void windowClosing(WindowEvent event)
  {
    ArubaSignMainForm.exit();
  }
}
