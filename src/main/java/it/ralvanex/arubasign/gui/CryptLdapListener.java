/*
 * Action listener that holds one frmCrypt and passes every event unchanged to its
 * ldapButtonActionPerformed, keeping no other state.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CryptLdapListener implements ActionListener {
    
    private frmCrypt crypt;
    
    CryptLdapListener(frmCrypt crypt) { this.crypt=crypt; }
        
    public final void actionPerformed(ActionEvent actionEvent) {
        crypt.ldapButtonActionPerformed(actionEvent);
    }
}
