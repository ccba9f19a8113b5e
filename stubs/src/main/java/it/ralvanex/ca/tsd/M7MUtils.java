/*
 * Stand-in for the maker's it.ralvanex.ca.tsd.M7MUtils: verifies an .m7m file (a MIME bundle of a
 * signed file and its time-stamp).
 */
package it.ralvanex.ca.tsd;

import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.Verify;
import it.ralvanex.epc.EpcStore;

import java.util.Date;

public final class M7MUtils {

    private M7MUtils() {
    }

    public static Verify M7MVerify(String m7m, ConfigParameter config, EpcStore store, Date at) throws Exception {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }
}
