/*
 * Only presses are overridden, so the recipient handler runs as soon as the mouse button goes
 * down. Releases and clicks are ignored.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse presses to frmCrypt to its handler.
 */
final class CryptMouseAdapter extends MouseAdapter {
    
    private frmCrypt crypt;
    
    CryptMouseAdapter(frmCrypt crypt) {
        this.crypt = crypt;
    }
        
    public final void mousePressed(MouseEvent evt) {
        crypt.recipientListMouseClicked(evt);
    }
}
