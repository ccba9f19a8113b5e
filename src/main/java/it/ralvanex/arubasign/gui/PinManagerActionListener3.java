package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards this pin-manager button's event to frmPinManager.access$200.
 */
final class PinManagerActionListener3
  implements ActionListener
{
  private frmPinManager manager;
  
  PinManagerActionListener3(frmPinManager managerP)
  {
    this.manager = managerP;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    frmPinManager.access$200(this.manager, event);
  }
}
