/*
 * Action listener that passes each event unchanged to the countersign handler of the frmVerify
 * given at construction.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VerifyCountersignListener implements ActionListener {

    private frmVerify verify;

    VerifyCountersignListener(frmVerify verify) {
        this.verify = verify;
    }

    public final void actionPerformed(ActionEvent e) {
        verify.countersignButtonActionPerformed(e);
    }
    
}
