package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.utils.ConfigParameter;

import javax.swing.JFrame;

final class LdapFormLauncher implements Runnable {

    public final void run() {
        // Modal form owned by a new hidden frame, on the user's settings.
        frmLdap ldap = new frmLdap(new JFrame(), true, new ConfigParameter(1));
        // Closing this window ends the whole process rather than just disposing the form.
        ldap.addWindowListener(new LdapWindowCloseHandler(this));
        ldap.setVisible(true);
    }
}
