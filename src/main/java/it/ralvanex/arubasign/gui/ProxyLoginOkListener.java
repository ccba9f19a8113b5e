/*
 * Forwards each action event from its button to the proxy login dialog's OK handler, passing the
 * event as received.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProxyLoginOkListener implements ActionListener {
    private frmProxyLogin dialog;

    ProxyLoginOkListener(frmProxyLogin dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent evt) {
        this.dialog.okButtonActionPerformed(evt);
    }
}
