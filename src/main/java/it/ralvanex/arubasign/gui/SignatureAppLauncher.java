package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.provider.ArubaProvider;
import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.logging.ArubaSignLogger;
import it.ralvanex.epc.EpcStore;

import java.io.File;
import java.security.Security;
import java.util.logging.Level;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Opens the signature form standalone, for the files the user chooses. Construction failures are
 * only logged, so no window appears.
 */
final class SignatureAppLauncher implements Runnable {

    public final void run() {
        try {
            // la carta e Bouncy Castle, come in ArubaSignPanel.initConfig
            Security.addProvider(new ArubaProvider());
            Security.addProvider(new BouncyCastleProvider());
            File[] files = FileDialogs.chooseFiles(null, true, "Apri i file da firmare");
            if (files == null || files.length == 0) {
                return;
            }
            frmSignature signature = new frmSignature(
                    files, new ConfigParameter(1), new EpcStore(), 0, null, files.length > 1 ? files[0].getParentFile() : null);
            // Closing this standalone window ends the whole JVM.
            signature.addWindowListener(
                    new SignatureWindowCloseListener(this));
            signature.setVisible(true);
        } catch (Exception ex) {
            ArubaSignLogger.get().log(Level.SEVERE, null, ex);
        }
    }
}
