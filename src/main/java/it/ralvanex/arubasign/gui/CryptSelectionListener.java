package it.ralvanex.arubasign.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Forwards list selection changes to frmCrypt through its synthetic accessor method.
 */
final class CryptSelectionListener implements ListSelectionListener {
    
    private frmCrypt crypt;
    
    CryptSelectionListener(frmCrypt crypt) { this.crypt=crypt; }
        
    public final void valueChanged(ListSelectionEvent listSelectionEvent) {
        frmCrypt.access$1000(crypt, listSelectionEvent);
    }
}
