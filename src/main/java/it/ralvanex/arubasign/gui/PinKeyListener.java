/*
 * Key listener on the PIN field. Its keyPressed is empty, so key presses there have no extra
 * effect.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PinKeyListener
  extends KeyAdapter
{
  private SignaturePanel owner;
  
  PinKeyListener(SignaturePanel panel)
  {
    this.owner = panel;
  }
  
  @Override
  public final void keyPressed(KeyEvent event) {}
}
