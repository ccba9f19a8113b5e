/*
 * Stand-in for the file helpers of the outside form library (not available).
 */
package esecurity.crypto.gui.utils.files;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public final class FileSystemUtils {

    private FileSystemUtils() {
    }

    /** Adds the files of the folder and of its subfolders; links are skipped. */
    public static void listFilesForFolderSubfolder(List<File> files, File folder) {
        File[] entries = folder.listFiles();
        if (entries == null) {
            return;
        }
        for (File entry : entries) {
            if (Files.isSymbolicLink(entry.toPath())) {
                continue;
            }
            if (entry.isDirectory()) {
                listFilesForFolderSubfolder(files, entry);
            } else if (entry.isFile()) {
                files.add(entry);
            }
        }
    }
}
