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

    public static void createSafeEnvelop(String in, String out, X509Certificate[] recipients, String provider, String encAlgOid) throws Exception {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }

    public static void _extractDataFromEnvelop(RandomAccessFile raf, BerObjectPointer root, String out, boolean overwrite, byte[] contentKey, Provider provider) throws Exception {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }
}
