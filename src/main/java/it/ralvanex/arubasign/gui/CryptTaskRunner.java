/*
 * Runnable that runs the certificate search of one frmCrypt and then hides the wait dialog of that
 * frame's worker.
 */
package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.utils.logging.ArubaSignLogger;

import java.util.logging.Level;

import javax.swing.JOptionPane;

final class CryptTaskRunner
  implements Runnable
{
  private frmCrypt crypt;

  CryptTaskRunner(frmCrypt crypt)
  {
    this.crypt = crypt;
  }

  public final void run()
  {
    try
    {
      this.crypt.searchCertificates();
      this.crypt.worker.hideWaitDialog();
    } catch (Throwable e) {
      System.out.println(e.getMessage());
      ArubaSignLogger.get().log(Level.SEVERE, null, e);
      this.crypt.worker.hideWaitDialog();
      JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), e.getMessage(), "Errore", JOptionPane.ERROR_MESSAGE);
    }
  }
}
