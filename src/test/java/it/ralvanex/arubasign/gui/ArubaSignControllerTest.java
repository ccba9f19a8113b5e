/*
 * Builds the real main page around an ArubaSignController created with a -v command line. It then
 * passes more command lines through addFilesToManage and checks, after each one, which tab is
 * shown and which file list was filled. All five file lists are shared singletons, so they are
 * cleared first, and the cert DB update flag is reset. A Swing drop at the end goes to whatever
 * tab is shown then.
 */
package it.ralvanex.arubasign.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import esecurity.crypto.gui.decrypt.model.FilesToDecryptHandler;
import esecurity.crypto.gui.encrypt.model.FilesToEncryptHandler;
import esecurity.crypto.gui.model.DocumentsToValidate;
import esecurity.crypto.gui.signature.models.FilesToSignHandler;
import esecurity.crypto.gui.timestamp.models.FilesToMarkHandler;
import esecurity.crypto.gui.utils.rootupdater.CertDBUpdater;
import esecurity.desktop.Region;
import esecurity.desktop.View;
import esecurity.desktop.ViewBuilder;

import it.ralvanex.arubasign.cmdLine.ArubaSignCmdLineParser;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The main page hands the files of a command line to the tab the options choose. */
class ArubaSignControllerTest {

    @TempDir
    Path home;
    /**
     * Read when the test instance is made, before the test replaces user.home.
     */
    private final String oldHome = System.getProperty("user.home");
    private View view;

    @AfterEach
    void close() {
        System.setProperty("user.home", oldHome);
        if (view != null) {
            SwingUtilities.getWindowAncestor(view.getBody().component()).dispose();
        }
    }

    /**
     * Copies into an ArrayList so equality with the expected list depends only on the files and
     * their order, not on the list type.
     */
    private static List<File> files(List<? extends File> list) {
        return new ArrayList<>(list);
    }

    private boolean shown(String tab) throws Exception {
        // Waits for queued Swing events before checking whether the element named tab + _div is
        // displayed.
        SwingUtilities.invokeAndWait(() -> { });
        return view.getElementById(tab + "_div").isDisplayed();
    }

    @Test
    void filesGoToTheTabTheLastOptionChooses() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        System.setProperty("user.home", home.toString());
        Files.createDirectories(home.resolve(".ArubaSign"));
        // The settings already hold SHOW_ONBOARDING=false, the value the page saves once its
        // first-run onboarding has run.
        Files.writeString(home.resolve(".ArubaSign").resolve("ArubaSign.properties"), "SHOW_ONBOARDING=false\n");
        Path docs = Files.createDirectories(home.resolve("docs"));
        Path sub = Files.createDirectories(docs.resolve("My Docs"));
        File a = Files.writeString(docs.resolve("a.p7m"), "a").toFile();
        File b = Files.writeString(docs.resolve("b.pdf"), "b").toFile();
        File x = Files.writeString(sub.resolve("x.pdf"), "x").toFile();
        // link.pdf is a symbolic link to b.pdf.
        Files.createSymbolicLink(docs.resolve("link.pdf"), b.toPath());
        for (esecurity.crypto.gui.model.FileList<?> list : Arrays.asList(DocumentsToValidate.getInstance(), FilesToSignHandler.getInstance(),
                FilesToEncryptHandler.getInstance(), FilesToDecryptHandler.getInstance(), FilesToMarkHandler.getInstance())) {
            list.clear();
        }
        CertDBUpdater.setNeedUpdate(false);

        // Applies an empty command line first, so the properties are loaded from the temporary
        // home before the controller reads them.
        ArubaSignCmdLineParser.apply(ArubaSignCmdLineParser.parse(new String[0]), false);
        ArubaSignController controller = new ArubaSignController(new ArrayList<>(),
                ArubaSignCmdLineParser.parse(new String[] {"-v", a + ";" + b}));
        view = new ViewBuilder(controller).setTitle("test").setViewArea(new Region(0, 0, 820, 466)).build();
        view.show();
        // The -v list given to the constructor shows Verifica, and its files keep their
        // command-line order.
        assertTrue(shown("Verifica"));
        assertEquals(Arrays.asList(a, b), files(DocumentsToValidate.getInstance().getList()));

        controller.addFilesToManage(ArubaSignCmdLineParser.parse(new String[] {"-e", docs.toString()}));
        assertTrue(shown("Cifra"));
        // A folder given to -e is expanded, subfolder included, and Cifra is shown. A set is
        // compared because the order of the expansion is not fixed, and the symbolic link adds no
        // fourth entry.
        assertEquals(new HashSet<>(Arrays.asList(a, b, x)), new HashSet<>(files(FilesToEncryptHandler.getInstance().getList())));

        // The quoted path arrives split in two arguments; the parser is expected to join them with
        // a space into x .pdf. That file does not exist yet, and missing.txt does not exist
        // either, so nothing is added.
        controller.addFilesToManage(ArubaSignCmdLineParser.parse(new String[] {"\"" + sub + File.separator + "x", ".pdf\"", "missing.txt"}));
        assertTrue(files(FilesToSignHandler.getInstance().getList()).isEmpty(), "a path that never resolves is dropped");
        Files.move(x.toPath(), sub.resolve("x .pdf"));
        // After the move the joined path exists, so Firma is shown with that single file.
        controller.addFilesToManage(ArubaSignCmdLineParser.parse(new String[] {"\"" + sub + File.separator + "x", ".pdf\"", "missing.txt"}));
        assertTrue(shown("Firma"));
        assertEquals(Arrays.asList(sub.resolve("x .pdf").toFile()), files(FilesToSignHandler.getInstance().getList()));

        controller.addFilesToManage(ArubaSignCmdLineParser.parse(new String[] {"-d", a + ";" + docs.resolve("link.pdf"), "-t", b.toString()}));
        // -t, the last option, chooses the tab; only its file b reaches the marking list, and the
        // files given to -d reach no list.
        assertTrue(shown("Marca_temporale"));
        assertEquals(Arrays.asList(b), files(FilesToMarkHandler.getInstance().getList()));
        assertTrue(FilesToDecryptHandler.getInstance().getList().isEmpty());

        view.drop(Arrays.asList(a));
        // The dropped file is appended after b to the list of the tab that is shown.
        assertEquals(Arrays.asList(b, a), files(FilesToMarkHandler.getInstance().getList()), "a drop goes to the tab shown");
    }
}
