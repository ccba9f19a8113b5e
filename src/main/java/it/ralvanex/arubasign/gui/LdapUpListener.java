package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Forwards actions to the LDAP form
final class LdapUpListener implements ActionListener {
    private frmLdap ldap;

    LdapUpListener(frmLdap ldap) {
        this.ldap = ldap;
    }
    public final void actionPerformed(ActionEvent event) {
        // Every event from any attached control goes to the up button's handler.
        ldap.upButtonActionPerformed(event);
    }
}
