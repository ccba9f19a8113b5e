/*
 * Stand-in for the maker's it.ralvanex.ca.ber.BerObjectPointer: a node of a BER tree, with its
 * place in the file. The tree is read from the file (definite and indefinite lengths) without
 * loading the contents of the leaves.
 */
package it.ralvanex.ca.ber;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class BerObjectPointer {

    private final List<BerObjectPointer> childs = new ArrayList<BerObjectPointer>();
    final long offset;
    private final long headerLength;
    private final long contentLength;
    final long length;
    private final int tagClass;
    private final boolean constructed;
    private int tagNo;

    /** Reads the node that starts at offset, and all the nodes inside it. */
    public BerObjectPointer(RandomAccessFile raf, long offset) throws IOException {
        this.offset = offset;
        raf.seek(offset);
        int b = raf.readUnsignedByte();
        tagClass = b & 0xc0;
        constructed = (b & 0x20) != 0;
        tagNo = b & 0x1f;
        if (tagNo == 0x1f) {
            tagNo = 0;
            do {
                b = raf.readUnsignedByte();
                tagNo = (tagNo << 7) | (b & 0x7f);
            } while ((b & 0x80) != 0);
        }
        long len = raf.readUnsignedByte();
        if (len > 0x80) {
            int n = (int) len & 0x7f;
            len = 0;
            for (int i = 0; i < n; i++) {
                len = (len << 8) | raf.readUnsignedByte();
            }
        } else if (len == 0x80) {
            len = -1;
        }
        headerLength = raf.getFilePointer() - offset;
        long pos = offset + headerLength;
        if (constructed) {
            while (len < 0 ? !endOfContents(raf, pos) : pos < offset + headerLength + len) {
                BerObjectPointer child = new BerObjectPointer(raf, pos);
                childs.add(child);
                pos = child.offset + child.length;
            }
        }
        contentLength = len < 0 ? pos - offset - headerLength : len;
        length = headerLength + contentLength + (len < 0 ? 2 : 0);
    }

    private static boolean endOfContents(RandomAccessFile raf, long pos) throws IOException {
        raf.seek(pos);
        return raf.readUnsignedByte() == 0 && raf.readUnsignedByte() == 0;
    }

    public List getChilds() {
        return childs;
    }

    /** True for a context-specific tag ([n]). */
    public boolean isCont() {
        return tagClass == 0x80;
    }

    public boolean isConstructed() {
        return constructed;
    }

    public int getTagNo() {
        return tagNo;
    }

    /** Where the contents (after tag and length) start in the file. */
    public long getContentOffset() {
        return offset + headerLength;
    }

    /** The length of the contents, end-of-contents octets excluded. */
    public long getContentLength() {
        return contentLength;
    }
}
