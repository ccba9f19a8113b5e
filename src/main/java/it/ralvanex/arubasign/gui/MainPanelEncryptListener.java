/*
 * Sends each action event to ArubaSignPanel's static encryptActionPerformed handler, together with
 * the panel supplied at construction.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainPanelEncryptListener implements ActionListener {

    private ArubaSignPanel panel;

    MainPanelEncryptListener(ArubaSignPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent evt) {
        ArubaSignPanel.encryptActionPerformed(this.panel, evt);
    }
}
