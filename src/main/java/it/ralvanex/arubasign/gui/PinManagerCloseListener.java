/*
 * Closing the PIN manager window it listens to terminates the JVM through System.exit(0).
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class PinManagerCloseListener
  extends WindowAdapter
{
  PinManagerCloseListener(PinManagerDialogRunner pinManagerDialogRunner) {}
  
  @Override
  public final void windowClosing(WindowEvent event)
  {
    System.exit(0);
  }
}
