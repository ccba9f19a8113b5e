/*
 * Relays window activation and window opening events to the matching handlers on the main form;
 * every other window event falls through to WindowAdapter's empty methods.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MainFormWindowListener extends WindowAdapter {
    private ArubaSignMainForm mainForm;

    MainFormWindowListener(ArubaSignMainForm mainForm) {
        this.mainForm = mainForm;
    }

    @Override
    public final void windowActivated(WindowEvent ev) {
        this.mainForm.formWindowActivated(ev);
    }
    
    @Override
    public final void windowOpened(WindowEvent ev) {
        this.mainForm.formWindowOpened(ev);
    }
}
