/*
 * Stand-in for the updater of the outside form library (not available). The update server cannot
 * be had: the update feed is a local properties file whose location (a path or a URL) is the first
 * line of the base folder's update.conf. Its keys: version (the newest version), type (STANDARD,
 * CRITICAL or FORCED), installer (the installer file offered), stable (a link for beta builds,
 * optional). Downloading copies the installer into the download folder's update/ and writes the
 * applyUpdate marker naming it; applying starts the installer.
 */
package esecurity.crypto.gui.updater;

import esecurity.crypto.gui.utils.guielements.CGAlert;
import esecurity.crypto.gui.utils.lock.LockableFile;

import it.ralvanex.ca.utils.ApplicationUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Properties;

public class Updater {

    public enum Update {
        NO, STANDARD, CRITICAL, FORCED
    }

    private final Properties feed;
    private final File workFolder;

    public Updater(String bits, String appsUrl, String updaterUrl, String baseFolder, String lockFilePath) {
        this.feed = load(appsUrl);
        this.workFolder = lockFilePath == null ? null : new File(lockFilePath).getParentFile();
    }

    private static Properties load(String location) {
        if (location == null || location.isBlank()) {
            return null;
        }
        try (InputStream in = location.contains(":/") ? new URL(location).openStream() : new FileInputStream(location.trim())) {
            Properties p = new Properties();
            p.load(in);
            return p;
        } catch (IOException ex) {
            return null;
        }
    }

    /** Compares dotted version numbers: negative, zero or positive as a is older, equal or newer. */
    static int compare(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    public String getStableVersion() {
        String link = feed == null ? null : feed.getProperty("stable", "").trim();
        return link == null || link.isEmpty() ? null : link;
    }

    public Update haveNewVersion(String currentVersion) {
        if (feed == null || compare(feed.getProperty("version", "0"), currentVersion) <= 0) {
            return Update.NO;
        }
        return Update.valueOf(feed.getProperty("type", "STANDARD").trim());
    }

    public boolean canUpdate() {
        return installer() != null && installer().isFile();
    }

    private File installer() {
        String path = feed == null ? null : feed.getProperty("installer");
        return path == null ? null : new File(path.trim());
    }

    private static File downloadFolder() {
        String custom = System.getProperty("updater.customDownloadFolder");
        return new File(custom == null || custom.length() <= 3 ? System.getProperty("user.home") : custom, "update");
    }

    public boolean downloadUpdate(ProgressIndicator total, ProgressIndicator current, AlertViewer viewer) throws IOException, URISyntaxException {
        File installer = installer();
        if (installer == null || !installer.isFile()) {
            if (viewer != null) {
                viewer.showMessage("Aggiornamento", "Pacchetto di aggiornamento non trovato", CGAlert.AlertType.WARNING);
            }
            return false;
        }
        LockableFile lock = workFolder == null ? null : new LockableFile(new File(workFolder, "installer_downloading"));
        if (lock != null && !lock.lock()) {
            return false;
        }
        try {
            File folder = downloadFolder();
            folder.mkdirs();
            File target = new File(folder, installer.getName());
            if (total != null) {
                total.setMaximum(1);
                total.setValue(1);
            }
            if (current != null) {
                current.setMaximum(Math.max(1, installer.length()));
            }
            try (InputStream in = new FileInputStream(installer); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[65536];
                long done = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (current != null) {
                        current.setValue(done);
                    }
                }
            }
            target.setExecutable(installer.canExecute());
            Files.write(new File(folder, "applyUpdate").toPath(), installer.getName().getBytes(StandardCharsets.UTF_8));
            return true;
        } finally {
            if (lock != null) {
                lock.release();
            }
        }
    }

    /** Starts the installer named by the applyUpdate marker. */
    public boolean applyUpdate(AlertViewer viewer) {
        File marker = UpdaterUtils.getApplyUpdateFile();
        if (marker == null || !marker.exists()) {
            marker = new File(downloadFolder(), "applyUpdate");
        }
        try {
            String name = Files.readAllLines(marker.toPath(), StandardCharsets.UTF_8).get(0).trim();
            ApplicationUtils.launch(new File(marker.getParentFile(), name).getAbsolutePath(), Collections.<String>emptyList(), false);
            return true;
        } catch (IOException | RuntimeException ex) {
            if (viewer != null) {
                viewer.showMessage("Aggiornamento", "Impossibile installare l'aggiornamento: " + ex.getMessage(), CGAlert.AlertType.WARNING);
            }
            return false;
        }
    }
}
