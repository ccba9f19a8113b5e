/*
 * Stand-in for the list of files to decrypt of the outside form library (not available).
 */
package esecurity.crypto.gui.decrypt.model;

import esecurity.crypto.gui.model.FileList;
import esecurity.crypto.gui.model.FileToEncrypt;

public final class FilesToDecryptHandler extends FileList<FileToEncrypt> {

    private static final FilesToDecryptHandler INSTANCE = new FilesToDecryptHandler();

    public static FilesToDecryptHandler getInstance() {
        return INSTANCE;
    }
}
