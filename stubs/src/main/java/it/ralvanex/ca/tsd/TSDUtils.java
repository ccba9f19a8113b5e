/*
 * Stand-in for the maker's it.ralvanex.ca.tsd.TSDUtils: time-stamped data files (.tsd, RFC 5544)
 * made with a time-stamp authority, and their verification.
 */
package it.ralvanex.ca.tsd;

import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.Verify;
import it.ralvanex.cms.CMSUtils;
import it.ralvanex.epc.EpcStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.TimeStampAndCRL;
import org.bouncycastle.asn1.cms.TimeStampedData;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.tsp.TimeStampToken;

public final class TSDUtils {

    private TSDUtils() {
    }

    public static void createTsd(String in, String out, String originalFileName, String mimeType, ConfigParameter config) throws Exception {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }

    /**
     * Verifies a .tsd at the date: each time-stamp over what it covers (the first over the
     * content, with the metadata when they are hash protected; a renewal over the previous
     * time-stamp, RFC 5544), and the signatures of the content when it is a CAdES envelope. The
     * content is written to extractTo when it is not null.
     */
    public static Verify verifyTSD(String tsd, String extractTo, ConfigParameter config, EpcStore store, Date at) throws Exception {
        ContentInfo info = ContentInfo.getInstance(ASN1Object.fromByteArray(Files.readAllBytes(Paths.get(tsd))));
        if (!CMSObjectIdentifiers.timestampedData.equals(info.getContentType())) {
            throw new IOException("Il file non contiene dati marcati (RFC 5544)");
        }
        TimeStampedData data = TimeStampedData.getInstance(info.getContent());
        byte[] content = data.getContent().getOctets();
        if (extractTo != null) {
            try (OutputStream out = new FileOutputStream(extractTo)) {
                out.write(content);
            }
        }
        CMSSignedData signed = null;
        try {
            signed = new CMSSignedData(content);
        } catch (Exception ex) {
            // the content is not a signed envelope: only the time-stamps are checked
        }
        Verify result = signed == null ? new Verify(null) : CMSUtils.verifySignature(signed, store, at);
        ByteArrayOutputStream stamped = new ByteArrayOutputStream();
        stamped.write(content);
        if (data.getMetaData() != null && data.getMetaData().isHashProtected()) {
            stamped.write(data.getMetaData().getDEREncoded());
        }
        for (TimeStampAndCRL stamp : data.getTemporalEvidence().getTstEvidence().toTimeStampAndCRLArray()) {
            result.getMark().add(MarkVerify.verify(new TimeStampToken(stamp.getTimeStampToken()),
                    new ByteArrayInputStream(stamped.toByteArray()), store, at, 0));
            stamped.reset();
            stamped.write(stamp.getDEREncoded());
        }
        result.setOutcome();
        return result;
    }
}
