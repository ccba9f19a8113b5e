/*
 * Sends every click on any attached component to the form's smart-card radio handler; MouseAdapter
 * leaves all other mouse events as no-ops.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

 // Forwards mouse clicks to the decryption form
final class DecryptMouseHandler extends MouseAdapter {
    private frmDecrypt decrypt;

    DecryptMouseHandler(frmDecrypt decrypt) {
        this.decrypt = decrypt;
    }
    @Override
    public final void mouseClicked(MouseEvent event) {
        decrypt.smartCardRadioMouseClicked(event);
    }
}
