/*
 * Sends each key press on its component to the proxy login dialog's password-field handler; typed
 * and released keys are ignored.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ProxyLoginKeyAdapter extends KeyAdapter {
    private frmProxyLogin dialog;

    ProxyLoginKeyAdapter(frmProxyLogin dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void keyPressed(final KeyEvent e) {
        this.dialog.passwordFieldKeyPressed(e);
    }
}
