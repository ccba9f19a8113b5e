/*
 * Runs the program as a separate JVM process with its own user.home. The process's combined output
 * goes to out.txt in that folder. One test waits for the GUI to save its settings and then checks
 * the saved values and the log. The other gives an option without its value and checks the error
 * file and the exit status.
 */
package it.ralvanex.arubasign;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The program started as a user starts it, in a process of its own with its own home folder. */
class ArubaSignAppTest {

    /**
     * Builds a java command for the JVM running the tests, with user.home set to the given folder,
     * the same class path and ArubaSignApp as the main class. Any further arguments follow in
     * order.
     */
    static Process start(Path home, String... args) throws Exception {
        // Five fixed slots come first: java binary, user.home, -cp, class path and main class; the
        // program arguments are copied in after them.
        String[] command = new String[5 + args.length];
        command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        command[1] = "-Duser.home=" + home;
        command[2] = "-cp";
        command[3] = System.getProperty("java.class.path");
        command[4] = ArubaSignApp.class.getName();
        System.arraycopy(args, 0, command, 5, args.length);
        // The working folder is the home folder, so files the program writes to its current
        // folder, such as ArubaSign.error, land there; stderr is merged into out.txt.
        return new ProcessBuilder(command).directory(home.toFile()).redirectErrorStream(true)
                .redirectOutput(home.resolve("out.txt").toFile()).start();
    }

    /**
     * Polls the file every 200 ms, at most 150 times (about 30 seconds), until key has value. It
     * returns the last properties loaded, which may still lack the value, so the caller must
     * assert.
     */
    static Properties waitForProperty(Path file, String key, String value) throws Exception {
        Properties p = new Properties();
        for (int i = 0; i < 150 && !value.equals(p.getProperty(key)); i++) {
            Thread.sleep(200);
            if (Files.exists(file)) {
                try (InputStream in = new FileInputStream(file.toFile())) {
                    // Cleared before each load, so keys from an earlier, partly written read do
                    // not survive.
                    p.clear();
                    p.load(in);
                }
            }
        }
        return p;
    }

    @Test
    void startOpensThePageLogsAtTheChosenLevelAndSavesTheCommandLine(@TempDir Path home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Process app = start(home, "-ll", "debug", "-l", "en_US");
        try {
            Path work = home.resolve(".ArubaSign");
            // The saved settings show what the page did: SHOW_ONBOARDING turns false after the
            // first-run onboarding, -ll debug is stored as DEBUG, and -l en_US is stored as EN.
            Properties saved = waitForProperty(work.resolve("ArubaSign.properties"), "SHOW_ONBOARDING", "false");
            assertEquals("false", saved.getProperty("SHOW_ONBOARDING"), "the page's first-run onboarding ran");
            assertEquals("DEBUG", saved.getProperty("LOG_LEVEL"));
            assertEquals("EN", saved.getProperty("LANGUAGE"));
            String log = Files.readString(work.resolve("log").resolve("ArubaSign.log"));
            assertTrue(log.contains("[INFO] ArubaSignApp.main") && log.contains("ARUBASIGN STARTUP"), log);
        } finally {
            // Runs in finally so the GUI process is stopped and reaped even when an assertion
            // fails.
            app.destroy();
            app.waitFor();
        }
    }

    @Test
    void aCommandLineThatCannotBeAppliedWritesTheErrorFileAndExitsMinusOne(@TempDir Path home) throws Exception {
        // -ll without a value cannot be applied; the program exits with -1, which the process
        // status reports as 255.
        Process app = start(home, "-ll");
        assertEquals(255, app.waitFor());
        assertTrue(Files.readString(home.resolve("ArubaSign.error")).contains("Error parsing input raw parameters"));
    }
}
