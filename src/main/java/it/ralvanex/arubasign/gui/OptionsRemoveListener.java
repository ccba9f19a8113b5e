/*
 * Forwards each action event from its button to the options dialog's remove handler, passing the
 * event as received.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionsRemoveListener implements ActionListener {
    private frmOpzioni options;

    OptionsRemoveListener(frmOpzioni options) {
        this.options = options;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        this.options.removeButtonActionPerformed(e);
    }
}
