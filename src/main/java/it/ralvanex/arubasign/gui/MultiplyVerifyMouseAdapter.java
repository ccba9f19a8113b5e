/*
 * Passes each mouse press, not full clicks or releases, on its component to the verification
 * form's file-table handler.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MultiplyVerifyMouseAdapter extends MouseAdapter {
    private frmMultiplyVerify verify;

    MultiplyVerifyMouseAdapter(frmMultiplyVerify verify) {
        this.verify = verify;
    }

    @Override
    public final void mousePressed(final MouseEvent e) {
        this.verify.fileTableMouseClicked(e);
    }
}
