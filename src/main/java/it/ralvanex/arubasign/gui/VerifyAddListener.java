package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button actions to the verify form's add-signature handler.
 */
final class VerifyAddListener implements ActionListener {

    private frmVerify verify;

    VerifyAddListener(frmVerify verify) {
        this.verify = verify;
    }

    public final void actionPerformed(ActionEvent e) {
        verify.addButtonActionPerformed(e);
    }
    
}
