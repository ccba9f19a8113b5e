/*
 * Action listener on the graphic-signature radio button. Its handler is empty, so selecting the
 * button only changes the button group's state.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GraphicSignatureListener
  implements ActionListener
{
  private SignaturePanel owner;
  
  GraphicSignatureListener(SignaturePanel panel)
  {
    this.owner = panel;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event) {}
}
