/*
 * Stand-in for the maker's it.ralvanex.ca.tsd.TSAUtil: verifies a detached time-stamp (.tsr/.tst)
 * against its data file.
 */
package it.ralvanex.ca.tsd;

import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.Verify;
import it.ralvanex.epc.EpcStore;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.tsp.TimeStampResp;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;

public final class TSAUtil {

    private TSAUtil() {
    }

    /** Verifies a time-stamp response (.tsr) or token (.tst) over its data file at the date. */
    public static Verify TSR_verify(String tsr, String data, ConfigParameter config, EpcStore store, Date at) throws Exception {
        Verify result = new Verify(null);
        try (InputStream in = new FileInputStream(data)) {
            result.getMark().add(MarkVerify.verify(token(Files.readAllBytes(Paths.get(tsr))), in, store, at, 0));
        }
        result.setOutcome();
        return result;
    }

    /** The token of a time-stamp response or the token itself. */
    static TimeStampToken token(byte[] encoded) throws Exception {
        ASN1Sequence seq = ASN1Sequence.getInstance(ASN1Object.fromByteArray(encoded));
        // a token is a ContentInfo (it starts with its content type), a response starts with its status
        TimeStampToken token = seq.getObjectAt(0) instanceof DERObjectIdentifier ? new TimeStampToken(ContentInfo.getInstance(seq))
                : new TimeStampResponse(TimeStampResp.getInstance(seq)).getTimeStampToken();
        if (token == null) {
            throw new TSPException("La risposta non contiene una marca temporale");
        }
        return token;
    }
}
