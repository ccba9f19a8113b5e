/*
 * Mouse adapter that routes clicks and presses to the two matching online-list handlers of one
 * frmCrypt. For a single click, AWT delivers the press before the click.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CryptMouseHandler extends MouseAdapter {
    
    private frmCrypt crypt;
    
    CryptMouseHandler(frmCrypt crypt ) { 
        this.crypt=crypt; 
    }
        
    public final void mouseClicked(MouseEvent evt) {
        crypt.onlineListMouseClicked(evt);
    }
            
    public final void mousePressed(MouseEvent evt) {
        crypt.onlineListMousePressed(evt);
    }
}
