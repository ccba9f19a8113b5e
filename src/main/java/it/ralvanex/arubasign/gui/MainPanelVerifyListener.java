package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the owner panel's verify handler.
 */
final class MainPanelVerifyListener implements ActionListener {

    /** The owner panel that created this delegate listener. */
    private ArubaSignPanel owner;

    /**
     * Instantiates a new action listener for the verify action.
     *
     * @param owningPanel the owning panel
     */
    MainPanelVerifyListener(final ArubaSignPanel owningPanel) {
        // Holds the panel reference for as long as the listener stays registered.
        super();
        this.owner = owningPanel;
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */

    public final void actionPerformed(final ActionEvent evt) {
        // forward delegate
        ArubaSignPanel.verifyActionPerformed(this.owner, evt);
    }

}
