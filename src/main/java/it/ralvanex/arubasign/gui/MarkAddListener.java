/*
 * Forwards each action event from its button to the mark form's add handler, passing the event as
 * received.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MarkAddListener implements ActionListener {
    private frmMark mark;

    MarkAddListener(frmMark mark) {
        this.mark = mark;
    }

    @Override
    public final void actionPerformed(final ActionEvent evt) {
        this.mark.addButtonActionPerformed(evt);
    }
}
