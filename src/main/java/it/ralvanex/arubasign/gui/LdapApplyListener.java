package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Forwards actions to the LDAP form
final class LdapApplyListener implements ActionListener {
    private frmLdap ldap;

    LdapApplyListener(frmLdap ldap) {
        this.ldap = ldap;
    }
    public final void actionPerformed(ActionEvent event) {
        // Every event from any attached control goes to the apply button's handler.
        ldap.applyButtonActionPerformed(event);
    }
}
