/*
 * Forwards each action event from its button to the options dialog's cancel handler, passing the
 * event as received.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionsCancelListener implements ActionListener {
    private frmOpzioni options;

    OptionsCancelListener(frmOpzioni options) {
        this.options = options;
    }

    @Override
    public final void actionPerformed(final ActionEvent evt) {
        this.options.cancelButtonActionPerformed(evt);
    }
}
