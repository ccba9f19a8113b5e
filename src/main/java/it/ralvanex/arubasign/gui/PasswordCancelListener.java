/*
 * Forwards each action event from its button to the password dialog's cancel handler, passing the
 * event as received.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordCancelListener implements ActionListener {
    private frmPassword password;

    PasswordCancelListener(frmPassword password) {
        this.password = password;
    }

    @Override
    public final void actionPerformed(final ActionEvent evt) {
        this.password.cancelButtonActionPerformed(evt);
    }
}
