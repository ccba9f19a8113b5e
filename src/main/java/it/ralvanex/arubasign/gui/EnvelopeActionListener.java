/*
 * Keeps the panel consistent with the chosen envelope type. The P7M CAdES type enables the format
 * combo only when a timestamp is requested, hides the graphic/invisible signature choice and makes
 * the output name end in .p7m. Any other type disables the combo, shows the choice and drops the
 * suffix.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnvelopeActionListener
  implements ActionListener
{
  private SignaturePanel owner;
  
  EnvelopeActionListener(SignaturePanel panel)
  {
    this.owner = panel;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    String s = this.owner.fileField.getText();
    if (this.owner.envelopeTypeCombo.getSelectedItem().toString().equals("Busta Crittografica P7M (CAdES)"))
    {
      if (this.owner.timestampBox.isSelected()) {
        this.owner.formatCombo.setEnabled(true);
      } else {
        this.owner.formatCombo.setEnabled(false);
      }
      this.owner.graphicRadio.setVisible(false);
      this.owner.invisibleRadio.setVisible(false);
      // Appending is skipped when the suffix is already there, so repeated selections don't
      // produce doc.pdf.p7m.p7m.
      if (!s.endsWith(".p7m")) {
        this.owner.fileField.setText(s + ".p7m");
      }
    }
    else
    {
      this.owner.formatCombo.setEnabled(false);
      this.owner.graphicRadio.setVisible(true);
      this.owner.invisibleRadio.setVisible(true);
      if (s.endsWith(".p7m"))
      {
        // Strips the last .p7m, so doc.pdf.p7m becomes doc.pdf. Because endsWith already matched,
        // the index is never -1 here.
        int in = s.lastIndexOf(".p7m");
        if (in != -1)
        {
          this.owner.fileField.setText(s.substring(0, in));
        }
      }
    }
  }
}
