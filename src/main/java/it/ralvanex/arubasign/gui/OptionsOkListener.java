/*
 * Forwards each action event from its button to the options dialog's OK handler, passing the event
 * as received.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionsOkListener implements ActionListener {
    private frmOpzioni options;

    OptionsOkListener(frmOpzioni options) {
        this.options = options;
    }

    @Override
    public final void actionPerformed(final ActionEvent evt) {
        this.options.okButtonActionPerformed(evt);
    }
}
