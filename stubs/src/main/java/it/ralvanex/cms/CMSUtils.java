/*
 * Stand-in for the maker's it.ralvanex.cms.CMSUtils: CAdES signatures, their verification,
 * time-stamps and CMS envelopes, on Bouncy Castle 1.46.
 */
package it.ralvanex.cms;

import it.ralvanex.ca.ber.BerObjectPointer;
import it.ralvanex.ca.ber.BerUtils;
import it.ralvanex.ca.provider.remotesign.CNSSession;
import it.ralvanex.ca.tsd.TSAUtil;
import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.epc.EpcStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.AlgorithmParameters;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SignatureException;
import java.security.cert.CertStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTags;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.IssuerSerial;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSAttributeTableGenerator;
import org.bouncycastle.cms.CMSEnvelopedDataStreamGenerator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSProcessableFile;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.CMSTypedData;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.PrincipalUtil;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.CollectionStore;
import org.bouncycastle.util.encoders.Base64;

public final class CMSUtils {

    private CMSUtils() {
    }

    /** Signs the file in as CAdES-BES (SHA-256, signing-certificate-v2) into out, the content inside unless detached. */
    public static void createCadesSignature(String in, String out, X509Certificate cert, PrivateKey key, String provider, boolean detached, Object unused) throws Exception {
        write(out, cades(new CMSProcessableFile(new File(in)), !detached, cert, key, provider, true));
    }

    /** Adds a CAdES-BES signer to the signed file in (a .p7m with its content) and writes out. */
    public static void addCadesSignature(String in, String out, X509Certificate cert, PrivateKey key, String provider, ConfigParameter config, boolean withTimestamp, Object unused) throws Exception {
        CMSSignedData signed = read(in);
        byte[] content = (byte[]) signed.getSignedContent().getContent();
        CMSSignedData added = cades(new CMSProcessableByteArray(content), true, cert, key, provider, true);
        List<Object> signers = new ArrayList<Object>(signed.getSignerInfos().getSigners());
        for (Object signer : added.getSignerInfos().getSigners()) {
            signers.add(withTimestamp ? addTimestamp((SignerInformation) signer, config) : signer);
        }
        write(out, withCertificate(CMSSignedData.replaceSigners(signed, new SignerInformationStore(signers)), cert));
    }

    /** Countersigns the signer target (at any depth) of the signed file in and writes out. */
    public static void createCadesCounterSignature(String in, String out, X509Certificate cert, PrivateKey key, String provider, Signer target, ConfigParameter config, boolean withTimestamp, Object unused) throws Exception {
        CMSSignedData signed = read(in);
        CMSSignedDataGenerator generator = generator(cert, key, provider, true);
        X509Certificate targetCert = target.getCert().getCert();
        List<Object> signers = new ArrayList<Object>();
        boolean found = false;
        for (Object signer : signed.getSignerInfos().getSigners()) {
            SignerInformation updated = found ? (SignerInformation) signer : counterSign((SignerInformation) signer, targetCert, generator, withTimestamp ? config : null);
            found |= updated != signer;
            signers.add(updated);
        }
        if (!found) {
            throw new Exception("Firmatario da controfirmare non trovato");
        }
        write(out, withCertificate(CMSSignedData.replaceSigners(signed, new SignerInformationStore(signers)), cert));
    }

    /**
     * The signer with a countersignature under the first signer of targetCert, itself or one of
     * its countersigners, time-stamped with the settings tsa unless null; the signer unchanged
     * when there is none.
     */
    private static SignerInformation counterSign(SignerInformation signer, X509Certificate targetCert, CMSSignedDataGenerator generator, ConfigParameter tsa) throws Exception {
        List<Object> counters = new ArrayList<Object>(signer.getCounterSignatures().getSigners());
        boolean changed = signer.getSID().match(targetCert);
        if (changed) {
            for (Object counter : sign(generator, signer)) {
                counters.add(tsa != null ? addTimestamp((SignerInformation) counter, tsa) : counter);
            }
        }
        for (int i = 0; i < counters.size() && !changed; i++) {
            SignerInformation updated = counterSign((SignerInformation) counters.get(i), targetCert, generator, tsa);
            changed = updated != counters.get(i);
            counters.set(i, updated);
        }
        if (!changed) {
            return signer;
        }
        AttributeTable unsigned = signer.getUnsignedAttributes();
        if (unsigned != null) {
            signer = SignerInformation.replaceUnsignedAttributes(signer, unsigned.remove(CMSAttributes.counterSignature));
        }
        return SignerInformation.addCounterSigners(signer, new SignerInformationStore(counters));
    }

    /**
     * A CAdES-BES signature of content with the card key (through its provider), with the
     * signing-certificate-v2 attribute and, if asked, the signing time. Also used by PDFUtils.
     */
    public static CMSSignedData cades(CMSTypedData content, boolean encapsulate, X509Certificate cert, PrivateKey key, String provider, boolean signingTime) throws Exception {
        CMSSignedDataGenerator generator = generator(cert, key, provider, signingTime);
        try {
            return generator.generate(content, encapsulate);
        } catch (Exception e) {
            throw cardError(e);
        }
    }

    private static CMSSignedDataGenerator generator(X509Certificate cert, PrivateKey key, String provider, final boolean signingTime) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(cert.getEncoded());
        IssuerSerial issuer = new IssuerSerial(new GeneralNames(new GeneralName(PrincipalUtil.getIssuerX509Principal(cert))), new DERInteger(cert.getSerialNumber()));
        SigningCertificateV2 certV2 = new SigningCertificateV2(new ESSCertIDv2[] {new ESSCertIDv2(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256), hash, issuer)});
        AttributeTable attributes = new AttributeTable(new DERSet(new Attribute(PKCSObjectIdentifiers.id_aa_signingCertificateV2, new DERSet(certV2))));
        final CMSAttributeTableGenerator defaults = new DefaultSignedAttributeTableGenerator(attributes);
        CMSAttributeTableGenerator signed = new CMSAttributeTableGenerator() {
            public AttributeTable getAttributes(Map parameters) {
                AttributeTable table = defaults.getAttributes(parameters);
                return signingTime ? table : table.remove(CMSAttributes.signingTime);
            }
        };
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider("BC").build())
                .setSignedAttributeGenerator(signed)
                .build(new JcaContentSignerBuilder("SHA256with" + cert.getPublicKey().getAlgorithm()).setProvider(provider).build(key), cert));
        generator.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
        return generator;
    }

    private static List<?> sign(CMSSignedDataGenerator generator, SignerInformation signer) throws Exception {
        try {
            return new ArrayList<Object>(generator.generateCounterSigners(signer).getSigners());
        } catch (Exception e) {
            throw cardError(e);
        }
    }

    /** The card's own error (wrong PIN or OTP) out of the wrappers of Bouncy Castle. */
    private static Exception cardError(Exception e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof SignatureException) {
                return (SignatureException) t;
            }
        }
        return e;
    }

    private static CMSSignedData withCertificate(CMSSignedData signed, X509Certificate cert) throws Exception {
        List<Object> certs = new ArrayList<Object>(signed.getCertificates().getMatches(null));
        X509CertificateHolder holder = new JcaX509CertificateHolder(cert);
        if (!certs.contains(holder)) {
            certs.add(holder);
        }
        return CMSSignedData.replaceCertificatesAndCRLs(signed, new CollectionStore(certs), signed.getCRLs(), signed.getAttributeCertificates());
    }

    private static CMSSignedData read(String path) throws Exception {
        try (InputStream in = new FileInputStream(path)) {
            return new CMSSignedData(in);
        }
    }

    private static void write(String path, CMSSignedData signed) throws Exception {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(signed.getEncoded());
        }
    }

    /** Verifies a CAdES file (its content inside, or in the detached file) at the date. */
    public static SignatureVerify verifySignature(String p7m, String detached, EpcStore store, Date at, ConfigParameter config) throws Exception {
        byte[] cms = readCms(p7m);
        return verifySignature(detached == null ? new CMSSignedData(cms)
                : new CMSSignedData(new CMSProcessableFile(new File(detached)), cms), store, at);
    }

    /** The signers of a signed data with their checks at the date (also for PAdES and time-stamped data). */
    public static SignatureVerify verifySignature(CMSSignedData data, EpcStore store, Date at) throws Exception {
        SignatureVerify result = new SignatureVerify(null);
        CertStore certs = data.getCertificatesAndCRLs("Collection", "BC");
        for (Object info : data.getSignerInfos().getSigners()) {
            result.getSigner().add(new Signer((SignerInformation) info, certs, store, at, 0));
        }
        result.setOutcome();
        return result;
    }

    /** The bytes of a CMS file, DER or Base64 (with or without PEM lines). */
    static byte[] readCms(String path) throws IOException {
        byte[] bytes = Files.readAllBytes(Paths.get(path));
        if (bytes.length > 0 && bytes[0] != 0x30) {
            bytes = Base64.decode(new String(bytes, "US-ASCII").replaceAll("-----[^-]*-----|\\s", ""));
        }
        return bytes;
    }

    /**
     * Writes out as in, with a token of the settings' time-stamp authority over the signature
     * value of the signer whose certificate is signer's, as its unsigned signature-time-stamp
     * attribute (CAdES-T).
     */
    public static void addMarkToSignature(String in, String out, Signer signer, ConfigParameter config) throws Exception {
        CMSSignedData signed = read(in);
        List<SignerInformation> signers = new ArrayList<SignerInformation>();
        boolean marked = false;
        for (Object o : signed.getSignerInfos().getSigners()) {
            SignerInformation info = (SignerInformation) o;
            if (!marked && info.getSID().match(signer.getCert().getCert())) {
                info = addTimestamp(info, config);
                marked = true;
            }
            signers.add(info);
        }
        if (!marked) {
            throw new CMSException("Firmatario non trovato nel file firmato");
        }
        write(out, CMSSignedData.replaceSigners(signed, new SignerInformationStore(signers)));
    }

    /**
     * The signer with a token of the settings' time-stamp authority over its signature value
     * added to its unsigned attributes. Also used by PDFUtils.
     */
    public static SignerInformation addTimestamp(SignerInformation info, ConfigParameter config) throws Exception {
        byte[] token = TSAUtil.requestToken(MessageDigest.getInstance("SHA-256").digest(info.getSignature()), config).getEncoded();
        AttributeTable unsigned = info.getUnsignedAttributes() != null ? info.getUnsignedAttributes() : new AttributeTable(new Hashtable());
        return SignerInformation.replaceUnsignedAttributes(info,
                unsigned.add(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken, ASN1Object.fromByteArray(token)));
    }

    /** Writes the signed content of a CAdES file to out (the callers pass true, false: their meaning is not known). */
    public static void extractDataFromCades(String p7m, String out, boolean overwrite, boolean base64) throws Exception {
        try (OutputStream os = new FileOutputStream(out)) {
            os.write((byte[]) new CMSSignedData(readCms(p7m)).getSignedContent().getContent());
        }
    }

    /** Signs in to the remote-signing service with the CNS card (see the CNSSession stand-in). */
    public static CNSSession createCNSSession(String userNameAS, String userDomainAS, String pin) {
        return new CNSSession(userNameAS, userDomainAS, pin);
    }

    /** Encrypts the file in for the recipients' certificates: a CMS EnvelopedData (.p7e) written to out. */
    public static void createSafeEnvelop(String in, String out, X509Certificate[] recipients, String provider, String encAlgOid) throws Exception {
        CMSEnvelopedDataStreamGenerator generator = new CMSEnvelopedDataStreamGenerator();
        for (X509Certificate recipient : recipients) {
            generator.addKeyTransRecipient(recipient);
        }
        try (InputStream data = new FileInputStream(in);
                OutputStream file = new BufferedOutputStream(new FileOutputStream(out));
                OutputStream envelope = generator.open(file, encAlgOid, provider)) {
            data.transferTo(envelope);
        }
    }

    /**
     * Decrypts the content of the EnvelopedData whose BER tree is root (ContentInfo) with the
     * content-encryption key already recovered, and writes it to out.
     */
    public static void _extractDataFromEnvelop(RandomAccessFile raf, BerObjectPointer root, String out, boolean overwrite, byte[] contentKey, Provider provider) throws Exception {
        if (!overwrite && new File(out).exists()) {
            throw new IOException("Il file " + out + " esiste");
        }
        BerObjectPointer envelopedData = (BerObjectPointer) ((BerObjectPointer) root.getChilds().get(1)).getChilds().get(0);
        BerObjectPointer encryptedContentInfo = null;
        for (Object child : envelopedData.getChilds()) {
            if (!((BerObjectPointer) child).isCont() && ((BerObjectPointer) child).getTagNo() == DERTags.SEQUENCE) {
                encryptedContentInfo = (BerObjectPointer) child;
                break;
            }
        }
        AlgorithmIdentifier algorithm = AlgorithmIdentifier.getInstance(
                ASN1Object.fromByteArray(BerUtils.ExtractBin(raf, (BerObjectPointer) encryptedContentInfo.getChilds().get(1))));
        String oid = algorithm.getObjectId().getId();
        AlgorithmParameters parameters = AlgorithmParameters.getInstance(oid, provider);
        parameters.init(algorithm.getParameters().getDERObject().getEncoded());
        Cipher cipher = Cipher.getInstance(oid, provider);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(contentKey, oid), parameters);
        BerObjectPointer content = (BerObjectPointer) encryptedContentInfo.getChilds().get(2);
        List pieces = content.isConstructed() ? content.getChilds() : Collections.singletonList(content);
        try (OutputStream decrypted = new BufferedOutputStream(new FileOutputStream(out))) {
            byte[] buffer = new byte[0xfa00];
            for (Object piece : pieces) {
                raf.seek(((BerObjectPointer) piece).getContentOffset());
                for (long left = ((BerObjectPointer) piece).getContentLength(); left > 0; ) {
                    int n = (int) Math.min(buffer.length, left);
                    raf.readFully(buffer, 0, n);
                    byte[] plain = cipher.update(buffer, 0, n);
                    if (plain != null) {
                        decrypted.write(plain);
                    }
                    left -= n;
                }
            }
            decrypted.write(cipher.doFinal());
        }
    }
}
