/*
 * Forwards each action event from its button to the proxy login dialog's cancel handler, passing
 * the event as received.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProxyLoginCancelListener implements ActionListener {
    private frmProxyLogin dialog;

    ProxyLoginCancelListener(frmProxyLogin dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent evt) {
        this.dialog.cancelButtonActionPerformed(evt);
    }
}
