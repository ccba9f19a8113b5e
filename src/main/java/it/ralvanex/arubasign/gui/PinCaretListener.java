/*
 * Enables the signature frame's Next button only while the PIN field is non-empty. The check runs
 * again on every caret move, which both typing and deleting cause.
 */
package it.ralvanex.arubasign.gui;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class PinCaretListener
  implements CaretListener
{
  private SignaturePanel owner;
  
  PinCaretListener(SignaturePanel panel)
  {
    this.owner = panel;
  }
  
  @Override
  public final void caretUpdate(CaretEvent event)
  {
    if ((this.owner.pinField.getPassword() != null) && (this.owner.pinField.getPassword().length > 0)) {
      this.owner.getSignatureFrame().getNextButton().setEnabled(true);
    } else {
      this.owner.getSignatureFrame().getNextButton().setEnabled(false);
    }
  }
}
