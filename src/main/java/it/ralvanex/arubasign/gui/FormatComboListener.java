/*
 * Action listener for the timestamp format combo. Its handler is empty, so picking P7M or TSD
 * triggers nothing immediately.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FormatComboListener
  implements ActionListener
{
  private SignaturePanel owner;
  
  FormatComboListener(SignaturePanel panel)
  {
    this.owner = panel;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event) {}
}
