/*
 * Stand-in for the list of files to encrypt of the outside form library (not available).
 */
package esecurity.crypto.gui.encrypt.model;

import esecurity.crypto.gui.model.FileList;
import esecurity.crypto.gui.model.FileToEncrypt;

public final class FilesToEncryptHandler extends FileList<FileToEncrypt> {

    private static final FilesToEncryptHandler INSTANCE = new FilesToEncryptHandler();

    public static FilesToEncryptHandler getInstance() {
        return INSTANCE;
    }
}
