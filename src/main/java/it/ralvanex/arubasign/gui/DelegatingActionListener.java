/*
 * Forwards each action event to the static decryptActionPerformed handler on ArubaSignPanel,
 * passing along the panel given at construction.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DelegatingActionListener implements ActionListener {

    private ArubaSignPanel panel;

    DelegatingActionListener(ArubaSignPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent evt) {
        ArubaSignPanel.decryptActionPerformed(this.panel, evt);
    }
}
