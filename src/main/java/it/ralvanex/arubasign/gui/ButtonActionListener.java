/*
 * Sends each action event to ArubaSignPanel's static closeActionPerformed handler, passing the
 * panel given at construction along with the event.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonActionListener implements ActionListener {

    private ArubaSignPanel panel;

    ButtonActionListener(ArubaSignPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent evt) {
        ArubaSignPanel.closeActionPerformed(this.panel, evt);
    }
}
