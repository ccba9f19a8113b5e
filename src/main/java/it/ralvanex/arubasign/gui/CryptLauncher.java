package it.ralvanex.arubasign.gui;

/**
 * Opens a standalone frmCrypt with every argument null.
 */
final class CryptLauncher implements Runnable {

    public final void run() {
        new frmCrypt(null, null, null, null).setVisible(true);
    }
}
