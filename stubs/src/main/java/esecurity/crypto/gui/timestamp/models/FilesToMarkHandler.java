/*
 * Stand-in for the list of files to time-stamp of the outside form library (not available).
 */
package esecurity.crypto.gui.timestamp.models;

import esecurity.crypto.gui.model.FileList;
import esecurity.crypto.gui.model.FileToSign;

public final class FilesToMarkHandler extends FileList<FileToSign> {

    private static final FilesToMarkHandler INSTANCE = new FilesToMarkHandler();

    public static FilesToMarkHandler getInstance() {
        return INSTANCE;
    }
}
