/*
 * Drives frmSignature end to end with the card from TestPki. open builds the form on the event
 * thread; sign also types the PIN, chooses an invisible signature, presses Next twice and polls
 * until the form reaches step 3, returning the result page's text. Tests then read the written
 * files back with Bouncy Castle or OpenPDF and check signers, content and file names. The form is
 * kept in a field so the helpers and the tests that click through dialogs can share it. Those
 * dialog tests use Components.showing to wait for a window and act on it through the event queue.
 */
package it.ralvanex.arubasign.gui;

import static it.ralvanex.arubasign.gui.Components.showing;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import it.ralvanex.arubasign.TestPki;
import it.ralvanex.ca.provider.ArubaProvider;
import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.epc.EpcStore;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.Security;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

/** Signing with the card through frmSignature and its SigningWorker, as the user does it. */
class SigningTest {

    @TempDir
    File home;
    TestPki pki;
    File docs;
    /**
     * The open form, assigned by open on the event thread and read afterwards by sign and the
     * tests.
     */
    frmSignature form;

    @BeforeEach
    void card() throws Exception {
        pki = TestPki.create(home);
        // Same provider registration as in card management; addProvider ignores a repeat of the
        // same name.
        Security.addProvider(new ArubaProvider());
        // Inputs and outputs go to a subfolder, so docs.list() counts only what the tests and the
        // form put there.
        docs = new File(home, "docs");
        docs.mkdirs();
    }

    @Test
    void textAndPdfTogetherAreSignedAsCades() throws Exception {
        File text = write("lettera.txt");
        File pdf = pdf("documento.pdf");
        // Mode 0 signs new files; with two files, open also makes docs the output root.
        String result = sign(0, TestPki.PIN, text, pdf);
        // a batch that is not all PDF is signed as CAdES .p7m, the PDF too
        for (File file : new File[] {text, pdf}) {
            File p7m = new File(file.getPath() + ".p7m");
            // The result page names each output by its absolute path.
            assertTrue(result.contains(p7m.getAbsolutePath()));
            CMSSignedData signed = read(p7m);
            // Attached envelope: the encapsulated content equals the source bytes.
            assertArrayEquals(Files.readAllBytes(file.toPath()), (byte[]) signed.getSignedContent().getContent());
            SignerInformation signer = (SignerInformation) signed.getSignerInfos().getSigners().iterator().next();
            assertTrue(signer.verify(pki.userCert, "BC"));
            assertNotNull(signer.getSignedAttributes().get(PKCSObjectIdentifiers.id_aa_signingCertificateV2));
        }
        // Splitting on the phrase yields one more piece than there are occurrences, so this means
        // exactly two OK outcomes, one per file.
        assertEquals(2, result.split("Messaggio Esito OK").length - 1);
    }

    @Test
    void pdfAloneGetsASignatureField() throws Exception {
        File pdf = pdf("documento.pdf");
        String result = sign(0, TestPki.PIN, pdf);
        // A lone PDF is signed as PAdES into a copy named with _signed before the extension.
        File signed = new File(docs, "documento_signed.pdf");
        assertTrue(result.contains(signed.getAbsolutePath() + "\">") && result.contains("Esito OK"));
        PdfReader reader = new PdfReader(signed.getPath());
        AcroFields fields = reader.getAcroFields();
        assertEquals(1, fields.getSignedFieldNames().size());
        String name = fields.getSignedFieldNames().get(0);
        // The SubFilter ETSI.CAdES.detached marks a PAdES signature rather than
        // adbe.pkcs7.detached.
        assertEquals(new PdfName("ETSI.CAdES.detached"), fields.getSignatureDictionary(name).get(PdfName.SUBFILTER));
        // The signed byte ranges reach the end of the file, so nothing was appended after signing.
        assertTrue(fields.signatureCoversWholeDocument(name));
        // No CAdES copy is written beside the PDF.
        assertFalse(new File(pdf.getPath() + ".p7m").exists());
    }

    @Test
    void wrongPinStopsTheBatchAndWritesNothing() throws Exception {
        File text = write("lettera.txt");
        File other = write("altra.txt");
        // With a wrong PIN the first file fails with PIN_INCORRECT and the second is reported as
        // not processed.
        String result = sign(0, "0000", text, other);
        assertTrue(result.contains("PIN_INCORRECT"));
        assertTrue(result.contains("Non elaborato"));
        // Only the two inputs remain in docs, so no partial output was left behind.
        assertEquals(2, docs.list().length);
    }

    @Test
    void anExistingOutputIsNotOverwritten() throws Exception {
        File text = write("lettera.txt");
        sign(0, TestPki.PIN, text);
        // The second run finds lettera.txt.p7m taken and adds (1) before the extensions instead of
        // overwriting.
        sign(0, TestPki.PIN, text);
        assertTrue(new File(docs, "lettera.txt.p7m").isFile());
        assertTrue(new File(docs, "lettera(1).txt.p7m").isFile());
    }

    @Test
    void anOutputOnAnotherDriveThanTheTemporaryFolderIsWritten(@TempDir(factory = OtherDrive.class) File otherDrive) throws Exception {
        // Runs only when the second folder sits on a different file store than java.io.tmpdir,
        // since only then does the output cross file stores.
        assumeTrue(!Files.getFileStore(otherDrive.toPath())
                .equals(Files.getFileStore(new File(System.getProperty("java.io.tmpdir")).toPath())));
        // The input is written there, so the output beside it lands on the other drive too.
        docs = otherDrive;
        File text = write("lettera.txt");
        assertTrue(sign(0, TestPki.PIN, text).contains("Esito OK"));
        assertTrue(new File(docs, "lettera.txt.p7m").isFile());
    }

    @Test
    void closingTheOverwriteQuestionKeepsTheChooserOpen() throws Exception {
        File text = write("lettera.txt");
        write("lettera.txt.p7m");
        // The form is only opened, not run, so it stays up for the chooser steps below.
        open(0, text);
        // "..." beside the output field, then Save on the proposed lettera.txt.p7m, which exists
        EventQueue.invokeLater(() -> form.filePanel.getBrowseButton().doClick());
        JFileChooser chooser = showing(JFileChooser.class);
        // Approving the proposed name, which already exists, brings up the overwrite question.
        EventQueue.invokeLater(chooser::approveSelection);
        Window question = SwingUtilities.getWindowAncestor(showing(JOptionPane.class));
        // Closing the question with the window's close control, rather than Yes or No, must leave
        // the chooser showing, which the next line checks on the event thread.
        EventQueue.invokeAndWait(() -> question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING)));
        EventQueue.invokeAndWait(() -> assertTrue(SwingUtilities.getWindowAncestor(chooser).isShowing()));
        // Cancel and dispose so no dialog outlives the test.
        EventQueue.invokeAndWait(chooser::cancelSelection);
        EventQueue.invokeAndWait(form::dispose);
    }

    @Test
    void aCardThatCannotBeReadIsReported() throws Exception {
        // Replaces the card file with plain text so reading its certificates fails when the form
        // opens.
        Files.write(pki.cardFile.toPath(), "non una carta".getBytes("UTF-8"));
        open(0, write("lettera.txt"));
        JOptionPane error = showing(JOptionPane.class);
        assertTrue(error.getMessage().toString().startsWith("Impossibile leggere i certificati"));
        // Setting the value closes the error dialog as if OK had been pressed.
        EventQueue.invokeAndWait(() -> error.setValue(JOptionPane.OK_OPTION));
    }

    @Test
    void filesChosenFromSiblingFoldersGetTheirCommonFolderAsRoot() throws Exception {
        // The two folder names share the prefix doc, so the root must be found by whole path
        // elements: the expected root is docs, not docs/doc.
        new File(docs, "doc").mkdirs();
        new File(docs, "documenti").mkdirs();
        File[] chosen = {write("doc/a.txt"), write("documenti/b.txt")};
        ArubaSignPanel panel = new ArubaSignPanel();
        panel.initConfig(1, null);
        // the main window's sign button: both files chosen in its dialog
        EventQueue.invokeLater(() -> ArubaSignPanel.signActionPerformed(panel, null));
        JFileChooser chooser = showing(JFileChooser.class);
        EventQueue.invokeAndWait(() -> {
            chooser.setSelectedFiles(chosen);
            chooser.approveSelection();
        });
        form = showing(frmSignature.class);
        // The output field starts on the common folder of the chosen files.
        EventQueue.invokeAndWait(() -> assertEquals(docs.getAbsolutePath(), form.filePanel.getFileField().getText()));
        EventQueue.invokeAndWait(form::dispose);
    }

    @Test
    void aSignatureIsAddedToASignedFile() throws Exception {
        File text = write("lettera.txt");
        sign(0, TestPki.PIN, text);
        File p7m = new File(docs, "lettera.txt.p7m");
        // add signature (source mode 1): the signed file is replaced by one with both signers
        sign(1, TestPki.PIN, p7m);
        CMSSignedData signed = read(p7m);
        // Both signers come from the same card, so each one verifies against the same user
        // certificate.
        assertEquals(2, signed.getSignerInfos().size());
        assertArrayEquals(Files.readAllBytes(text.toPath()), (byte[]) signed.getSignedContent().getContent());
        for (Object signer : signed.getSignerInfos().getSigners()) {
            assertTrue(((SignerInformation) signer).verify(pki.userCert, "BC"));
        }
    }

    /** Opens the signing form on files, enters the PIN, goes through both steps; the result page. */
    private String sign(int sourceMode, String pin, File... files) throws Exception {
        open(sourceMode, files);
        EventQueue.invokeAndWait(() -> {
            form.filePanel.getPinField().setText(pin);
            form.filePanel.getInvisibleRadio().setSelected(true);
            form.nextButtonActionPerformed(null);
            form.nextButtonActionPerformed(null);
        });
        String[] result = new String[1];
        // Polls every 50 ms for up to 600 rounds, about thirty seconds, reading step and label on
        // the event thread; step 3 is the result page.
        for (int i = 0; i < 600 && result[0] == null; i++) {
            Thread.sleep(50);
            EventQueue.invokeAndWait(() -> result[0] = form.step == 3 ? form.getResultLabel().getText() : null);
        }
        // Disposed before the assertion, so a timeout still closes the form.
        EventQueue.invokeAndWait(form::dispose);
        assertNotNull(result[0]);
        return result[0];
    }

    /** Opens the signing form on files (several: their folder is the root of the outputs). */
    private void open(int sourceMode, File... files) throws Exception {
        ConfigParameter config = new ConfigParameter(1);
        EpcStore store = new EpcStore();
        // Only a batch of several files gets a root, the docs folder; a single file gets null.
        File root = files.length > 1 ? docs : null;
        // Swing components are built on the event thread; the field written there is read once
        // invokeAndWait has returned.
        EventQueue.invokeAndWait(() -> form = new frmSignature(files, config, store, sourceMode, null, root));
    }


    private File write(String name) throws Exception {
        File file = new File(docs, name);
        // The content names the file, so every input has different bytes.
        Files.write(file.toPath(), ("Contenuto di " + name).getBytes("UTF-8"));
        return file;
    }

    private File pdf(String name) throws Exception {
        File file = new File(docs, name);
        Files.write(file.toPath(), SignedFiles.plainPdf("Documento di prova"));
        return file;
    }

    private static CMSSignedData read(File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            // Reads the whole envelope; attached content is then available from getSignedContent.
            return new CMSSignedData(in);
        }
    }
}
