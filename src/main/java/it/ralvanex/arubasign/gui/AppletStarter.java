/*
 * Runnable that prepares an ArubaSignApplet: it sets the look and feel, builds the components,
 * passes the code base URL to the panel's config and logs where the application runs.
 */
package it.ralvanex.arubasign.gui;

import com.jgoodies.looks.plastic.Plastic3DLookAndFeel;

import it.ralvanex.ca.utils.logging.ArubaSignLogger;

import java.util.logging.Level;

import javax.swing.UIManager;

final class AppletStarter implements Runnable {
    
    private ArubaSignApplet applet;
    
    AppletStarter(ArubaSignApplet applet) { this.applet=applet; }
        
    public final void run() {
                
        try {
                try {
                    UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
                    FileDialogs.noOp();
                }
                catch (Exception e) {
                }
                // Plastic3D is set even when the Windows look and feel succeeded, so it wins
                // unless it fails itself. Every failure is swallowed and the components are still
                // built.
                UIManager.setLookAndFeel(new Plastic3DLookAndFeel());
            } catch (Exception e) {
            }
            applet.initComponents();
            applet.panel.initConfig(0,applet.getCodeBase().toString());
            ArubaSignLogger.get().log(Level.INFO,"Applicazione Gira in "+applet.getCodeBase().toString());
    }
}
