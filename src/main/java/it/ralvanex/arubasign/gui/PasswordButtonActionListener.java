/*
 * Forwards an action event unchanged to closeIconButtonActionPerformed on the frmPassword it was
 * built with, so the handling stays inside that dialog.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordButtonActionListener
  implements ActionListener
{
  private frmPassword password;
  
  PasswordButtonActionListener(frmPassword password)
  {
    this.password = password;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.password.closeIconButtonActionPerformed(event);
  }
}
