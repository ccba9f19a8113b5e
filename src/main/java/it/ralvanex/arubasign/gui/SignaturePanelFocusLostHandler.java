package it.ralvanex.arubasign.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus-lost events to SignaturePanel through its synthetic accessor method.
 */
final class SignaturePanelFocusLostHandler extends FocusAdapter {
    private SignaturePanel panel;
    
    SignaturePanelFocusLostHandler(SignaturePanel panel ) { 
        this.panel=panel; 
    }
        
    public final void focusLost(FocusEvent evt) {
        SignaturePanel.access$800(panel, evt);
    }
            
}
