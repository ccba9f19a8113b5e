package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Forwards button actions to the decryption form
final class DecryptOkListener implements ActionListener {
    private frmDecrypt decrypt;

    DecryptOkListener(frmDecrypt decrypt) {
        this.decrypt = decrypt;
    }
    public final void actionPerformed(ActionEvent event) {
        // Every event from any attached button goes to the OK button's handler on the form.
        decrypt.okButtonActionPerformed(event);
    }
}
