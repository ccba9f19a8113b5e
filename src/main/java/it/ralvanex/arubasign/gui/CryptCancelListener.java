package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 // Forwards button actions to the encryption form
final class CryptCancelListener implements ActionListener {
    private frmCrypt crypt;

    CryptCancelListener(frmCrypt crypt) {
        this.crypt = crypt;
    }
    public final void actionPerformed(ActionEvent event) {
        // Every event from any attached button goes to the cancel button's handler on the form.
        crypt.cancelButtonActionPerformed(event);
    }
}
