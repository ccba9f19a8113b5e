/*
 * Starts the verify form standalone with no inputs, and closing that form exits the JVM through
 * VerifyWindowCloseListener.
 */
package it.ralvanex.arubasign.gui;

final class VerifyAppLauncher implements Runnable {

    public final void run() {
        frmVerify verify = new frmVerify(
                null, null, null, null);
        verify.addWindowListener(
                new VerifyWindowCloseListener(this));
        verify.setVisible(true);
    }
}
