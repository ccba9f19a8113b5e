/*
 * Stand-in for the maker's it.ralvanex.ca.tsd.TSAUtil: verifies a detached time-stamp (.tsr/.tst)
 * against its data file.
 */
package it.ralvanex.ca.tsd;

import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.Verify;
import it.ralvanex.epc.EpcStore;

import java.util.Date;

public final class TSAUtil {

    private TSAUtil() {
    }

    public static Verify TSR_verify(String tsr, String data, ConfigParameter config, EpcStore store, Date at) throws Exception {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }
}
