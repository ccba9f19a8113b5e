package it.ralvanex.arubasign.gui;

import javax.swing.JFrame;

final class TestDialogLauncher implements Runnable
{ 

  /** Lancia la form di test */
  public final void run() 
  {
    test dialog;
    // The modal dialog blocks here until closed, so the window listener must be attached first.
    dialog = new test(new JFrame(), true);
    dialog.addWindowListener(new DialogCloseListener(this));
    dialog.setVisible(true);
    // the hidden owner frame goes too, so nothing keeps the process alive
    dialog.getOwner().dispose();
  }
}
