package it.ralvanex.arubasign.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse presses to frmCrypt through its synthetic accessor method.
 */
final class CryptMouseAdapter extends MouseAdapter {
    
    private frmCrypt crypt;
    
    CryptMouseAdapter(frmCrypt crypt) {
        this.crypt = crypt;
    }
        
    public final void mousePressed(MouseEvent evt) {
        frmCrypt.access$900(crypt, evt);
    }
}
