/*
 * Action listener that passes each event unchanged to the open handler of the frmVerify given at
 * construction.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VerifyOpenListener implements ActionListener {

    private frmVerify verify;

    VerifyOpenListener(frmVerify verify) {
        this.verify = verify;
    }

    public final void actionPerformed(ActionEvent e) {
        verify.openButtonActionPerformed(e);
    }
    
}
