/*
 * Runs verifyAllFiles on the verification form as a Runnable. Any exception is logged at SEVERE
 * and not rethrown, so the thread running it ends normally either way.
 */
package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.utils.logging.ArubaSignLogger;

import java.util.logging.Level;

final class MultiplyVerifyTaskRunner implements Runnable {
    private frmMultiplyVerify verify;

    MultiplyVerifyTaskRunner(frmMultiplyVerify verify) {
        this.verify = verify;
    }

    @Override
    public final void run() {
        try {
            this.verify.verifyAllFiles();
        } catch (Exception ex) {
            ArubaSignLogger.get().log(Level.SEVERE, null, ex);
        }
    }
}
