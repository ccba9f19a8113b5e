/*
 * Opens a proxy login dialog on a fresh JFrame with an empty string and nulls for the rest, and
 * makes closing it exit the JVM.
 */
package it.ralvanex.arubasign.gui;

import javax.swing.JFrame;

final class ProxyLoginLauncher implements Runnable {
    @Override
    public final void run() {
        final frmProxyLogin dialog = new frmProxyLogin(new JFrame(), true, null, "", null, null);
        dialog.addWindowListener(new ProxyLoginCloseListener(this));
        dialog.setVisible(true);
    }
}
