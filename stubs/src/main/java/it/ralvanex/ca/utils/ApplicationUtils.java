/*
 * Stand-in for the maker's it.ralvanex.ca.utils.ApplicationUtils: small operating-system helpers
 * (Java version, application folder, opening files and starting programs).
 */
package it.ralvanex.ca.utils;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ApplicationUtils {

    private ApplicationUtils() {
    }

    public static boolean runningOnJava6() {
        return System.getProperty("java.version").startsWith("1.6");
    }

    /**
     * The folder the application runs from, from the URL path of one of its classes: the folder
     * of the jar, or the root of the class folder.
     */
    public static String getAppPathByClassUrl(String classUrlPath) {
        String path = URLDecoder.decode(classUrlPath, StandardCharsets.UTF_8);
        if (path.startsWith("file:")) {
            path = path.substring("file:".length());
        }
        int jar = path.indexOf("!/");
        if (jar >= 0) {
            return new File(path.substring(0, jar)).getParent();
        }
        String className = ApplicationUtils.class.getName().replace('.', '/');
        int depth = className.split("/").length;
        File folder = new File(path);
        for (int i = 0; i < depth && folder != null; i++) {
            folder = folder.getParentFile();
        }
        return folder == null ? "" : folder.getPath();
    }

    /**
     * Opens a file with the program the system associates with it (args null), or starts the
     * program fileOrExe with the given argument line.
     */
    public static void launch(String fileOrExe, String args) throws IOException {
        if (args != null) {
            new ProcessBuilder(fileOrExe, args).start();
        } else {
            try {
                Desktop.getDesktop().open(new File(fileOrExe));
            } catch (IOException | RuntimeException ex) {
                // No desktop service (e.g. the GNOME libraries are missing): the system's opener.
                new ProcessBuilder("xdg-open", fileOrExe).start();
            }
        }
    }

    /** Starts a program with its arguments; with wait it returns when the program ends. */
    public static void launch(String exe, List<String> args, boolean wait) throws IOException {
        List<String> command = new ArrayList<String>();
        command.add(exe);
        command.addAll(args);
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (wait) {
            try {
                process.waitFor();
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
