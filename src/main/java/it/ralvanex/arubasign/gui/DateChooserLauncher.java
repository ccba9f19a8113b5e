/*
 * Opens a modal date chooser owned by a new frame that is never shown; closing the dialog's window
 * exits the JVM.
 */
package it.ralvanex.arubasign.gui;

import javax.swing.JFrame;

final class DateChooserLauncher
  implements Runnable
{
  public final void run()
  {
    frmChooseDate d = new frmChooseDate(new JFrame(), true);
    d.addWindowListener(new ExitOnCloseAdapter(this));
    d.setVisible(true);
  }
}
