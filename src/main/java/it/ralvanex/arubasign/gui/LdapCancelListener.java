package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Forwards actions to the LDAP form
final class LdapCancelListener implements ActionListener {
    private frmLdap ldap;

    LdapCancelListener(frmLdap ldap) {
        this.ldap = ldap;
    }
    public final void actionPerformed(ActionEvent event) {
        // Every event from any attached control goes to the cancel button's handler.
        ldap.cancelButtonActionPerformed(event);
    }
}
