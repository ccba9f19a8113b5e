package it.ralvanex.arubasign.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

// Forwards focus-lost events to the LDAP form
final class LdapAttributeFocusListener extends FocusAdapter {
    private frmLdap ldap;

    LdapAttributeFocusListener(frmLdap ldap) {
        this.ldap = ldap;
    }
    @Override
    public final void focusLost(FocusEvent event) {
        // Every focus-lost event from any attached component goes to the attribute field's handler.
        ldap.attributeFieldFocusLost(event);
    }
}
