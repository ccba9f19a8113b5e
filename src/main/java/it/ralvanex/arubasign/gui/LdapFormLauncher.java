package it.ralvanex.arubasign.gui;

import javax.swing.JFrame;

final class LdapFormLauncher implements Runnable {

    public final void run() {
        // Modal form owned by a new hidden frame, with null as the third argument.
        frmLdap ldap = new frmLdap(new JFrame(), true, null);
        // Closing this window ends the whole process rather than just disposing the form.
        ldap.addWindowListener(new LdapWindowCloseHandler(this));
        ldap.setVisible(true);
    }
}
