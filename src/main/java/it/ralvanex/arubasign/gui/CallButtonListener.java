/*
 * Asks the remote signing service to place a call that carries the OTP, through ASUtils.sendCred
 * with the panel's config and the ARUBACALL credential type. The outcome is reported in an
 * information dialog over the panel's frame.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import it.ralvanex.ca.provider.remotesign.ASUtils;

final class CallButtonListener
  implements ActionListener
{
  private SignaturePanel owner;
  
  CallButtonListener(SignaturePanel panel)
  {
    this.owner = panel;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    String result = ASUtils.sendCred(this.owner.config, "ARUBACALL");
    // Only an exact "OK" counts as success. A reply ending with the no-credential text means the
    // user lacks this credential type, and every other reply is shown as an unreachable signing
    // server.
    if (result.equals("OK")) {
    	JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(owner), "A breve ricevera' una chamata. Le ultime 4 cifre del numero chiamante sono l'OTP da usare per la firma", "Attenzione", JOptionPane.INFORMATION_MESSAGE);
    } else if (result.endsWith("KO-no sendable credential")) {
    	JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(owner), "L'utente non dispone di una credenziale ARUBACALL", "Attenzione", JOptionPane.INFORMATION_MESSAGE);
    		} else {
    JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(owner), "Non è stato possibile contattare il server di firma remota", "Attenzione", JOptionPane.INFORMATION_MESSAGE);
    		}
  }
}
