/*
 * Builds signed and time-stamped test inputs with Bouncy Castle and OpenPDF, so tests can feed the
 * application files like the ones it produces. Each instance owns a time-stamp authority: a fresh
 * key pair and a certificate from the test CA with a critical time-stamping extended key usage.
 * token signs hashes with it, and stamp, tsd and m7m wrap such tokens three different ways. The
 * static helpers need only the TestPki: issue mints certificates with the CA key, cades makes an
 * attached or detached envelope, and pdf signs a plain PDF by passing its byte ranges to cades.
 * write stores a result in the PKI's home folder.
 */
package it.ralvanex.arubasign.gui;

import static it.ralvanex.arubasign.TestPki.DAY;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignature;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.PdfWriter;

import it.ralvanex.arubasign.TestPki;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.Evidence;
import org.bouncycastle.asn1.cms.TimeStampAndCRL;
import org.bouncycastle.asn1.cms.TimeStampTokenEvidence;
import org.bouncycastle.asn1.cms.TimeStampedData;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.qualified.ETSIQCObjectIdentifiers;
import org.bouncycastle.asn1.x509.qualified.QCStatement;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/**
 * Signed and time-stamped test files as the signing and time-stamping jobs write them, made
 * directly with Bouncy Castle 1.46 and OpenPDF: CAdES-BES envelopes, a PAdES PDF, a signature
 * time-stamp, a .tsd (RFC 5544) and an .m7m, with a time-stamp authority of the test CA.
 */
final class SignedFiles {

    /**
     * Initialized before the constructor body runs, so the key pair exists when tsaCert is issued
     * for it.
     */
    final KeyPair tsaKeys = TestPki.newKeys();
    final X509Certificate tsaCert;
    /**
     * The PKI's home folder, where write puts files.
     */
    private final File dir;

    SignedFiles(TestPki pki) throws Exception {
        dir = pki.home;
        // Valid from a day ago, so small clock differences cannot make it not yet valid, for 3650
        // days; the last two arguments are the OID and value pair that issue expects.
        tsaCert = issue(pki, "CN=Test TSA,O=Test,C=IT", tsaKeys, -DAY, 3650 * DAY, X509Extensions.ExtendedKeyUsage,
                new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
    }

    /** A certificate of the test CA valid from now + from to now + to, with critical extensions. */
    static X509Certificate issue(TestPki pki, String subject, KeyPair keys, long from, long to, Object... extensions) throws Exception {
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        // nanoTime gives certificates issued one after another different serial numbers.
        generator.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        generator.setSubjectDN(new X500Principal(subject));
        generator.setIssuerDN(pki.caCert.getSubjectX500Principal());
        // from and to are millisecond offsets from now: a negative from backdates the start, and a
        // negative to yields an already expired certificate.
        generator.setNotBefore(new Date(System.currentTimeMillis() + from));
        generator.setNotAfter(new Date(System.currentTimeMillis() + to));
        generator.setPublicKey(keys.getPublic());
        generator.setSignatureAlgorithm("SHA256withRSA");
        // extensions alternates OID and value, so its length must be even: {oid, value} adds one
        // extension, while an odd length throws ArrayIndexOutOfBoundsException on the last OID.
        // Every extension is marked critical.
        for (int i = 0; i < extensions.length; i += 2) {
            generator.addExtension((org.bouncycastle.asn1.DERObjectIdentifier) extensions[i], true, (DEREncodable) extensions[i + 1]);
        }
        // Signed with the CA's private key through the provider named BC, which must already be
        // registered.
        return generator.generate(pki.caKeys.getPrivate(), "BC");
    }

    /** A qualified signer's certificate: QC statements for compliance, secure device, 20 years' retention. */
    static X509Certificate qualified(TestPki pki, String subject, KeyPair keys) throws Exception {
        // Valid for a year from a day ago; the three statements go into one critical QCStatements
        // sequence, and the retention statement carries the integer 20.
        return issue(pki, subject, keys, -DAY, 365 * DAY, X509Extensions.QCStatements, new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[]{
            new QCStatement(ETSIQCObjectIdentifiers.id_etsi_qcs_QcCompliance), new QCStatement(ETSIQCObjectIdentifiers.id_etsi_qcs_QcSSCD),
            new QCStatement(ETSIQCObjectIdentifiers.id_etsi_qcs_RetentionPeriod, new DERInteger(20))}));
    }

    /**
     * Replaces any file of the same name in the home folder and returns it.
     */
    File write(String name, byte[] data) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), data);
        return file;
    }

    /** A CAdES-BES envelope of content (SHA-256, signing-certificate-v2). */
    static byte[] cades(byte[] content, PrivateKey key, X509Certificate cert, boolean detached) throws Exception {
        ASN1EncodableVector signed = new ASN1EncodableVector();
        // signing-certificate-v2 binds the signer to its certificate through the SHA-256 of the
        // certificate's DER encoding, as CAdES-BES requires.
        signed.add(new Attribute(PKCSObjectIdentifiers.id_aa_signingCertificateV2, new DERSet(new SigningCertificateV2(new ESSCertIDv2[]{
            new ESSCertIDv2(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256), MessageDigest.getInstance("SHA-256").digest(cert.getEncoded()))}))));
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        // The table is passed as the signed attributes; null leaves the unsigned attributes empty.
        generator.addSigner(key, cert, CMSSignedDataGenerator.DIGEST_SHA256, new AttributeTable(signed), null);
        generator.addCertificatesAndCRLs(certs(cert));
        // The second argument encapsulates the content: true gives an attached .p7m, false a
        // detached signature such as the PDF needs.
        return generator.generate(new CMSProcessableByteArray(content), !detached, "BC").getEncoded();
    }

    private static CertStore certs(X509Certificate cert) throws Exception {
        // A store holding only the given certificate, so envelopes and tokens carry that single
        // certificate and no chain.
        return CertStore.getInstance("Collection", new CollectionCertStoreParameters(Collections.singletonList(cert)), "BC");
    }

    /** The envelope with a signature time-stamp of the test TSA on its signer. */
    byte[] stamp(byte[] p7m) throws Exception {
        CMSSignedData data = new CMSSignedData(p7m);
        // Takes the first signer; the store rebuilt below holds just this one, so a single-signer
        // envelope comes back with only its unsigned attributes changed.
        SignerInformation signer = (SignerInformation) data.getSignerInfos().getSigners().iterator().next();
        ASN1EncodableVector unsigned = new ASN1EncodableVector();
        // The token covers the signer's signature value, not the content, which is what a
        // signature time-stamp attests; it is embedded as its ContentInfo.
        unsigned.add(new Attribute(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken, new DERSet(token(signer.getSignature()).toCMSSignedData().getContentInfo())));
        signer = SignerInformation.replaceUnsignedAttributes(signer, new AttributeTable(unsigned));
        return CMSSignedData.replaceSigners(data, new SignerInformationStore(Collections.singletonList(signer))).getEncoded();
    }

    TimeStampToken token(byte[] data) throws Exception {
        TimeStampTokenGenerator generator = new TimeStampTokenGenerator(tsaKeys.getPrivate(), tsaCert, TSPAlgorithms.SHA256, "1.2.3.4");
        generator.setCertificatesAndCRLs(certs(tsaCert));
        TimeStampRequestGenerator request = new TimeStampRequestGenerator();
        // certReq makes the token carry the TSA certificate from the store set above.
        request.setCertReq(true);
        // The request holds the SHA-256 of data, not data itself; every token gets serial 1 and
        // the current time.
        return generator.generate(request.generate(TSPAlgorithms.SHA256, MessageDigest.getInstance("SHA-256").digest(data)),
                BigInteger.ONE, new Date(), "BC");
    }

    /** Time-stamped data (RFC 5544) of content. */
    byte[] tsd(byte[] content) throws Exception {
        // RFC 5544 layout: the two nulls leave out the data URI and metadata, the content is
        // embedded, and the evidence is a single token over the content's SHA-256.
        return new ContentInfo(CMSObjectIdentifiers.timestampedData, new TimeStampedData(null, null, new DEROctetString(content),
                new Evidence(new TimeStampTokenEvidence(new TimeStampAndCRL(token(content).toCMSSignedData().getContentInfo()))))).getEncoded();
    }

    /** An .m7m: a MIME bundle of the envelope and its time-stamp token. */
    byte[] m7m(byte[] p7m) throws Exception {
        // Every part opens with CRLF, the boundary and its headers; the content subtype is
        // appended per part.
        String part = "\r\n--bound\r\nContent-Transfer-Encoding: base64\r\nContent-Type: application/";
        // The token stamps the whole envelope's bytes; each part is Base64 on one line, and the
        // closing boundary ends with two dashes. US-ASCII is enough because every character is
        // ASCII.
        return ("MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"bound\"\r\n" + part + "pkcs7-mime\r\n\r\n"
                + new String(Base64.encode(p7m)) + part + "timestamp-reply\r\n\r\n" + new String(Base64.encode(token(p7m).getEncoded()))
                + "\r\n--bound--\r\n").getBytes("US-ASCII");
    }

    /** A one-page PDF with this text, not signed. */
    static byte[] plainPdf(String text) throws Exception {
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        Document document = new Document();
        PdfWriter.getInstance(document, plain);
        document.open();
        document.add(new Paragraph(text));
        // Closing the document finishes the PDF in the byte stream; reading the bytes before this
        // would give an incomplete file.
        document.close();
        return plain.toByteArray();
    }

    /** A one-page PDF with an invisible PAdES signature (a detached CMS over its byte ranges). */
    static byte[] pdf(PrivateKey key, X509Certificate cert) throws Exception {
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        // The character '\0' keeps the source PDF's version instead of setting a new one.
        PdfSignatureAppearance appearance = PdfStamper.createSignature(new PdfReader(plainPdf("Contratto di prova")), signed, '\0').getSignatureAppearance();
        appearance.setCryptoDictionary(new PdfSignature(PdfName.ADOBE_PPKLITE, PdfName.ADBE_PKCS7_DETACHED));
        HashMap<PdfName, Integer> reserved = new HashMap<PdfName, Integer>();
        // 16386 reserves the /Contents hex string: 8192 bytes as 16384 hex digits plus the two
        // angle brackets.
        reserved.put(PdfName.CONTENTS, 16386);
        // preClose lays out the PDF with that gap, so getRangeStream then yields exactly the bytes
        // the signature must cover.
        appearance.preClose(reserved);
        PdfDictionary contents = new PdfDictionary();
        // The detached CMS is padded with zero bytes to 8192 so that, written as hex, it fills the
        // 16384 reserved digits exactly.
        contents.put(PdfName.CONTENTS, new PdfString(Arrays.copyOf(cades(appearance.getRangeStream().readAllBytes(), key, cert, true), 8192)).setHexWriting(true));
        // close writes the signature into the gap and completes the file in signed.
        appearance.close(contents);
        return signed.toByteArray();
    }
}
