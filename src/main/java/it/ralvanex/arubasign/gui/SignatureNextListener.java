package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button actions to the signature form's next-step handler.
 */
final class SignatureNextListener implements ActionListener {

    private frmSignature signature;

    SignatureNextListener(frmSignature signature) {
        this.signature = signature;
    }

    public final void actionPerformed(ActionEvent e) {
        signature.nextButtonActionPerformed(e);
    }
    
}
