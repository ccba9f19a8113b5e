package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 // Forwards button actions to the encryption form
final class CryptActionHandler2 implements ActionListener {
    private frmCrypt crypt;

    CryptActionHandler2(frmCrypt crypt) {
        this.crypt = crypt;
    }
    public final void actionPerformed(ActionEvent event) {
        // Every event from any attached button goes to the second button's handler on the form.
        crypt.encryptButtonActionPerformed(event);
    }
}
