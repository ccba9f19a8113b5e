/*
 * Stand-in for the maker's it.ralvanex.ca.ber.BerUtils: reads the encoding of a BER node.
 */
package it.ralvanex.ca.ber;

import java.io.RandomAccessFile;

public final class BerUtils {

    private BerUtils() {
    }

    /** The whole encoding of the node (tag, length and contents) as it is in the file. */
    public static byte[] ExtractBin(RandomAccessFile raf, BerObjectPointer node) throws Exception {
        byte[] bin = new byte[(int) node.length];
        raf.seek(node.offset);
        raf.readFully(bin);
        return bin;
    }
}
