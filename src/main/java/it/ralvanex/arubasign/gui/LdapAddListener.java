package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Forwards actions to the LDAP form
final class LdapAddListener implements ActionListener {
    private frmLdap ldap;

    LdapAddListener(frmLdap ldap) {
        this.ldap = ldap;
    }
    public final void actionPerformed(ActionEvent event) {
        // Every event from any control this listener is attached to goes to the add button's
        // handler.
        ldap.addButtonActionPerformed(event);
    }
}
