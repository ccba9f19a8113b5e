/*
 * Stand-in for the maker's it.ralvanex.ca.ber.BerUtils: reads the encoding of a BER node.
 */
package it.ralvanex.ca.ber;

import java.io.RandomAccessFile;

public final class BerUtils {

    private BerUtils() {
    }

    public static byte[] ExtractBin(RandomAccessFile raf, BerObjectPointer node) throws Exception {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }
}
