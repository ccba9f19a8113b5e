/*
 * Runnable that shows frmPinManager on a new JFrame owner with a null third argument, and exits
 * the JVM on window close.
 */
package it.ralvanex.arubasign.gui;

import javax.swing.JFrame;

final class PinManagerDialogRunner
  implements Runnable
{
  public final void run()
  {
    frmPinManager dialog = new frmPinManager(new JFrame(), true, null);
    dialog.addWindowListener(new PinManagerCloseListener(this));
    dialog.setVisible(true);
  }
}
