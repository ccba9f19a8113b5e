/*
 * Keeps the frmPassword given at construction and passes each event to it unchanged, so that
 * dialog alone decides what the button does.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the smart card button's action event to frmPassword.
 */
final class PasswordSmartCardListener
  implements ActionListener
{
  private frmPassword password;
  
  PasswordSmartCardListener(frmPassword password)
  {
    this.password = password;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.password.smartCardButtonActionPerformed(event);
  }
}
