/*
 * Asks the remote signing service to send the OTP by text message, through ASUtils.sendCred with
 * the panel's config and credential type "SMS". The outcome is shown in an information dialog over
 * the panel's frame.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import it.ralvanex.ca.provider.remotesign.ASUtils;

final class SmsButtonListener
  implements ActionListener
{
  private SignaturePanel owner;
  
  SmsButtonListener(SignaturePanel panel)
  {
    this.owner = panel;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    String result = ASUtils.sendCred(this.owner.config, "SMS");
    // An exact "OK" means the message was sent, and a reply ending in the no-credential text means
    // there is no SMS credential. All other replies are reported as an unreachable signing server.
    if (result.equals("OK")) {
    	JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(owner), "A breve ricevera' un sms con all'interno l'OTP da usare per la firma", "Attenzione", JOptionPane.INFORMATION_MESSAGE);
  }
  else if (result.endsWith("KO-no sendable credential"))
  {
	  JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(owner), "L'utente non dispone di una credenziale SMS", "Attenzione", JOptionPane.INFORMATION_MESSAGE);
  		}
  else
  		{
    JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(owner), "Non è stato possibile contattare il server di firma remota", "Attenzione", JOptionPane.INFORMATION_MESSAGE);
  		}
  }
}
