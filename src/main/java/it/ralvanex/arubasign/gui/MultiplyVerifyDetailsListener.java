package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the details button of the multiple verification window to its handler.
 */
final class MultiplyVerifyDetailsListener implements ActionListener {
    private frmMultiplyVerify verify;

    MultiplyVerifyDetailsListener(frmMultiplyVerify verify) {
        this.verify = verify;
    }

    @Override
    public final void actionPerformed(final ActionEvent evt) {
        this.verify.detailsButtonActionPerformed(evt);
    }
}
