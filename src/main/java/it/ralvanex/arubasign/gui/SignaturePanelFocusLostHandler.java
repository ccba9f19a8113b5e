/*
 * Only focusLost is overridden, so gaining focus is ignored and every loss of focus reaches
 * pinFieldFocusLost on the panel given at construction.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus-lost events to SignaturePanel to its handler.
 */
final class SignaturePanelFocusLostHandler extends FocusAdapter {
    private SignaturePanel panel;
    
    SignaturePanelFocusLostHandler(SignaturePanel panel ) { 
        this.panel=panel; 
    }
        
    public final void focusLost(FocusEvent evt) {
        panel.pinFieldFocusLost(evt);
    }
            
}
