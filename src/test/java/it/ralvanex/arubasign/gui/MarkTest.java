/*
 * Creates time stamps through frmMark and frmSignature and checks them against a TSA server that
 * startTsa launches fresh for each test. The server signs with tsaKeys taken from SignedFiles and
 * requires the user and password that config carries. frmMark's handler is called directly on the
 * test thread. frmSignature is built and driven on the event thread, and sign() then polls until
 * its step reaches 3. Each token found, whether in a .tsd, a signer, a countersigner or a PDF
 * signature, is checked by assertMark for the TSA's signature, a SHA-256 imprint and a generation
 * time inside the test's time window.
 */
package it.ralvanex.arubasign.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import it.ralvanex.arubasign.TestPki;
import it.ralvanex.ca.provider.ArubaProvider;
import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.tsd.TSDUtils;
import it.ralvanex.cms.CMSUtils;
import it.ralvanex.cms.Signer;
import it.ralvanex.epc.EpcStore;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.cms.CMSTimeStampedData;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

import standin.TsaServer;

/** Time-stamps through frmMark and frmSignature, against the stand-in TSA started here. */
class MarkTest {

    /**
     * An instance field, so each test gets an empty folder.
     */
    @TempDir
    File dir;
    TestPki pki;
    X509Certificate tsaCert;
    HttpServer tsa;
    ConfigParameter config;

    @BeforeEach
    void startTsa() throws Exception {
        pki = TestPki.create(new File(dir, "home"));
        Security.addProvider(new ArubaProvider());
        SignedFiles files = new SignedFiles(pki);
        tsaCert = files.tsaCert;
        File p12 = new File(dir, "tsa.p12");
        TestPki.writeP12(p12, "tsa", files.tsaKeys.getPrivate(), "tsapass", tsaCert, pki.caCert);
        // Listens on a free port. tsauser and tsapwd are the credentials the server accepts, and
        // failedMark changes the password to get the 401 answer.
        tsa = TsaServer.start(0, p12, "tsapass".toCharArray(), "tsauser", "tsapwd");
        config = new ConfigParameter(1);
        // Built from the port the server actually got.
        config.set("ArFDTsaUrl", "http://127.0.0.1:" + tsa.getAddress().getPort() + "/tsa");
        config.set("ArFDTsaUser", "tsauser");
        config.set("ArFDTsaPassword", "tsapwd");
    }

    @AfterEach
    void stopTsa() {
        tsa.stop(0);
    }

    private File write(String name, String text) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /** The token is the TSA's, made during the test, over the SHA-256 hash of data. */
    private void assertMark(TimeStampToken token, byte[] data, Date before) throws Exception {
        // Throws if the token was not signed with tsaCert.
        token.validate(tsaCert, "BC");
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), token.getTimeStampInfo().getMessageImprintDigest());
        // before is cut down to whole seconds because the generation time may carry only seconds.
        // For example, before at 12:00:00.750 becomes 12:00:00.000, so a token stamped 12:00:00
        // still passes.
        assertFalse(token.getTimeStampInfo().getGenTime().before(new Date(before.getTime() / 1000 * 1000)));
        assertFalse(token.getTimeStampInfo().getGenTime().after(new Date()));
    }

    @Test
    void marksEachListedFileIntoTsd() throws Exception {
        File first = write("uno.txt", "primo documento");
        File second = write("due.pdf", "secondo documento");
        Date before = new Date();
        frmMark form = new frmMark(first, config);
        // The second file is added to the form's list, so one handler call marks both files.
        form.files.addElement(second);
        // Called on the test thread with no event. The checks that follow expect the .tsd files to
        // exist once it returns.
        form.buttonActionPerformed(null);
        form.dispose();

        for (File file : new File[] {first, second}) {
            // Each file gets its name with .tsd added. The .tsd holds the content, the original
            // file name and the token.
            CMSTimeStampedData tsd = new CMSTimeStampedData(Files.readAllBytes(new File(file.getPath() + ".tsd").toPath()));
            byte[] data = Files.readAllBytes(file.toPath());
            assertArrayEquals(data, tsd.getContent());
            assertEquals(file.getName(), tsd.getFileName());
            assertMark(tsd.getTimeStampTokens()[0], data, before);
            assertTrue(TSDUtils.verifyTSD(file.getPath() + ".tsd", null, config, new EpcStore(), new Date()).getMark().get(0).isValid());
        }
        // A red font in the result label is how failures are shown, as
        // failedMarkShowsErrorAndWritesNothing checks.
        assertFalse(form.resultLabel.getText().contains("color=red"));

        // one byte of the stamped content changed: the verification form shows the mark as not intact
        byte[] tsd = Files.readAllBytes(new File(first.getPath() + ".tsd").toPath());
        // ISO-8859-1 maps each byte to one char, so the string index is also the byte offset.
        // Flipping the lowest bit of the first content byte breaks the imprint.
        tsd[new String(tsd, "ISO-8859-1").indexOf("primo documento")] ^= 1;
        File changed = new File(dir, "cambiato.txt.tsd");
        Files.write(changed.toPath(), tsd);
        EpcStore store = new EpcStore();
        for (File file : new File[] {new File(first.getPath() + ".tsd"), changed}) {
            String[] shown = new String[1];
            EventQueue.invokeAndWait(() -> {
                frmVerify verify = new frmVerify(null, file, config, store);
                shown[0] = verify.infoLabel.getText();
                verify.dispose();
            });
            assertTrue(shown[0].contains("Verifica Marca"), shown[0]);
            // Both files must show the verification heading, but only the unchanged one may report
            // the mark as intact.
            assertEquals(file != changed, shown[0].contains("La Firma della marca è Integra"), shown[0]);
        }
    }

    @Test
    void failedMarkShowsErrorAndWritesNothing() throws Exception {
        File file = write("uno.txt", "primo documento");
        // Each case gives a key to change, its new value and the fragment expected in the result.
        // A null key means the server is stopped instead, so that case comes last.
        String[][] cases = {{"ArFDTsaPassword", "sbagliata", "401"}, {"ArFDTsaUrl", null, "non impostato"}, {null, null, "non raggiungibile"}};
        for (String[] c : cases) {
            // A fresh settings object per case, copied from config, so each case changes only one
            // thing.
            ConfigParameter settings = new ConfigParameter(1);
            for (String key : new String[] {"ArFDTsaUrl", "ArFDTsaUser", "ArFDTsaPassword"}) {
                settings.set(key, config.get(key, null));
            }
            if (c[0] != null) {
                settings.set(c[0], c[1]);
            } else {
                tsa.stop(0);
            }
            frmMark form = new frmMark(file, settings);
            form.buttonActionPerformed(null);
            form.dispose();
            assertTrue(form.resultLabel.getText().contains("<font color=red>Messaggio Esito "), c[2]);
            assertTrue(form.resultLabel.getText().contains(c[2]), form.resultLabel.getText());
            // A failed mark must not write any .tsd.
            assertFalse(new File(dir, "uno.txt.tsd").exists(), c[2]);
        }
    }

    @Test
    void signaturesAskedWithTimeStampCarryTheTsaToken() throws Exception {
        File text = write("lettera.txt", "lettera firmata");
        Date before = new Date();
        // format .P7M: the signer of the .p7m carries the mark, which the verification finds valid
        assertTrue(sign(0, 0, null, text).contains("Esito OK"));
        File p7m = new File(dir, "lettera.txt.p7m");
        assertSignerMarked((SignerInformation) new CMSSignedData(Files.readAllBytes(p7m.toPath())).getSignerInfos().getSigners().iterator().next(), before);
        assertTrue(CMSUtils.verifySignature(p7m.getPath(), null, new EpcStore(), new Date(), config).getSigner().get(0).getMark().get(0).isValid());

        // format .TSD: the .p7m of the file inside a .p7m.tsd, marked over the .p7m
        assertTrue(sign(0, 1, null, text).contains("Esito OK"));
        CMSTimeStampedData tsd = new CMSTimeStampedData(Files.readAllBytes(new File(p7m.getPath() + ".tsd").toPath()));
        assertEquals("lettera.txt", tsd.getFileName());
        assertMark(tsd.getTimeStampTokens()[0], tsd.getContent(), before);
        assertArrayEquals(Files.readAllBytes(text.toPath()), (byte[]) new CMSSignedData(tsd.getContent()).getSignedContent().getContent());

        // added signature, then a countersignature of the first signer: every signer is marked
        sign(1, 0, null, p7m);
        sign(2, 0, CMSUtils.verifySignature(p7m.getPath(), null, new EpcStore(), new Date(), config).getSigner().get(0), p7m);
        int signers = 0;
        int counters = 0;
        for (Object o : new CMSSignedData(Files.readAllBytes(p7m.toPath())).getSignerInfos().getSigners()) {
            assertSignerMarked((SignerInformation) o, before);
            signers++;
            for (Object counter : ((SignerInformation) o).getCounterSignatures().getSigners()) {
                assertSignerMarked((SignerInformation) counter, before);
                counters++;
            }
        }
        // Two signers (the original and the added one) and one countersignature, each with its own
        // token.
        assertEquals(2, signers);
        assertEquals(1, counters);

        // PDF: the signer of the PDF signature
        File pdf = new File(dir, "documento.pdf");
        Files.write(pdf.toPath(), SignedFiles.plainPdf("Documento di prova"));
        sign(0, 0, null, pdf);
        // The signed PDF is written as documento_signed.pdf. Its first signed field's Contents
        // entry holds the CMS signature.
        AcroFields fields = new PdfReader(new File(dir, "documento_signed.pdf").getPath()).getAcroFields();
        byte[] contents = fields.getSignatureDictionary(fields.getSignedFieldNames().get(0)).getAsString(PdfName.CONTENTS).getOriginalBytes();
        assertSignerMarked((SignerInformation) new CMSSignedData(contents).getSignerInfos().getSigners().iterator().next(), before);
    }

    private void assertSignerMarked(SignerInformation signer, Date before) throws Exception {
        // The token sits in the unsigned attribute signatureTimeStampToken, and its imprint covers
        // the signer's signature bytes rather than the document.
        Attribute mark = signer.getUnsignedAttributes().get(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken);
        assertMark(new TimeStampToken(new CMSSignedData(mark.getAttrValues().getObjectAt(0).getDERObject().getEncoded())), signer.getSignature(), before);
    }

    /** Signs files in frmSignature with the card, time-stamps and the given format asked; the result page. */
    private String sign(int sourceMode, int format, Signer target, File... files) throws Exception {
        // A one-element array lets the event-thread lambdas store the form.
        frmSignature[] form = new frmSignature[1];
        EpcStore store = new EpcStore();
        EventQueue.invokeAndWait(() -> {
            form[0] = new frmSignature(files, config, store, sourceMode, target, null);
            form[0].filePanel.getPinField().setText(TestPki.PIN);
            // Invisible signature, time stamp on and the requested format, then two presses of
            // Next to start the signing.
            form[0].filePanel.getInvisibleRadio().setSelected(true);
            form[0].filePanel.getTimestampBox().setSelected(true);
            form[0].filePanel.getFormatCombo().setSelectedIndex(format);
            form[0].nextButtonActionPerformed(null);
            form[0].nextButtonActionPerformed(null);
        });
        String[] result = new String[1];
        // Polls up to 600 times 50 ms, reading the label on the event thread once step is 3. On
        // timeout the result stays null.
        for (int i = 0; i < 600 && result[0] == null; i++) {
            Thread.sleep(50);
            EventQueue.invokeAndWait(() -> result[0] = form[0].step == 3 ? form[0].getResultLabel().getText() : null);
        }
        EventQueue.invokeAndWait(form[0]::dispose);
        return result[0];
    }
}
