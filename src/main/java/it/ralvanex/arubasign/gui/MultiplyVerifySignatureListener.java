package it.ralvanex.arubasign.gui;

import it.ralvanex.cms.Signer;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Opens the signature form on a verified file when the verification form asks to add a signature
 * or to countersign.
 */
final class MultiplyVerifySignatureListener implements FileActionHandler {
    private frmMultiplyVerify verify;

    MultiplyVerifySignatureListener(frmMultiplyVerify verify) {
        this.verify = verify;
    }

    @Override
    public final void showSignature(final int signatureStatus, final File[] inputs, final Signer selectedSigner) {
        // Status 0 shows nothing; any other status opens the dialog with the window's config and
        // store.
        if (signatureStatus != 0) {
            try {
                final frmSignature dialogSignature = new frmSignature(inputs, this.verify.config, this.verify.store,
                        signatureStatus, selectedSigner, null);
                dialogSignature.setVisible(true);
            } catch (Exception ex) {
                Logger.getLogger(frmMultiplyVerify.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
