/*
 * Opens a multiple verification form with all three constructor arguments null, and makes closing
 * that window exit the JVM.
 */
package it.ralvanex.arubasign.gui;

final class MultiplyVerifyLauncher implements Runnable {
    @Override
    public final void run() {
        final frmMultiplyVerify frmMultiplyVerify = new frmMultiplyVerify(null, null, null);
        frmMultiplyVerify.addWindowListener(new MultiplyVerifyCloseListener(this));
        frmMultiplyVerify.setVisible(true);
    }
}
