/*
 * Stand-in for a file to sign or time-stamp of the outside form library (not available): the file
 * and the name and extension of what will be written from it.
 */
package esecurity.crypto.gui.model;

import java.io.File;

public class FileToSign extends File {

    private String destinationFileName;
    private String destinationFileExtension;

    public FileToSign(File file) {
        super(file.getPath());
    }

    /** The extension of the file's name, without the dot; "" if it has none. */
    public String getFileExtension() {
        int dot = getName().lastIndexOf('.');
        return dot < 0 ? "" : getName().substring(dot + 1);
    }

    public String getDestinationFileName() {
        return destinationFileName;
    }

    public void setDestinationFileName(String destinationFileName) {
        this.destinationFileName = destinationFileName;
    }

    public String getDestinationFileExtension() {
        return destinationFileExtension;
    }

    public void setDestinationFileExtension(String destinationFileExtension) {
        this.destinationFileExtension = destinationFileExtension;
    }
}
