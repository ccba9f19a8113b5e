/*
 * Enables the format combo exactly when the envelope is the P7M CAdES type and the timestamp box
 * is ticked. This mirrors EnvelopeActionListener, so a change to either control leaves the same
 * state.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TimestampListener
  implements ActionListener
{
  private SignaturePanel owner;
  
  TimestampListener(SignaturePanel panel)
  {
    this.owner = panel;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event) {
	  if (owner.envelopeTypeCombo.getSelectedItem().toString().equals("Busta Crittografica P7M (CAdES)")) {
			if (owner.timestampBox.isSelected()) {
				owner.formatCombo.setEnabled(true);
			} else {
				owner.formatCombo.setEnabled(false);
			}
		} else {
			owner.formatCombo.setEnabled(false);
		}
  }
}
