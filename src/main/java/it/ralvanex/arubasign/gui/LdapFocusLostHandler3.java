package it.ralvanex.arubasign.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

// Forwards focus-lost events to the LDAP form
final class LdapFocusLostHandler3 extends FocusAdapter {
    private frmLdap ldap;

    LdapFocusLostHandler3(frmLdap ldap) {
        this.ldap = ldap;
    }
    @Override
    public final void focusLost(FocusEvent event) {
        // Every focus-lost event from any attached component goes to the host field's handler.
        ldap.hostFieldFocusLost(event);
    }
}
