package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 // Forwards button actions to the encryption form
final class CryptRemoveAllListener implements ActionListener {
    private frmCrypt crypt;

    CryptRemoveAllListener(frmCrypt crypt) {
        this.crypt = crypt;
    }
    public final void actionPerformed(ActionEvent event) {
        // Every event from any attached button goes to the remove-all button's handler on the form.
        crypt.removeAllButtonActionPerformed(event);
    }
}
