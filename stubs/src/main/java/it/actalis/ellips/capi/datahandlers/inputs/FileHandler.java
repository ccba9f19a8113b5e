/*
 * Stand-in for the file document source of the outside CAPI library (not available).
 */
package it.actalis.ellips.capi.datahandlers.inputs;

import java.io.File;

public class FileHandler implements InputHandler {

    private final File file;

    public FileHandler(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
