/*
 * Runnable that creates frmPleaseWait over a new JFrame, registers exit-on-close and then shows
 * it.
 */
package it.ralvanex.arubasign.gui;

import javax.swing.JFrame;

final class PleaseWaitDialogRunner
  implements Runnable {
	
  public final void run() {
    frmPleaseWait dialog = new frmPleaseWait(new JFrame(), true);
    dialog.addWindowListener(new PleaseWaitCloseListener(this));
    dialog.setVisible(true);
  }
  
}
