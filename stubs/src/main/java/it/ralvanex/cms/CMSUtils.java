/*
 * Stand-in for the maker's it.ralvanex.cms.CMSUtils: CAdES signatures, their verification,
 * time-stamps and CMS envelopes, on Bouncy Castle 1.46.
 */
package it.ralvanex.cms;

import it.ralvanex.ca.ber.BerObjectPointer;
import it.ralvanex.ca.provider.remotesign.CNSSession;
import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.epc.EpcStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.CertStore;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.cms.CMSProcessableFile;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.util.encoders.Base64;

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

    public static void addMarkToSignature(String in, String out, Signer signer, ConfigParameter config) throws Exception {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }

    /** Writes the signed content of a CAdES file to out (the callers pass true, false: their meaning is not known). */
    public static void extractDataFromCades(String p7m, String out, boolean overwrite, boolean base64) throws Exception {
        try (OutputStream os = new FileOutputStream(out)) {
            os.write((byte[]) new CMSSignedData(readCms(p7m)).getSignedContent().getContent());
        }
    }

    public static CNSSession createCNSSession(String userNameAS, String userDomainAS, String pin) {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }

    public static void createSafeEnvelop(String in, String out, X509Certificate[] recipients, String provider, String encAlgOid) throws Exception {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }

    public static void _extractDataFromEnvelop(RandomAccessFile raf, BerObjectPointer root, String out, boolean overwrite, byte[] contentKey, Provider provider) throws Exception {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }
}
