/*
 * Sends each action event to ArubaSignPanel's static cardManagerActionPerformed handler, together
 * with the panel this listener was built with.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainPanelCardManagerListener implements ActionListener {

    private ArubaSignPanel panel;

    MainPanelCardManagerListener(ArubaSignPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent evt) {
        ArubaSignPanel.cardManagerActionPerformed(this.panel, evt);
    }
}
