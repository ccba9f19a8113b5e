package it.ralvanex.arubasign.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

// Forwards focus-lost events to the LDAP form
final class LdapBaseFocusListener extends FocusAdapter {
    private frmLdap ldap;

    LdapBaseFocusListener(frmLdap ldap) {
        this.ldap = ldap;
    }
    @Override
    public final void focusLost(FocusEvent event) {
        // Every focus-lost event from any attached component goes to the base field's handler.
        ldap.baseFieldFocusLost(event);
    }
}
