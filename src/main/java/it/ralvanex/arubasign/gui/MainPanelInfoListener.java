/*
 * Sends each action event to ArubaSignPanel's static infoActionPerformed handler, together with
 * the panel supplied at construction.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainPanelInfoListener implements ActionListener {

    private ArubaSignPanel panel;

    MainPanelInfoListener(ArubaSignPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent evt) {
        ArubaSignPanel.infoActionPerformed(this.panel, evt);
    }
}
