/*
 * Forwards each action event from its button to the mark form's save handler, passing the event as
 * received.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MarkSaveListener implements ActionListener {
    private frmMark mark;

    MarkSaveListener(frmMark mark) {
        this.mark = mark;
    }

    @Override
    public final void actionPerformed(final ActionEvent evt) {
        this.mark.saveButtonActionPerformed(evt);
    }
}
