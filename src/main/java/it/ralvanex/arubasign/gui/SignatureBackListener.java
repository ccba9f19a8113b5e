package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button actions to the signature form's back handler.
 */
final class SignatureBackListener implements ActionListener {

    private frmSignature signature;

    SignatureBackListener(frmSignature signature) {
        this.signature = signature;
    }

    public final void actionPerformed(ActionEvent e) {
        signature.backButtonActionPerformed(e);
    }
    
}
