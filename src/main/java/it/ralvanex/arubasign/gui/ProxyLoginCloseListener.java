/*
 * Ends the JVM with status 0 when the proxy login dialog is closing; the launcher argument is not
 * kept.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ProxyLoginCloseListener extends WindowAdapter {
    ProxyLoginCloseListener(final ProxyLoginLauncher proxyLoginLauncher) {
    }

    @Override
    public final void windowClosing(final WindowEvent e) {
        System.exit(0);
    }
}
