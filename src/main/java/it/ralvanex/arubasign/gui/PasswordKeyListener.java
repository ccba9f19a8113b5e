/*
 * Forwards key presses on the password field to frmPassword.passwordFieldKeyPressed, so that
 * dialog decides what each key does.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PasswordKeyListener
  extends KeyAdapter
{
  private frmPassword password;
  
  PasswordKeyListener(frmPassword password)
  {
    this.password = password;
  }
  
  @Override
  public final void keyPressed(KeyEvent event)
  {
    this.password.passwordFieldKeyPressed(event);
  }
}
