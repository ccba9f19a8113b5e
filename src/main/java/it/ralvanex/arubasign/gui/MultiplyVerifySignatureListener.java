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
    public final void showSignature(final int action, final File[] inputs, final Signer selectedSigner) {
        // Action 0 shows nothing; any other action opens the dialog with the window's config and
        // store.
        if (action != 0) {
            try {
                final frmSignature dialogSignature = new frmSignature(inputs, this.verify.config, this.verify.store,
                        action, selectedSigner, null);
                dialogSignature.setVisible(true);
            } catch (Exception ex) {
                Logger.getLogger(frmMultiplyVerify.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
