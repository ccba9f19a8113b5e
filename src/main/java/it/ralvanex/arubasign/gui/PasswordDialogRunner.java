/*
 * Runnable that builds frmPassword on a fresh JFrame owner with ConfigParameter(1). It registers
 * exit-on-close before showing the dialog.
 */
package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.utils.ConfigParameter;

import javax.swing.JFrame;

final class PasswordDialogRunner
  implements Runnable
{
  public final void run()
  {
    frmPassword dialog = new frmPassword(new JFrame(), true, new ConfigParameter(1));
    dialog.addWindowListener(new PasswordCloseListener(this));
    dialog.setVisible(true);
  }
}
