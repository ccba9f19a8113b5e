package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the close button of the multiple verification window to its handler.
 */
final class MultiplyVerifyCloseButtonListener implements ActionListener {
    private frmMultiplyVerify verify;

    MultiplyVerifyCloseButtonListener(frmMultiplyVerify verify) {
        this.verify = verify;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        this.verify.closeButtonActionPerformed(e);
    }
}
