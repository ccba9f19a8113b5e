package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards this action event to the matching frmCrypt handler.
 */
final class CryptBrowseOutputListener implements ActionListener {
    
    private frmCrypt crypt;
    
    CryptBrowseOutputListener(frmCrypt crypt) { this.crypt=crypt; }
        
    public final void actionPerformed(ActionEvent actionEvent) {
        crypt.ldapButtonActionPerformed(actionEvent);
    }
}
