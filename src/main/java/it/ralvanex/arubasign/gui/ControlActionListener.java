/*
 * Sends each action event to ArubaSignPanel's static optionsActionPerformed handler, together with
 * the panel supplied at construction.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ControlActionListener implements ActionListener {

    private ArubaSignPanel panel;

    ControlActionListener(ArubaSignPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent evt) {
        ArubaSignPanel.optionsActionPerformed(this.panel, evt);
    }
}
