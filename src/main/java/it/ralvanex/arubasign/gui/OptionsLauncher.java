/*
 * Opens an options dialog on a fresh JFrame with a null third argument, and makes closing it exit
 * the JVM.
 */
package it.ralvanex.arubasign.gui;

import javax.swing.JFrame;

final class OptionsLauncher implements Runnable {
    @Override
    public final void run() {
        final frmOpzioni frmOpzioni = new frmOpzioni(new JFrame(), true, null);
        frmOpzioni.addWindowListener(new OptionsCloseListener(this));
        frmOpzioni.setVisible(true);
    }
}
