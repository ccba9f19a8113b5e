package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Forwards button actions to the decryption form
final class DecryptBrowseSaveListener implements ActionListener {
    private frmDecrypt decrypt;

    DecryptBrowseSaveListener(frmDecrypt decrypt) {
        this.decrypt = decrypt;
    }
    public final void actionPerformed(ActionEvent event) {
        // Every event from any attached button goes to the browse save button's handler on the form.
        decrypt.browseSaveButtonActionPerformed(event);
    }
}
