package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards this pin-manager button's event to its handler in frmPinManager.
 */
final class PinManagerActionListener1
  implements ActionListener
{
  private frmPinManager manager;
  
  PinManagerActionListener1(frmPinManager managerP)
  {
    this.manager = managerP;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.manager.changePinRadioActionPerformed(event);
  }
}
