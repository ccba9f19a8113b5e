/*
 * Stand-in for the maker's it.ralvanex.cms.CMSUtils: CAdES signatures, their verification,
 * time-stamps and CMS envelopes, on Bouncy Castle 1.46.
 */
package it.ralvanex.cms;

import it.ralvanex.ca.ber.BerObjectPointer;
import it.ralvanex.ca.provider.remotesign.CNSSession;
import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.epc.EpcStore;

import java.io.RandomAccessFile;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.X509Certificate;
import java.util.Date;

public final class CMSUtils {

    private CMSUtils() {
    }

    public static void createCadesSignature(String in, String out, X509Certificate cert, PrivateKey key, String provider, boolean detached, Object unused) throws Exception {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }

    public static void addCadesSignature(String in, String out, X509Certificate cert, PrivateKey key, String provider, ConfigParameter config, boolean withTimestamp, Object unused) throws Exception {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }

    public static void createCadesCounterSignature(String in, String out, X509Certificate cert, PrivateKey key, String provider, Signer target, ConfigParameter config, boolean withTimestamp, Object unused) throws Exception {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }

    public static SignatureVerify verifySignature(String p7m, String detached, EpcStore store, Date at, ConfigParameter config) throws Exception {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }

    public static void addMarkToSignature(String in, String out, Signer signer, ConfigParameter config) throws Exception {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }

    public static void extractDataFromCades(String p7m, String out, boolean overwrite, boolean base64) throws Exception {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }

    public static CNSSession createCNSSession(String userNameAS, String userDomainAS, String pin) {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }

    /** Encrypts the file in for the recipients' certificates: a CMS EnvelopedData (.p7e) written to out. */
    public static void createSafeEnvelop(String in, String out, X509Certificate[] recipients, String provider, String encAlgOid) throws Exception {
        org.bouncycastle.cms.CMSEnvelopedDataStreamGenerator generator = new org.bouncycastle.cms.CMSEnvelopedDataStreamGenerator();
        for (X509Certificate recipient : recipients) {
            generator.addKeyTransRecipient(recipient);
        }
        try (java.io.InputStream data = new java.io.FileInputStream(in);
                java.io.OutputStream file = new java.io.BufferedOutputStream(new java.io.FileOutputStream(out));
                java.io.OutputStream envelope = generator.open(file, encAlgOid, provider)) {
            data.transferTo(envelope);
        }
    }

    /**
     * Decrypts the content of the EnvelopedData whose BER tree is root (ContentInfo) with the
     * content-encryption key already recovered, and writes it to out.
     */
    public static void _extractDataFromEnvelop(RandomAccessFile raf, BerObjectPointer root, String out, boolean overwrite, byte[] contentKey, Provider provider) throws Exception {
        if (!overwrite && new java.io.File(out).exists()) {
            throw new java.io.IOException("Il file " + out + " esiste");
        }
        BerObjectPointer envelopedData = (BerObjectPointer) ((BerObjectPointer) root.getChilds().get(1)).getChilds().get(0);
        BerObjectPointer encryptedContentInfo = null;
        for (Object child : envelopedData.getChilds()) {
            if (!((BerObjectPointer) child).isCont() && ((BerObjectPointer) child).getTagNo() == 16) {
                encryptedContentInfo = (BerObjectPointer) child;
                break;
            }
        }
        org.bouncycastle.asn1.x509.AlgorithmIdentifier algorithm = org.bouncycastle.asn1.x509.AlgorithmIdentifier.getInstance(
                org.bouncycastle.asn1.ASN1Object.fromByteArray(it.ralvanex.ca.ber.BerUtils.ExtractBin(raf, (BerObjectPointer) encryptedContentInfo.getChilds().get(1))));
        String oid = algorithm.getObjectId().getId();
        java.security.AlgorithmParameters parameters = java.security.AlgorithmParameters.getInstance(oid, provider);
        parameters.init(algorithm.getParameters().getDERObject().getEncoded());
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(oid, provider);
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(contentKey, oid), parameters);
        BerObjectPointer content = (BerObjectPointer) encryptedContentInfo.getChilds().get(2);
        java.util.List pieces = content.isConstructed() ? content.getChilds() : java.util.Collections.singletonList(content);
        try (java.io.OutputStream o = new java.io.BufferedOutputStream(new java.io.FileOutputStream(out))) {
            byte[] buffer = new byte[0xfa00];
            for (Object piece : pieces) {
                raf.seek(((BerObjectPointer) piece).getContentOffset());
                for (long left = ((BerObjectPointer) piece).getContentLength(); left > 0; ) {
                    int n = (int) Math.min(buffer.length, left);
                    raf.readFully(buffer, 0, n);
                    byte[] plain = cipher.update(buffer, 0, n);
                    if (plain != null) {
                        o.write(plain);
                    }
                    left -= n;
                }
            }
            o.write(cipher.doFinal());
        }
    }
}
