/*
 * Stand-in for the maker's it.ralvanex.ca.tsd.TSDUtils: time-stamped data files (.tsd, RFC 5544)
 * made with a time-stamp authority, and their verification.
 */
package it.ralvanex.ca.tsd;

import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.Verify;
import it.ralvanex.epc.EpcStore;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Date;

import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.cms.CMSTimeStampedDataGenerator;

public final class TSDUtils {

    private TSDUtils() {
    }

    /**
     * Writes out as RFC 5544 TimeStampedData holding the bytes of in, its name and type, and a
     * token of the settings' time-stamp authority over their SHA-256 hash; nothing is written
     * when no token is had.
     */
    public static void createTsd(String in, String out, String originalFileName, String mimeType, ConfigParameter config) throws Exception {
        byte[] content = Files.readAllBytes(Paths.get(in));
        TimeStampToken token = TSAUtil.requestToken(MessageDigest.getInstance("SHA-256").digest(content), config);
        CMSTimeStampedDataGenerator generator = new CMSTimeStampedDataGenerator();
        generator.setMetaData(false, originalFileName, mimeType);
        Files.write(Paths.get(out), generator.generate(token, content).getEncoded());
    }

    public static Verify verifyTSD(String tsd, String extractTo, ConfigParameter config, EpcStore store, Date at) throws Exception {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }
}
