/*
 * Adapts the PIN and OTP controls to the certificate picked in the panel's combo box. For a
 * certificate whose public alias starts with "AS", a session in the config supplies the PIN and
 * hides the OTP controls; without one, GuiConfig's extended-auth flag shows or hides them. Any
 * other selection clears and re-enables the PIN field.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import it.ralvanex.ca.x509.X509Verify;

final class CertComboListener
  implements ActionListener
{
  private SignaturePanel owner;
  
  CertComboListener(SignaturePanel panel)
  {
    this.owner = panel;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    System.out.println(event.getActionCommand());
    // Reacts only to the combo's selection-change command and ignores other action commands.
    if (event.getActionCommand().equals("comboBoxChanged"))
    {
      X509Verify certificate = (X509Verify)this.owner.certCombo.getSelectedItem();
      if ((certificate != null) && (certificate.getPublicAlias().startsWith("AS"))) {
        if ((this.owner.config != null) && (this.owner.config.getCnssession() != null))
        {
          // The session's temporary OTP goes into the PIN field and the field is locked, so the
          // user does not type it.
          this.owner.pinField.setText(this.owner.config.getCnssession().getTmp_otp());
          this.owner.pinField.setEnabled(false);
          this.owner.smsButton.setVisible(false);
          this.owner.callButton.setVisible(false);
          this.owner.otpLabel.setVisible(false);
        }
        else if (!GuiConfig.getInstance().getEnableExtendAuth().equals("true"))
        {
          this.owner.smsButton.setVisible(false);
          this.owner.callButton.setVisible(false);
          this.owner.otpLabel.setVisible(false);
        }
        else
        {
          this.owner.smsButton.setVisible(true);
          this.owner.callButton.setVisible(true);
          this.owner.otpLabel.setVisible(true);
        }
      }
      else
      {
        // A non-"AS" certificate or a null selection gets an empty, editable PIN field, while the
        // OTP buttons keep whatever visibility they had.
        this.owner.pinField.setText("");
        this.owner.pinField.setEnabled(true);
      }
    }
  }
}
