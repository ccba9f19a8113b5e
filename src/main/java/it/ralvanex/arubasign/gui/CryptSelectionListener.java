/*
 * Every change is passed on, including the intermediate events fired while a drag is still
 * adjusting the selection. No filtering on getValueIsAdjusting happens here.
 */
package it.ralvanex.arubasign.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Forwards list selection changes to frmCrypt to its handler.
 */
final class CryptSelectionListener implements ListSelectionListener {
    
    private frmCrypt crypt;
    
    CryptSelectionListener(frmCrypt crypt) { this.crypt=crypt; }
        
    public final void valueChanged(ListSelectionEvent listSelectionEvent) {
        crypt.recipientListValueChanged(listSelectionEvent);
    }
}
