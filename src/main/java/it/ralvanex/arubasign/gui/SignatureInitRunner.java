/*
 * Runs the signature form's initialize step. If that step throws, the exception is logged at
 * SEVERE and its message is shown as an error on the same form.
 */
package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.utils.logging.ArubaSignLogger;

import java.util.logging.Level;

final class SignatureInitRunner implements Runnable {

    private frmSignature signature;

    SignatureInitRunner(frmSignature signature) {
        this.signature = signature;
    }

    public final void run() {
        try {
            signature.initialize();
        } catch (Exception e) {
            ArubaSignLogger.get().log(Level.SEVERE, null, e);
            signature.showError(e.getMessage());
        }
    }
}
