/*
 * A file chooser that, in save dialogs only, asks before approving a file that already exists;
 * open dialogs approve as usual.
 */
package it.ralvanex.arubasign.gui;

import java.io.File;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 *
 * Controllo File Chooser.
 */
final class OverwriteConfirmFileChooser extends JFileChooser {

    @Override
    public final void approveSelection() {
        File f = getSelectedFile();
        if (f.exists() && getDialogType() == SAVE_DIALOG) {

            String msg = "Il file \"{0}\" già esiste!\nVuoi sovrascriverlo?";
            int result = JOptionPane.showConfirmDialog(this,
                    MessageFormat.format(msg,
                    new Object[]{f.getName()}),
                    getDialogTitle(),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE);

            // Closing the confirm dialog or choosing No returns without approving, leaving the
            // chooser open; Yes falls through to the normal approval.
            switch (result) {
                case JOptionPane.CLOSED_OPTION:
                case JOptionPane.NO_OPTION:
                    return;
            }
        }
        super.approveSelection();
    }
}
