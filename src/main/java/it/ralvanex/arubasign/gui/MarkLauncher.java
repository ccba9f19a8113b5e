/*
 * Opens a mark form built with two null arguments and makes closing it exit the JVM.
 */
package it.ralvanex.arubasign.gui;

final class MarkLauncher implements Runnable {
    @Override
    public final void run() {
        final frmMark frmMark = new frmMark(null, null);
        frmMark.addWindowListener(new MarkCloseListener(this));
        frmMark.setVisible(true);
    }
}
