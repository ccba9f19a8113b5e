package it.ralvanex.arubasign.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

// Forwards focus-lost events to the LDAP form
final class LdapDescriptionFocusListener extends FocusAdapter {
    private frmLdap ldap;

    LdapDescriptionFocusListener(frmLdap ldap) {
        this.ldap = ldap;
    }
    @Override
    public final void focusLost(FocusEvent event) {
        // Every focus-lost event from any attached component goes to the description field's handler.
        ldap.descriptionFieldFocusLost(event);
    }
}
