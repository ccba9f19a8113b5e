/*
 * Tests the single-file form frmVerify and the multi-file form frmMultiplyVerify against files
 * signed in the test itself. Each test gets a fresh temporary folder, a TestPki built in it and a
 * SignedFiles writer over that PKI. The usual path is: build a CAdES, PDF, time-stamped, .tsd or
 * .m7m file; open the form on the Swing event thread through verify(); then read the signers in
 * verifyResult and the text in infoLabel. Some tests also render the verification report to PDF
 * and read one page back. Every window is disposed after each test, so window() only finds what
 * the current test opened.
 */
package it.ralvanex.arubasign.gui;

import static it.ralvanex.arubasign.TestPki.DAY;
import static it.ralvanex.arubasign.gui.Components.button;
import static it.ralvanex.arubasign.gui.Components.find;
import static it.ralvanex.arubasign.gui.Components.showing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import it.ralvanex.arubasign.TestPki;
import it.ralvanex.ca.tsd.MarkVerify;
import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.x509.X509Verify;
import it.ralvanex.cms.CMSUtils;
import it.ralvanex.cms.Signer;
import it.ralvanex.epc.EpcStore;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The single and multiple verification forms on signed and time-stamped files. */
class VerifyFormsTest {

    /**
     * Signed payload. The tampering steps find these exact bytes inside the encoded signature with
     * indexOf, so they must appear in the file as they are. The text is plain ASCII, so the
     * platform charset used by getBytes does not change them.
     */
    private static final byte[] CONTENT = "Contratto di fornitura n. 42".getBytes();

    /**
     * JUnit injects a new folder for each test. It holds the PKI, every signed file and
     * report.pdf, which each reportPage call overwrites.
     */
    @TempDir
    File home;
    private TestPki pki;
    private SignedFiles files;

    @BeforeEach
    void setUp() throws Exception {
        // Built again before every test. Some tests change pki.rootsDir, by deleting ca.cer or
        // adding ca.crl, so sharing one PKI would carry those changes into later tests.
        pki = TestPki.create(home);
        files = new SignedFiles(pki);
    }

    @AfterEach
    void closeWindows() {
        // Disposes everything, including a dialog left open by a failed assertion. window()
        // returns the first showing window of a type, so a leftover frmVerify or date chooser
        // would otherwise be picked up by the next test.
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    @Test
    void singleFileShowsTheSignerItsCertificateAndTheReport() throws Exception {
        KeyPair keys = TestPki.newKeys();
        X509Certificate cert = SignedFiles.qualified(pki, "CN=Anna Bianchi,SERIALNUMBER=TINIT-BNCNNA80A41H501X,C=IT", keys);
        File p7m = files.write("contratto.txt.p7m", SignedFiles.cades(CONTENT, keys.getPrivate(), cert, false));
        frmVerify form = verify(p7m);
        // The file holds one signature, so the first signer is the only one.
        Signer signer = form.verifyResult.getSigner().get(0);
        assertEquals("Anna Bianchi", signer.toString());
        assertTrue(signer.isValid());
        // The certificate chain built during verification must end at the test CA's own
        // certificate.
        assertEquals(pki.caCert, signer.getCert().getRoot().getCert());
        String details = form.infoLabel.getText();
        assertTrue(details.contains("La Firma è Integra") && details.contains("Il certificato è attendibile"), details);
        assertTrue(details.contains("Il certificato ha validità legale") && details.contains("almeno 20 anni")
                && details.contains("dispositivo sicuro"), details);

        // Writes the report the form would produce, using the same result, date and file type.
        // Page 2 is read because the first signer's details are expected there.
        File report = new File(home, "report.pdf");
        VerificationReport.writeVerificationReport(report.getPath(), form.verifyResult, p7m.getName(), form.verifyDate, form.fileType);
        String page = new PdfTextExtractor(new PdfReader(report.getPath())).getTextFromPage(2);
        assertTrue(page.contains("Anna Bianchi") && page.contains("La Firma è Integra"), page);
    }

    @Test
    void aNonQualifiedCertificateHasNoLegalValidityWhateverTheSignerName() throws Exception {
        KeyPair keys = TestPki.newKeys();
        // Issued by the test CA with ordinary issue rather than qualified, valid from a day ago to
        // a year ahead. The certificate is therefore in date, but it must not be reported as
        // having legal validity.
        X509Certificate cert = SignedFiles.issue(pki, "CN=Ufficio Sicurezza,C=IT", keys, -DAY, 365 * DAY);
        File p7m = files.write("ufficio.txt.p7m", SignedFiles.cades(CONTENT, keys.getPrivate(), cert, false));
        frmVerify form = verify(p7m);
        String details = form.infoLabel.getText();
        assertTrue(details.contains("non è valido per la sottoscrizione") && !details.contains("validità legale"), details);
        String page = reportPage(form, 2);
        assertTrue(page.contains("non è valido per la sottoscrizione"), page);
    }

    @Test
    void reportRowsAfterACountersignedSignerLinkToTheirOwnPages() throws Exception {
        KeyPair keys = TestPki.newKeys();
        X509Certificate cert = SignedFiles.issue(pki, "CN=Luca Verdi,C=IT", keys, -DAY, 365 * DAY);
        ConfigParameter config = new ConfigParameter(1);
        // a time-stamped signer, then Mario Rossi, whom Luca Verdi countersigns
        File marked = files.write("marcato.p7m", files.stamp(SignedFiles.cades(CONTENT, keys.getPrivate(), cert, false)));
        File added = new File(home, "aggiunto.p7m");
        // Adds a second signature, made with the PKI's user certificate, to the already stamped
        // file.
        CMSUtils.addCadesSignature(marked.getPath(), added.getPath(), pki.userCert, pki.userKeys.getPrivate(), "BC", config, false, null);
        // Verifies the intermediate file and keeps the signer with no time-stamp mark. The first
        // signer carries the stamp, so this is the signature just added. get() fails the test if
        // no such signer exists.
        Signer rossi = CMSUtils.verifySignature(added.getPath(), null, store(), new Date(), config).getSigner().stream()
                .filter(s -> s.getMark().isEmpty()).findFirst().get();
        File p7m = new File(home, "controfirmato.txt.p7m");
        // Countersigns only that signer, using Luca Verdi's certificate.
        CMSUtils.createCadesCounterSignature(added.getPath(), p7m.getPath(), cert, keys.getPrivate(), "BC", rossi, config, false, null);
        // rows: Mario Rossi, his countersigner, Luca Verdi, his mark: pages 2 to 5
        String summary = reportPage(verify(p7m), 1);
        assertTrue(summary.contains("Test CA4") && summary.contains("Test CA5"), summary);
    }

    @Test
    void aQualifiedCertificateOfAnUnknownAuthorityOpensItsDialog() throws Exception {
        KeyPair keys = TestPki.newKeys();
        X509Certificate cert = SignedFiles.qualified(pki, "CN=Anna Bianchi,C=IT", keys);
        // Removing the CA certificate from the roots folder leaves the issuer of the qualified
        // certificate unknown to the verifier.
        new File(pki.rootsDir, "ca.cer").delete();
        X509Verify signerCert = verify(files.write("anna.txt.p7m", SignedFiles.cades(CONTENT, keys.getPrivate(), cert, false)))
                .verifyResult.getSigner().get(0).getCert();
        // The certificate dialog is created on the event thread. A failed assertion there comes
        // back from invokeAndWait as an InvocationTargetException, which fails the test. With the
        // root missing, the path tree must hold exactly one row.
        SwingUtilities.invokeAndWait(() -> assertEquals(1, new frmShowCert(null, true, signerCert, true).pathTree.getRowCount()));
    }

    @Test
    void tamperedUntrustedAndRevokedSignaturesAreNotValidAndARejectedFileOpensNoForm() throws Exception {
        byte[] p7m = SignedFiles.cades(CONTENT, pki.userKeys.getPrivate(), pki.userCert, false);
        // Flips the lowest bit of the fourth content byte, turning 't' (0x74) in "Contratto" into
        // 'u' (0x75). The file still parses, but the content no longer matches the signature.
        p7m[indexOf(p7m, CONTENT) + 3] ^= 1;
        frmVerify tampered = verify(files.write("alterato.txt.p7m", p7m));
        assertFalse(tampered.verifyResult.getSigner().get(0).isValid());
        assertTrue(tampered.infoLabel.getText().contains("La Firma Risulta Non Valida."));

        KeyPair otherCa = TestPki.newKeys();
        // A self-signed CA (null issuer certificate, signed with its own key) whose certificate is
        // not placed in the roots folder. Anything it issues chains to an authority the verifier
        // does not know.
        X509Certificate otherCaCert = TestPki.issue("CN=Altra CA,C=IT", otherCa, otherCa.getPrivate(), null, new Date(),
                new Date(System.currentTimeMillis() + DAY), KeyUsage.keyCertSign);
        KeyPair keys = TestPki.newKeys();
        // End-entity certificate with nonRepudiation, signed by that outside CA and valid for one
        // day.
        X509Certificate outsider = TestPki.issue("CN=Estraneo,C=IT", keys, otherCa.getPrivate(), otherCaCert, new Date(),
                new Date(System.currentTimeMillis() + DAY), KeyUsage.nonRepudiation);
        frmVerify untrusted = verify(files.write("estraneo.txt.p7m", SignedFiles.cades(CONTENT, keys.getPrivate(), outsider, false)));
        assertFalse(untrusted.verifyResult.getSigner().get(0).isValid());
        assertTrue(untrusted.infoLabel.getText().contains("è sconosciuta"), untrusted.infoLabel.getText());

        // CRL issued in the test CA's name and signed with its key through the BC provider. It
        // lists the user certificate as revoked a day ago for key compromise. It is valid from now
        // for one day and is written as ca.crl into the roots folder.
        X509V2CRLGenerator crl = new X509V2CRLGenerator();
        crl.setIssuerDN(pki.caCert.getSubjectX500Principal());
        crl.setThisUpdate(new Date());
        crl.setNextUpdate(new Date(System.currentTimeMillis() + DAY));
        crl.setSignatureAlgorithm("SHA256withRSA");
        crl.addCRLEntry(pki.userCert.getSerialNumber(), new Date(System.currentTimeMillis() - DAY), CRLReason.keyCompromise);
        Files.write(new File(pki.rootsDir, "ca.crl").toPath(), crl.generateX509CRL(pki.caKeys.getPrivate(), "BC").getEncoded());
        // The same signer as the tampered case but with intact content, so revocation is the only
        // reason for failure.
        frmVerify revoked = verify(files.write("revocato.txt.p7m", SignedFiles.cades(CONTENT, pki.userKeys.getPrivate(), pki.userCert, false)));
        assertFalse(revoked.verifyResult.getSigner().get(0).isValid());
        assertTrue(revoked.infoLabel.getText().contains("Il certificato risulta revocato"));

        // A .p7m whose bytes are plain text, not CMS.
        File rejected = files.write("testo.p7m", CONTENT);
        // Opened with invokeLater, so the test thread is not held while the form raises its format
        // error. The test thread then answers that message with option 0.
        SwingUtilities.invokeLater(() -> new frmVerify(null, rejected, new ConfigParameter(1), store()).setVisible(true));
        UpdateWorkerTest.answer("Formato del file errato", 0);
        // After the answer, no window may be showing: the rejected file opened no form.
        SwingUtilities.invokeAndWait(() -> assertFalse(java.util.Arrays.stream(Window.getWindows()).anyMatch(Window::isShowing)));
    }

    @Test
    void verifyingAtAPickedDateFollowsTheCertificateValidity() throws Exception {
        KeyPair keys = TestPki.newKeys();
        // Valid from 400 to 100 days ago, so verification at today's date fails for expiry.
        X509Certificate cert = SignedFiles.issue(pki, "CN=Luca Verdi,C=IT", keys, -400 * DAY, -100 * DAY);
        frmVerify form = verify(files.write("vecchio.txt.p7m", SignedFiles.cades(CONTENT, keys.getPrivate(), cert, false)));
        assertTrue(form.infoLabel.getText().contains("fuori periodo di validità"));
        // the 15th, eight months ago: inside the validity period
        pick(form, "<", "<", "<", "<", "<", "<", "<", "<", "15");
        assertTrue(form.verifyResult.getSigner().get(0).isValid());
        assertTrue(form.infoLabel.getText().contains("Verifica alla data " + form.dateFormat.format(form.verifyDate)));
        // the 15th, two months ago: after the expiry
        pick(form, ">", ">", ">", ">", ">", ">", "15");
        assertFalse(form.verifyResult.getSigner().get(0).isValid());
        assertTrue(form.infoLabel.getText().contains("fuori periodo di validità"));

        // an .m7m of the same signature follows the picked date too
        frmVerify m7m = verify(files.write("vecchio.txt.m7m", files.m7m(SignedFiles.cades(CONTENT, keys.getPrivate(), cert, false))));
        pick(m7m, "<", "<", "<", "<", "<", "<", "<", "<", "15");
        assertTrue(m7m.verifyResult.getSigner().get(0).isValid());
    }

    @Test
    void aTimeStampWhoseDataFileIsNotChosenShowsAnEmptyTree() throws Exception {
        // A bare time-stamp token over CONTENT. The form asks for the data file with a file
        // chooser, so the form is opened with invokeLater to leave this thread free to cancel that
        // chooser.
        File tst = files.write("contratto.txt.tst", files.token(CONTENT).getEncoded());
        SwingUtilities.invokeLater(() -> new frmVerify(null, tst, new ConfigParameter(1), store()).setVisible(true));
        JFileChooser chooser = showing(JFileChooser.class);
        SwingUtilities.invokeAndWait(chooser::cancelSelection);
        // With no data file chosen, the tree in the showing frmVerify must be empty.
        SwingUtilities.invokeAndWait(() -> assertEquals(0, find(window(frmVerify.class), JTree.class).getRowCount()));
    }

    @Test
    void timeStampedSignatureShowsItsValidMark() throws Exception {
        frmVerify form = verify(files.write("marcato.txt.p7m",
                files.stamp(SignedFiles.cades(CONTENT, pki.userKeys.getPrivate(), pki.userCert, false))));
        // The first time-stamp mark of the only signer.
        MarkVerify mark = form.verifyResult.getSigner().get(0).getMark().get(0);
        assertTrue(mark.isValid());
        assertEquals("Test TSA", mark.getSigner().toString());
        assertTrue(form.infoLabel.getText().contains("Data-ora di firma attestati dalla marca temporale"));
    }

    @Test
    void severalFilesFillTheTableAndOpenTheirDetails() throws Exception {
        // The results array below follows the order of this list. The last file has the first
        // content byte flipped, 'C' (0x43) to 'B' (0x42), so only it must report Sign_KO.
        byte[] p7m = SignedFiles.cades(CONTENT, pki.userKeys.getPrivate(), pki.userCert, false);
        byte[] tampered = p7m.clone();
        tampered[indexOf(tampered, CONTENT)] ^= 1;
        File[] list = {files.write("a.txt.p7m", p7m), files.write("b.pdf", SignedFiles.pdf(pki.userKeys.getPrivate(), pki.userCert)),
            files.write("c.txt.p7m.tsd", files.tsd(p7m)), files.write("d.txt.m7m", files.m7m(p7m)), files.write("e.txt.p7m", tampered)};
        frmMultiplyVerify[] form = new frmMultiplyVerify[1];
        SwingUtilities.invokeAndWait(() -> form[0] = new frmMultiplyVerify(list, new ConfigParameter(1), store()));
        // Rows are counted right after construction, so the table must be filled inside the
        // constructor on the event thread. Column 1 holds a JLabel whose text carries the outcome.
        assertEquals(list.length, form[0].fileTable.getRowCount());
        String[] results = new String[list.length];
        for (int i = 0; i < list.length; i++) {
            results[i] = ((JLabel) form[0].fileTable.getValueAt(i, 1)).getText();
        }
        assertTrue(results[0].contains("Sign_OK") && results[0].contains("Mario Rossi"), results[0]);
        assertTrue(results[1].contains("Sign_OK"), results[1]);
        assertTrue(results[2].contains("Sign_OK") && results[2].contains("marca_ok"), results[2]);
        assertTrue(results[3].contains("Sign_OK") && results[3].contains("marca_ok"), results[3]);
        assertTrue(results[4].contains("Sign_KO"), results[4]);

        // Selects row 1, the signed PDF, and presses the details button. Both steps run in one
        // event-thread task.
        SwingUtilities.invokeAndWait(() -> {
            form[0].fileTable.setRowSelectionInterval(1, 1);
            form[0].detailsButtonActionPerformed(null);
        });
        // The details button must have opened a showing frmVerify on the selected file.
        frmVerify details = (frmVerify) window(frmVerify.class);
        assertEquals(list[1], details.sourceFile);
        assertTrue(details.verifyResult.getSigner().get(0).isValid());
    }

    /**
     * The EpcStore constructor throws checked exceptions. Wrapping them lets store() be called
     * inside the Runnable lambdas passed to SwingUtilities, which cannot throw checked exceptions.
     */
    private EpcStore store() {
        try {
            return new EpcStore();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    private frmVerify verify(File file) throws Exception {
        // A one-slot array because a lambda cannot assign a local variable. invokeAndWait returns
        // only after the constructor has run, so form[0] is set when it is read.
        frmVerify[] form = new frmVerify[1];
        SwingUtilities.invokeAndWait(() -> form[0] = new frmVerify(null, file, new ConfigParameter(1), store()));
        return form[0];
    }

    private String reportPage(frmVerify form, int page) throws Exception {
        // Always writes to the same report.pdf in the test folder. Pages are numbered from 1, with
        // page 1 being the summary.
        File report = new File(home, "report.pdf");
        VerificationReport.writeVerificationReport(report.getPath(), form.verifyResult, form.sourceFile.getName(), form.verifyDate, form.fileType);
        return new PdfTextExtractor(new PdfReader(report.getPath())).getTextFromPage(page);
    }

    /** Opens the form's date chooser and presses its buttons with these texts, in order. */
    private static void pick(frmVerify form, String... buttons) throws Exception {
        // All presses run in a single event-thread task. The date chooser dialog found by window()
        // must therefore be showing as soon as calendarButtonActionPerformed returns, and the last
        // button, a day, is expected to close it and update the form.
        SwingUtilities.invokeAndWait(() -> {
            form.calendarButtonActionPerformed(null);
            for (String text : buttons) {
                button(window(javax.swing.JDialog.class), text).doClick();
            }
        });
    }

    /**
     * Returns the first showing window that is an instance of type, in Window.getWindows() order.
     * If none is showing, it fails with an AssertionError instead of returning null.
     */
    private static Window window(Class<?> type) {
        for (Window window : Window.getWindows()) {
            if (type.isInstance(window) && window.isShowing()) {
                return window;
            }
        }
        throw new AssertionError("Nessuna finestra " + type.getSimpleName());
    }

    /**
     * Brute-force search that copies each window of part.length bytes and compares it. It returns
     * the first match and fails the test if the bytes never occur. For example, it returns 0 when
     * data starts with part.
     */
    private static int indexOf(byte[] data, byte[] part) {
        for (int i = 0; i + part.length <= data.length; i++) {
            if (java.util.Arrays.equals(java.util.Arrays.copyOfRange(data, i, i + part.length), part)) {
                return i;
            }
        }
        throw new AssertionError("contenuto non trovato");
    }
}
