/*
 * Passes every selection change from any attached list, including ones still adjusting, to the
 * LDAP form's endpoint list handler.
 */
package it.ralvanex.arubasign.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// Forwards list selection changes to the LDAP form
final class LdapSelectionHandler implements ListSelectionListener {
    private frmLdap ldap;

    LdapSelectionHandler(frmLdap ldap) {
        this.ldap = ldap;
    }
    public final void valueChanged(ListSelectionEvent event) {
        ldap.endpointListValueChanged(event);
    }
}
