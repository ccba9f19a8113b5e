/*
 * Keeps one SignaturePanel and sends every action event, from whichever component it is registered
 * on, unchanged to pinFieldActionPerformed.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to SignaturePanel to its handler.
 */
final class SignaturePanelActionForwarder implements ActionListener {
    
    private SignaturePanel panel;
    
    SignaturePanelActionForwarder(SignaturePanel panel) { this.panel=panel; }
        
    public final void actionPerformed(ActionEvent actionEvent) {
        panel.pinFieldActionPerformed(actionEvent);
    }
}
