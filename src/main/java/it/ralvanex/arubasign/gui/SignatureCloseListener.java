package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button actions to the signature form's close handler.
 */
final class SignatureCloseListener implements ActionListener {

    private frmSignature signature;

    SignatureCloseListener(frmSignature signature) {
        this.signature = signature;
    }

    public final void actionPerformed(ActionEvent e) {
        signature.closeButtonActionPerformed(e);
    }
    
}
