package it.ralvanex.arubasign.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import it.ralvanex.arubasign.TestPki;
import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.x509.X509Verify;
import it.ralvanex.cms.CMSUtils;
import it.ralvanex.cms.Signer;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.cms.CMSTimeStampedData;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TsaServer;

/** Time-stamps through frmMark and the signer's mark, against the stand-in TSA started here. */
class MarkTest {

    @TempDir
    File dir;
    TestPki pki;
    X509Certificate tsaCert;
    HttpServer tsa;
    ConfigParameter config;

    @BeforeEach
    void startTsa() throws Exception {
        pki = TestPki.create(new File(dir, "home"));
        KeyPair keys = TestPki.newKeys();
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        generator.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        generator.setSubjectDN(new X500Principal("CN=Test TSA,O=Test,C=IT"));
        generator.setIssuerDN(pki.caCert.getSubjectX500Principal());
        generator.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
        generator.setNotAfter(pki.caCert.getNotAfter());
        generator.setPublicKey(keys.getPublic());
        generator.setSignatureAlgorithm("SHA256withRSA");
        generator.addExtension(X509Extensions.ExtendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
        tsaCert = generator.generate(pki.caKeys.getPrivate(), "BC");
        File p12 = new File(dir, "tsa.p12");
        TestPki.writeP12(p12, "tsa", keys.getPrivate(), "tsapass", tsaCert, pki.caCert);
        tsa = TsaServer.start(0, p12, "tsapass".toCharArray(), "tsauser", "tsapwd");
        config = new ConfigParameter(1);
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
        token.validate(tsaCert, "BC");
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), token.getTimeStampInfo().getMessageImprintDigest());
        assertFalse(token.getTimeStampInfo().getGenTime().before(new Date(before.getTime() / 1000 * 1000)));
        assertFalse(token.getTimeStampInfo().getGenTime().after(new Date()));
    }

    @Test
    void marksEachListedFileIntoTsd() throws Exception {
        File first = write("uno.txt", "primo documento");
        File second = write("due.pdf", "secondo documento");
        Date before = new Date();
        frmMark form = new frmMark(first, config);
        form.files.addElement(second);
        form.buttonActionPerformed(null);
        form.dispose();

        for (File file : new File[] {first, second}) {
            CMSTimeStampedData tsd = new CMSTimeStampedData(Files.readAllBytes(new File(file.getPath() + ".tsd").toPath()));
            byte[] data = Files.readAllBytes(file.toPath());
            assertArrayEquals(data, tsd.getContent());
            assertEquals(file.getName(), tsd.getFileName());
            assertMark(tsd.getTimeStampTokens()[0], data, before);
        }
        assertFalse(form.resultLabel.getText().contains("color=red"));
    }

    @Test
    void failedMarkShowsErrorAndWritesNothing() throws Exception {
        File file = write("uno.txt", "primo documento");
        String[][] cases = {{"ArFDTsaPassword", "sbagliata", "401"}, {"ArFDTsaUrl", null, "non impostato"}, {null, null, "non raggiungibile"}};
        for (String[] c : cases) {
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
            assertFalse(new File(dir, "uno.txt.tsd").exists(), c[2]);
        }
    }

    @Test
    void markAddedToTheSignerOfAP7m() throws Exception {
        byte[] data = "documento firmato".getBytes("UTF-8");
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSigner(pki.userKeys.getPrivate(), pki.userCert, CMSSignedDataGenerator.DIGEST_SHA256);
        File p7m = new File(dir, "doc.txt.p7m");
        Files.write(p7m.toPath(), generator.generate(new CMSProcessableByteArray(data), true, "BC").getEncoded());
        File out = new File(dir, "marked.p7m");
        Date before = new Date();

        CMSUtils.addMarkToSignature(p7m.getPath(), out.getPath(), new Signer(new X509Verify(pki.userCert), 0), config);

        SignerInformation signer = (SignerInformation) new CMSSignedData(Files.readAllBytes(out.toPath())).getSignerInfos().getSigners().iterator().next();
        Attribute mark = signer.getUnsignedAttributes().get(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken);
        TimeStampToken token = new TimeStampToken(new CMSSignedData(mark.getAttrValues().getObjectAt(0).getDERObject().getEncoded()));
        assertMark(token, signer.getSignature(), before);
    }
}
