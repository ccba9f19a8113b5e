/*
 * Holds one frmSignature and passes each event unchanged to its closeIconButtonActionPerformed, so
 * all the handling stays in the form.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button actions to the signature form's close-icon handler.
 */
final class SignatureCloseIconListener implements ActionListener {

    private frmSignature signature;

    SignatureCloseIconListener(frmSignature signature) {
        this.signature = signature;
    }

    public final void actionPerformed(ActionEvent e) {
        signature.closeIconButtonActionPerformed(e);
    }
    
}
