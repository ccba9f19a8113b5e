/*
 * Stand-in for the updater helpers of the outside form library (not available): the applyUpdate
 * marker, whose first line names the downloaded installer.
 */
package esecurity.crypto.gui.updater;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public final class UpdaterUtils {

    private static volatile File applyUpdateFile;

    private UpdaterUtils() {
    }

    public static void setApplyUpdateFile(File file) {
        applyUpdateFile = file;
    }

    public static File getApplyUpdateFile() {
        return applyUpdateFile;
    }

    /** The installer named by the marker; null without a marker or a name. */
    public static String getInstallerName() {
        try {
            List<String> lines = Files.readAllLines(applyUpdateFile.toPath(), StandardCharsets.UTF_8);
            return lines.isEmpty() || lines.get(0).isBlank() ? null : lines.get(0).trim();
        } catch (IOException | RuntimeException ex) {
            return null;
        }
    }
}
