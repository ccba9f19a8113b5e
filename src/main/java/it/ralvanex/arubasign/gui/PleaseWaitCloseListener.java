/*
 * Closing the please-wait window it listens to stops the whole application through System.exit(0).
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class PleaseWaitCloseListener
  extends WindowAdapter
{
  PleaseWaitCloseListener(PleaseWaitDialogRunner pleaseWaitDialogRunner) {}
  
  @Override
  public final void windowClosing(WindowEvent event)
  {
    System.exit(0);
  }
}
