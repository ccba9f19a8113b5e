/*
 * Closing the window it is attached to terminates the whole JVM with System.exit(0).
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class PasswordCloseListener
  extends WindowAdapter
{
  PasswordCloseListener(PasswordDialogRunner passwordDialogRunner) {}
  
  @Override
  public final void windowClosing(WindowEvent event)
  {
    System.exit(0);
  }
}
