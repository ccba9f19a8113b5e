package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards this pin-manager button's event to its handler in frmPinManager.
 */
final class PinManagerUnblockPinListener
  implements ActionListener
{
  private frmPinManager manager;
  
  PinManagerUnblockPinListener(frmPinManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.manager.unblockPinRadioActionPerformed(event);
  }
}
