/*
 * Starts the program through ArubaSignMainForm.main once for the whole class. The home folder is
 * temporary, and its arDigiCore.ini names a free command port. A second call to main with a file
 * path must hand that file to the running window, which opens a frmVerify window. Windows are
 * found by scanning the open frames, and every check polls, because the windows appear
 * asynchronously.
 */
package it.ralvanex.arubasign.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The program starts through its main, and a second launch hands its files to the first. */
class ArubaSignMainFormTest {

    @BeforeAll
    static void start() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        System.setProperty("user.home", home.getAbsolutePath());
        new File(home, ".arDigiSign").mkdirs();
        // Binding to port 0 lets the system pick a free port; the socket is closed again before
        // main runs, so the program can bind it.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The ini file makes the running instance listen on that port; a second launch reaches the
        // first one through it.
        try (FileWriter ini = new FileWriter(new File(home, ".arDigiSign/arDigiCore.ini"))) {
            ini.write("[arDigiCore]\ncommandPort = " + port + "\n");
        }
        ArubaSignMainForm.main(new String[0]);
        // Blocks until the main window exists and is showing, so every test starts with the first
        // instance running.
        waitFor(() -> mainForm() != null && mainForm().isShowing());
    }

    @AfterAll
    static void stop() throws Exception {
        // Windows are disposed on the Swing event thread, so the instance's windows do not outlive
        // the tests.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    void mainOpensTheWindowWithItsPanel() {
        ArubaSignMainForm form = mainForm();
        assertEquals(1, form.getContentPane().getComponentCount());
        assertTrue(form.getContentPane().getComponent(0) instanceof ArubaSignPanel);
    }

    @Test
    void secondLaunchHandsItsFileToTheFirst() throws Exception {
        File signed = File.createTempFile("document", ".p7m");
        // the second launch returns at once: the running window opens the file for verification
        ArubaSignMainForm.main(new String[]{signed.getAbsolutePath()});
        // Passes once any open window is a frmVerify.
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof frmVerify) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Returns the first open frame that is an ArubaSignMainForm, or null before one exists.
     */
    private static ArubaSignMainForm mainForm() {
        for (Frame f : Frame.getFrames()) {
            if (f instanceof ArubaSignMainForm) {
                return (ArubaSignMainForm) f;
            }
        }
        return null;
    }

    /**
     * Polls every 50 ms, at most 200 times (about ten seconds), then asserts once more, so a
     * condition still false at the end fails the test.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
