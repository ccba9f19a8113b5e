/*
 * Creates a new info form and makes it visible when run.
 */
package it.ralvanex.arubasign.gui;

final class InfoFormLauncher implements Runnable {

    public final void run() {
        frmInfo info = new frmInfo();
        info.setVisible(true);
    }
}
