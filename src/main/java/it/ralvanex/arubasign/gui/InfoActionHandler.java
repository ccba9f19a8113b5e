/*
 * Routes every action event from any attached control to the info form's guide button handler,
 * whatever its source.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Forwards button actions to the info form
final class InfoActionHandler implements ActionListener {
    private frmInfo info;

    InfoActionHandler(frmInfo info) {
        this.info = info;
    }
    public final void actionPerformed(ActionEvent event) {
        info.guideButtonActionPerformed(event);
    }
}
