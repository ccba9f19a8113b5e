/*
 * Sends every action event from any attached control to the mark form's button handler, whichever
 * control fired it.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Forwards button actions to the mark form
final class MarkActionHandler implements ActionListener {
    private frmMark mark;

    MarkActionHandler(frmMark mark) {
        this.mark = mark;
    }
    public final void actionPerformed(ActionEvent event) {
        mark.buttonActionPerformed(event);
    }
}
