package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.logging.ArubaSignLogger;
import it.ralvanex.epc.EpcStore;

import java.util.logging.Level;

/**
 * Opens the signature form standalone. Construction failures are only logged, so no window
 * appears.
 */
final class SignatureAppLauncher implements Runnable {

    public final void run() {
        try {
            frmSignature signature = new frmSignature(
                    null, new ConfigParameter(1), new EpcStore(), 0, null, null);
            // Closing this standalone window ends the whole JVM.
            signature.addWindowListener(
                    new SignatureWindowCloseListener(this));
            signature.setVisible(true);
        } catch (Exception ex) {
            ArubaSignLogger.get().log(Level.SEVERE, null, ex);
        }
    }
}
