/*
 * Forwards each action event from its button to the mark form's remove handler, passing the event
 * as received.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MarkRemoveListener implements ActionListener {
    private frmMark mark;

    MarkRemoveListener(frmMark mark) {
        this.mark = mark;
    }

    @Override
    public final void actionPerformed(final ActionEvent evt) {
        this.mark.removeButtonActionPerformed(evt);
    }
}
