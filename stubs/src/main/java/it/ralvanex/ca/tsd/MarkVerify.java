/*
 * Stand-in for the maker's it.ralvanex.ca.tsd.MarkVerify: one verified time-stamp, with the time
 * stamp authority as its signer. The checks are real (Bouncy Castle 1.46): the message imprint
 * against the stamped data, the token's signature and the TSA certificate.
 */
package it.ralvanex.ca.tsd;

import it.ralvanex.cms.Signer;
import it.ralvanex.epc.EpcStore;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.tsp.TimeStampToken;

public class MarkVerify {

    private final TimeStampToken token;
    private final Signer signer;
    private final boolean valid;

    public MarkVerify(TimeStampToken token, Signer signer, boolean valid) {
        this.token = token;
        this.signer = signer;
        this.valid = valid;
    }

    /**
     * Checks a time-stamp token over the data it stamps, at the date: valid when the imprint
     * matches, the token is signed by the TSA certificate it names (time-stamping usage, valid at
     * the time of the stamp) and that certificate is valid at the date.
     */
    public static MarkVerify verify(TimeStampToken token, InputStream data, EpcStore store, Date at, int signerdeep) throws Exception {
        CMSSignedData signed = token.toCMSSignedData();
        Signer tsa = new Signer((SignerInformation) signed.getSignerInfos().getSigners().iterator().next(),
                signed.getCertificatesAndCRLs("Collection", "BC"), store, at, signerdeep);
        boolean valid = MessageDigest.isEqual(digest(token.getTimeStampInfo().getMessageImprintAlgOID(), data),
                token.getTimeStampInfo().getMessageImprintDigest());
        tsa.coversData(valid);
        try {
            token.validate(tsa.getCert().getCert(), "BC");
        } catch (Exception ex) {
            valid = false;
        }
        return new MarkVerify(token, tsa, valid && tsa.isValid());
    }

    private static byte[] digest(String algorithm, InputStream data) throws Exception {
        MessageDigest digest = MessageDigest.getInstance(algorithm, "BC");
        byte[] buffer = new byte[8192];
        for (int read = data.read(buffer); read != -1; read = data.read(buffer)) {
            digest.update(buffer, 0, read);
        }
        return digest.digest();
    }

    public TimeStampToken getToken() {
        return token;
    }

    public Signer getSigner() {
        return signer;
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public String toString() {
        return "Marca temporale " + signer + " del "
                + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(token.getTimeStampInfo().getGenTime());
    }
}
