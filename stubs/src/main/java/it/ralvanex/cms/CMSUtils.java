/*
 * Stand-in for the maker's it.ralvanex.cms.CMSUtils: CAdES signatures, their verification,
 * time-stamps and CMS envelopes, on Bouncy Castle 1.46.
 */
package it.ralvanex.cms;

import it.ralvanex.ca.ber.BerObjectPointer;
import it.ralvanex.ca.provider.remotesign.CNSSession;
import it.ralvanex.ca.tsd.TSAUtil;
import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.epc.EpcStore;

import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;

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

    /**
     * Writes out as in, with a token of the settings' time-stamp authority over the signature
     * value of the signer whose certificate is signer's, as its unsigned signature-time-stamp
     * attribute (CAdES-T).
     */
    public static void addMarkToSignature(String in, String out, Signer signer, ConfigParameter config) throws Exception {
        CMSSignedData signed = new CMSSignedData(Files.readAllBytes(Paths.get(in)));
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
        Files.write(Paths.get(out), CMSSignedData.replaceSigners(signed, new SignerInformationStore(signers)).getEncoded());
    }

    /** The signer with a time-stamp token over its signature value added to its unsigned attributes. */
    static SignerInformation addTimestamp(SignerInformation info, ConfigParameter config) throws Exception {
        byte[] token = TSAUtil.requestToken(MessageDigest.getInstance("SHA-256").digest(info.getSignature()), config).getEncoded();
        AttributeTable unsigned = info.getUnsignedAttributes() != null ? info.getUnsignedAttributes() : new AttributeTable(new Hashtable());
        return SignerInformation.replaceUnsignedAttributes(info,
                unsigned.add(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken, ASN1Object.fromByteArray(token)));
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
