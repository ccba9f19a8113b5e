package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Forwards button actions to the decryption form
final class DecryptCloseIconListener implements ActionListener {
    private frmDecrypt decrypt;

    DecryptCloseIconListener(frmDecrypt decrypt) {
        this.decrypt = decrypt;
    }
    public final void actionPerformed(ActionEvent event) {
        // Every event from any attached button goes to the close icon button's handler on the form.
        decrypt.closeIconButtonActionPerformed(event);
    }
}
