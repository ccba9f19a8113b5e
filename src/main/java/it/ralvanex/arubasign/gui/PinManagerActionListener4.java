package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards this pin-manager button's event to frmPinManager.access$300.
 */
final class PinManagerActionListener4
  implements ActionListener
{
  private frmPinManager manager;
  
  PinManagerActionListener4(frmPinManager managerP)
  {
    this.manager = managerP;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    frmPinManager.access$300(this.manager, event);
  }
}
