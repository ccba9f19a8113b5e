/*
 * Forwards each action event from its button to the password dialog's OK handler, passing the
 * event as received.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordOkListener implements ActionListener {
    private frmPassword password;

    PasswordOkListener(frmPassword password) {
        this.password = password;
    }

    @Override
    public final void actionPerformed(final ActionEvent evt) {
        this.password.okButtonActionPerformed(evt);
    }
}
