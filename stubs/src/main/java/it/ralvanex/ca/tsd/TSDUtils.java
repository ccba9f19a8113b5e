/*
 * Stand-in for the maker's it.ralvanex.ca.tsd.TSDUtils: time-stamped data files (.tsd, RFC 5544)
 * made with a time-stamp authority, and their verification.
 */
package it.ralvanex.ca.tsd;

import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.Verify;
import it.ralvanex.epc.EpcStore;

import java.util.Date;

public final class TSDUtils {

    private TSDUtils() {
    }

    public static void createTsd(String in, String out, String originalFileName, String mimeType, ConfigParameter config) throws Exception {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }

    public static Verify verifyTSD(String tsd, String extractTo, ConfigParameter config, EpcStore store, Date at) throws Exception {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }
}
