package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Forwards actions to the LDAP form
final class LdapActionHandler2 implements ActionListener {
    private frmLdap ldap;

    LdapActionHandler2(frmLdap ldap) {
        this.ldap = ldap;
    }
    public final void actionPerformed(ActionEvent event) {
        // Every event from any attached control goes to the cancel button's handler.
        ldap.cancelButtonActionPerformed(event);
    }
}
