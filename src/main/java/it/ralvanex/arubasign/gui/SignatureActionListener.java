package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button actions to the signature form's login handler.
 */
final class SignatureActionListener implements ActionListener {

    private frmSignature signature;

    SignatureActionListener(frmSignature signature) {
        this.signature = signature;
    }

    public final void actionPerformed(ActionEvent e) {
        signature.nextButtonActionPerformed(e);
    }
    
}
