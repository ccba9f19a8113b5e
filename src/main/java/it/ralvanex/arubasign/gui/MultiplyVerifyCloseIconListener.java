package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the close icon of the multiple verification window to its handler.
 */
final class MultiplyVerifyCloseIconListener implements ActionListener {
    private frmMultiplyVerify verify;

    MultiplyVerifyCloseIconListener(frmMultiplyVerify verify) {
        this.verify = verify;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        this.verify.closeIconButtonActionPerformed(e);
    }
}
