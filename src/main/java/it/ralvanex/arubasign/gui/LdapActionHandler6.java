package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Forwards actions to the LDAP form
final class LdapActionHandler6 implements ActionListener {
    private frmLdap ldap;

    LdapActionHandler6(frmLdap ldap) {
        this.ldap = ldap;
    }
    public final void actionPerformed(ActionEvent event) {
        // Every event from any attached control goes to the down button's handler.
        ldap.downButtonActionPerformed(event);
    }
}
