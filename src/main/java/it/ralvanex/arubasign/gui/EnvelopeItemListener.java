/*
 * Item listener on the envelope-type combo. Its handler is empty, so item selection changes
 * trigger nothing here.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class EnvelopeItemListener
  implements ItemListener
{
  private SignaturePanel owner;
  
  EnvelopeItemListener(SignaturePanel panel)
  {
    this.owner = panel;
  }
  
  @Override
  public final void itemStateChanged(ItemEvent event) {}
}
