/*
 * Stand-in for the maker's it.ralvanex.ca.update.UpdaterUtils (the client of the update server).
 * The "server" is a local file, update.conf, named by the setting "updateConf" (default
 * <home>/.arDigiSign/update.conf), with "key = value" lines: "<name> = <version>" offers a
 * version of a component and "<name>.image = <folder>" names the folder holding its files. The
 * installed version of a component is the first line of the file "version" in its folder.
 */
package it.ralvanex.ca.update;

import it.ralvanex.ca.utils.ConfigParameter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

public final class UpdaterUtils {

    private UpdaterUtils() {
    }

    private static Properties feed(ConfigParameter config) {
        Properties feed = new Properties();
        File file = new File(config.get("updateConf", ConfigParameter.getConfigFile().getParent() + File.separator + "update.conf"));
        if (file.isFile()) {
            try (java.io.Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                feed.load(reader);
            } catch (IOException ex) {
                throw new IllegalStateException("Impossibile leggere " + file, ex);
            }
        }
        return feed;
    }

    private static String localVersion(String localDir) {
        File version = new File(localDir, "version");
        try {
            return version.isFile() ? Files.readAllLines(version.toPath(), StandardCharsets.UTF_8).get(0).trim() : "0";
        } catch (IOException ex) {
            throw new IllegalStateException("Impossibile leggere " + version, ex);
        }
    }

    /** Compares dotted versions number by number ("2.10" is newer than "2.9"). */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** True when update.conf offers a version of the component newer than the one in localDir. */
    public static boolean haveNewVersion(String localDir, String component, ConfigParameter config) {
        String offered = feed(config).getProperty(component);
        return offered != null && compare(offered.trim(), localVersion(localDir)) > 0;
    }

    /** Copies the files of the offered version into updateDir, with their "version" file. */
    public static void prepareImage(String localDir, String updateDir, String component, ConfigParameter config) throws Exception {
        Properties feed = feed(config);
        String image = feed.getProperty(component + ".image");
        File[] files = image == null ? null : new File(image.trim()).listFiles();
        if (files == null) {
            throw new IOException("Nessun aggiornamento disponibile per " + component);
        }
        copy(files, new File(updateDir));
        Files.write(new File(updateDir, "version").toPath(), feed.getProperty(component).trim().getBytes(StandardCharsets.UTF_8));
    }

    /** Installs the files prepared in updateDir into localDir. */
    public static void applyUpdate(String localDir, String updateDir, Object unused) throws Exception {
        File[] files = new File(updateDir).listFiles();
        if (files == null) {
            throw new IOException("Nessun aggiornamento in " + updateDir);
        }
        copy(files, new File(localDir));
    }

    private static void copy(File[] files, File dir) throws IOException {
        dir.mkdirs();
        for (File file : files) {
            if (file.isDirectory()) {
                copy(file.listFiles(), new File(dir, file.getName()));
            } else {
                Files.copy(file.toPath(), new File(dir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
