package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.utils.logging.ArubaSignLogger;

import java.util.logging.Level;

/**
 * Applet della pagina web: ospita l'ArubaSignPanel, che legge la lista di fiducia dal code base
 * dell'applet (runtime 0, senza i pulsanti di chiusura e riduzione).
 */
public class ArubaSignApplet extends javax.swing.JApplet {

    ArubaSignPanel panel;

    /** Costruisce il pannello sul thread degli eventi. */
    public void init() {
        try {
            java.awt.EventQueue.invokeAndWait(new AppletStarter(this));
        } catch (Exception ex) {
            ArubaSignLogger.get().log(Level.SEVERE, null, ex);
        }
    }

    /** Crea il pannello e lo mette nell'applet. */
    void initComponents() {
        panel = new ArubaSignPanel();
        getContentPane().setLayout(null);
        getContentPane().add(panel);
        panel.setBounds(0, 0, 730, 200);
    }
}
