/*
 * Exercises UpdateWorker against an update.conf written into a temporary home. start redirects
 * user.home, writes the offer and an installed version 2.5.0 under app, and runs the worker in the
 * background. The test thread then answers the worker's dialogs through answer, which
 * PinManagerTest also uses, and waits for the worker with a ten-second limit. Each test runs
 * several workers one after another in the same home, so later runs see files the earlier ones
 * installed.
 */
package it.ralvanex.arubasign.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.ralvanex.ca.utils.ConfigParameter;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The update check at start: the worker asks only when update.conf offers a newer version. */
class UpdateWorkerTest {

    @TempDir
    File home;

    /**
     * Every call rewrites update.conf and version, so a test can make a new offer in the same
     * home.
     */
    private UpdateWorker start(String updateConf) throws Exception {
        System.setProperty("user.home", home.getPath());
        new File(home, ".arDigiSign").mkdirs();
        Files.writeString(new File(home, ".arDigiSign/update.conf").toPath(), updateConf);
        new File(home, "app").mkdirs();
        Files.writeString(new File(home, "app/version").toPath(), "2.5.0\n");
        // home/app/ is the program folder whose version file holds the installed 2.5.0.
        UpdateWorker worker = new UpdateWorker(null, "arubasign", "updater", home + "/app/", new ConfigParameter(1));
        worker.execute();
        return worker;
    }

    /** Waits for the message that starts with text and answers it (0 yes or OK, 1 no). */
    static void answer(String text, int value) throws Exception {
        // Up to 200 polls 50 ms apart, about ten seconds, then it fails naming the missing
        // message.
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                // Only a showing dialog whose first content component is a JOptionPane counts,
                // which is how JOptionPane builds its dialogs.
                if (window.isShowing() && window instanceof JDialog && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
                    JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                    if (String.valueOf(pane.getMessage()).startsWith(text)) {
                        // setValue on the event thread closes the pane with that choice, the index
                        // of the pressed option.
                        SwingUtilities.invokeAndWait(() -> pane.setValue(value));
                        return;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nessun messaggio " + text);
    }

    private static void answer(int value) throws Exception {
        answer("Sono stati trovati aggiornamenti", value);
    }

    @Test
    void newerVersionAsksTheUserAndSameVersionSaysNothing() throws Exception {
        UpdateWorker worker = start("arubasign = 2.5.0\n");
        // Same version: no answer is given, so the worker has to finish on its own within ten
        // seconds.
        worker.get(10, TimeUnit.SECONDS);

        // 2.10 is newer than 2.5.0 only when versions are compared part by part as numbers (10 >
        // 5), not as text.
        worker = start("arubasign = 2.10\n");
        answer(1);
        worker.get(10, TimeUnit.SECONDS);
        // Declined, so nothing is placed under home/update.
        assertFalse(new File(home, "update").exists());

        // Accepted, but update.conf names no files for it: the user is told.
        worker = start("arubasign = 2.10\n");
        answer(0);
        answer("Errore durande l'aggiornamento", 0);
        worker.get(10, TimeUnit.SECONDS);
    }

    @Test
    void acceptedUpdaterIsInstalledAndDeclinedUpdaterSkipsTheProgram() throws Exception {
        File image = new File(home, "image");
        image.mkdirs();
        Files.writeString(new File(image, "updater.sh").toPath(), "exit 0\n");
        // The files of the folder named by updater.image end up in home/updater, with version 1.1
        // recorded beside them.
        UpdateWorker worker = start("updater = 1.1\nupdater.image = " + image + "\n");
        answer(0);
        worker.get(10, TimeUnit.SECONDS);
        assertTrue(new File(home, "updater/updater.sh").isFile());
        assertEquals("1.1", Files.readString(new File(home, "updater/version").toPath()).trim());

        // The same offer with a newer program: declining the updater asks nothing more.
        worker = start("updater = 1.2\nupdater.image = " + image + "\narubasign = 2.6\n");
        // Only the updater question is answered; the worker must then finish within ten seconds
        // without asking about arubasign 2.6.
        answer(1);
        worker.get(10, TimeUnit.SECONDS);
    }
}
