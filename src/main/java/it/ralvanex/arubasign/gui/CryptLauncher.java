package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.logging.ArubaSignLogger;
import it.ralvanex.epc.EpcStore;

import java.io.File;
import java.security.Security;
import java.util.logging.Level;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Opens a standalone frmCrypt on the files named on the command line (the working folder if
 * none), with the settings and trusted roots of the user.
 */
final class CryptLauncher implements Runnable {

    private final String[] args;

    CryptLauncher(String[] args) {
        this.args = args;
    }

    public final void run() {
        Security.addProvider(new BouncyCastleProvider());
        File[] files = new File[Math.max(args.length, 1)];
        files[0] = new File(System.getProperty("user.dir"));
        for (int i = 0; i < args.length; i++) {
            files[i] = new File(args[i]).getAbsoluteFile();
        }
        try {
            new frmCrypt(files, new ConfigParameter(1), new EpcStore(), files.length > 1 ? files[0].getParentFile() : null).setVisible(true);
        } catch (Exception ex) {
            ArubaSignLogger.get().log(Level.SEVERE, null, ex);
        }
    }
}
