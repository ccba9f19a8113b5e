/*
 * Stand-in for the list of documents to verify of the outside form library (not available).
 */
package esecurity.crypto.gui.model;

import java.io.File;

public final class DocumentsToValidate extends FileList<File> {

    private static final DocumentsToValidate INSTANCE = new DocumentsToValidate();

    public static DocumentsToValidate getInstance() {
        return INSTANCE;
    }

    /** Puts the new file where the old one was listed. */
    public void replace(File oldFile, File newFile) {
        int index = files.indexOf(oldFile);
        if (index >= 0) {
            files.set(index, newFile);
        } else {
            files.add(newFile);
        }
        changed();
    }
}
