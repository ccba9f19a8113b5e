package it.ralvanex.arubasign.gui;

final class DecryptFormLauncher implements Runnable {

    public final void run() {
        // All three constructor arguments are null here, so the form runs without them.
        frmDecrypt decrypt = new frmDecrypt(null, null, null);
        // Closing this window ends the whole process rather than just disposing the form.
        decrypt.addWindowListener(new DecryptWindowCloseHandler(this));
        decrypt.setVisible(true);
    }
}
