/*
 * Property-change listener attached to the envelope-type combo. Its handler is empty, so property
 * changes on the combo have no effect here.
 */
package it.ralvanex.arubasign.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class EnvelopePropertyListener
  implements PropertyChangeListener
{
  private SignaturePanel owner;
  
  EnvelopePropertyListener(SignaturePanel panel)
  {
    this.owner = panel;
  }
  
  @Override
  public final void propertyChange(PropertyChangeEvent event) {}
}
