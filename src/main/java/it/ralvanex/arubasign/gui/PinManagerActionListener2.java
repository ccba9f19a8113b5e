package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards this pin-manager button's event to frmPinManager.access$100.
 */
final class PinManagerActionListener2
  implements ActionListener
{
  private frmPinManager manager;
  
  PinManagerActionListener2(frmPinManager managerP)
  {
    this.manager = managerP;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    frmPinManager.access$100(this.manager, event);
  }
}
