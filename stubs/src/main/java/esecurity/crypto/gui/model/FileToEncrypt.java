/*
 * Stand-in for a file to encrypt or decrypt of the outside form library (not available).
 */
package esecurity.crypto.gui.model;

import java.io.File;

public class FileToEncrypt extends File {

    public FileToEncrypt(File file) {
        super(file.getPath());
    }
}
