package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 // Forwards button actions to the encryption form
final class CryptEncryptListener implements ActionListener {
    private frmCrypt crypt;

    CryptEncryptListener(frmCrypt crypt) {
        this.crypt = crypt;
    }
    public final void actionPerformed(ActionEvent event) {
        // Every event from any attached button goes to the encrypt button's handler on the form.
        crypt.encryptButtonActionPerformed(event);
    }
}
