/*
 * Drives frmOpzioni through its handler methods and then checks what a new ConfigParameter(1) and
 * the file from getConfigFile contain. Before each test, user.home is set to that test's own temp
 * folder. OK writes the settings. Apply, default, reset and cancel are checked by their effect on
 * the checkbox and on the stored value.
 */
package it.ralvanex.arubasign.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.ralvanex.ca.utils.ConfigParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The options dialog edits the settings file that the forms and the migration read. */
class OptionsTest {

    @TempDir
    File home;

    @BeforeEach
    void setUp() {
        // Set before any ConfigParameter is built in the test.
        System.setProperty("user.home", home.getPath());
    }

    @Test
    void okSavesWhatTheFormsReadAfterARestart() throws Exception {
        frmOpzioni options = new frmOpzioni(null, true, new ConfigParameter(1));
        options.pdfCadesCheckBox.setSelected(true);
        options.userField.setText("mrossi");
        options.revocationCombo.setSelectedIndex(2);
        options.proxyHostField.setText("127.0.0.1");
        options.proxyPortField.setText("3128");
        options.okButtonActionPerformed(null);

        List<String> ini = Files.readAllLines(ConfigParameter.getConfigFile().toPath());
        assertTrue(ini.containsAll(List.of("preferpdfcades = s", "UserNameAS = mrossi", "preferOCSP = D",
                "ArFDProxyName = http://127.0.0.1", "ArFDProxyPort = 3128")), ini.toString());
        ConfigParameter restarted = new ConfigParameter(1);
        assertEquals("S", restarted.getPreferpdfcades());
        assertEquals("D", restarted.getPreferOCSP());
        options = new frmOpzioni(null, true, restarted);
        assertTrue(options.pdfCadesCheckBox.isSelected());
        // After restarting, the field shows the bare host without the prefix written to the file.
        assertEquals("127.0.0.1", options.proxyHostField.getText());
    }

    @Test
    void cancelDefaultAndResetDoNotSave() throws Exception {
        frmOpzioni options = new frmOpzioni(null, true, new ConfigParameter(1));
        options.pdfCadesCheckBox.setSelected(true);
        options.applyButtonActionPerformed(null);

        options = new frmOpzioni(null, true, new ConfigParameter(1));
        // Default clears the checkbox, reset brings back the saved value, and cancel after another
        // default leaves the stored value unchanged.
        options.defaultButtonActionPerformed(null);
        assertFalse(options.pdfCadesCheckBox.isSelected());
        options.resetButtonActionPerformed(null);
        assertTrue(options.pdfCadesCheckBox.isSelected());
        options.defaultButtonActionPerformed(null);
        options.cancelButtonActionPerformed(null);
        assertEquals("S", new ConfigParameter(1).getPreferpdfcades());
    }

    @Test
    void pkcs11LibrariesAreAddedAndRemoved() throws Exception {
        frmOpzioni options = new frmOpzioni(null, true, new ConfigParameter(1));
        options.libraryField.setText("/usr/lib/a.so");
        options.addButtonActionPerformed(null);
        options.libraryField.setText("/usr/lib/b.so");
        options.addButtonActionPerformed(null);
        options.libraryList.setSelectedIndex(0);
        // Removing index 0 drops a.so, so OK stores only b.so under pkcs11Libs.
        options.removeButtonActionPerformed(null);
        options.okButtonActionPerformed(null);
        assertEquals("/usr/lib/b.so", new ConfigParameter(1).get("pkcs11Libs", ""));
    }
}
