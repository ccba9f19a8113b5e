/*
 * Input-method listener on the PIN field. Both callbacks are empty, so composed text and caret
 * changes from input methods trigger nothing here.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;

final class PinInputMethodListener
  implements InputMethodListener
{
  private SignaturePanel owner;
  
  PinInputMethodListener(SignaturePanel panel)
  {
    this.owner = panel;
  }
  
  @Override
  public final void caretPositionChanged(InputMethodEvent event) {}
  
  @Override
  public final void inputMethodTextChanged(InputMethodEvent event) {}
}
