/*
 * Builds and shows the decryption form at startup: it registers two security providers, turns the
 * command-line arguments into absolute files, and attaches a handler that exits the program when
 * the window closes.
 */
package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.provider.ArubaProvider;
import it.ralvanex.ca.utils.ConfigParameter;

import java.io.File;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

final class DecryptFormLauncher implements Runnable {

    private final String[] args;

    DecryptFormLauncher(String[] args) {
        this.args = args;
    }

    public final void run() {
        // the files named on the command line (the working folder if none), with the user's settings
        Security.addProvider(new ArubaProvider());
        Security.addProvider(new BouncyCastleProvider());
        File[] files = new File[Math.max(args.length, 1)];
        files[0] = new File(System.getProperty("user.dir"));
        for (int i = 0; i < args.length; i++) {
            files[i] = new File(args[i]).getAbsoluteFile();
        }
        // With two or more arguments, the first file's parent folder is also passed; with one
        // argument or none, null is passed instead.
        frmDecrypt decrypt = new frmDecrypt(files, new ConfigParameter(1), files.length > 1 ? files[0].getParentFile() : null);
        decrypt.addWindowListener(new DecryptWindowCloseHandler(this));
        decrypt.setVisible(true);
    }
}
