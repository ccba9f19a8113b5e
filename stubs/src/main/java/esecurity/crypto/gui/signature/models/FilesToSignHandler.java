/*
 * Stand-in for the list of files to sign of the outside form library (not available).
 */
package esecurity.crypto.gui.signature.models;

import esecurity.crypto.gui.model.FileList;
import esecurity.crypto.gui.model.FileToSign;

public final class FilesToSignHandler extends FileList<FileToSign> {

    private static final FilesToSignHandler INSTANCE = new FilesToSignHandler();

    public static FilesToSignHandler getInstance() {
        return INSTANCE;
    }
}
