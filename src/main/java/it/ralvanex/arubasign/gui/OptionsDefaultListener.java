/*
 * Forwards each action event from its button to the options dialog's default-values handler,
 * passing the event as received.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionsDefaultListener implements ActionListener {
    private frmOpzioni options;

    OptionsDefaultListener(frmOpzioni options) {
        this.options = options;
    }

    @Override
    public final void actionPerformed(final ActionEvent evt) {
        this.options.defaultButtonActionPerformed(evt);
    }
}
