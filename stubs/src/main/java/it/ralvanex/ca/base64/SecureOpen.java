/*
 * Stand-in for the maker's it.ralvanex.ca.base64.SecureOpen: an opened BER file and its tree.
 */
package it.ralvanex.ca.base64;

import it.ralvanex.ca.ber.BerObjectPointer;

import java.io.RandomAccessFile;

public class SecureOpen {

    private final RandomAccessFile objFile;
    private final BerObjectPointer objPointer;
    private final String tmpname;

    public SecureOpen(RandomAccessFile objFile, BerObjectPointer objPointer, String tmpname) {
        this.objFile = objFile;
        this.objPointer = objPointer;
        this.tmpname = tmpname;
    }

    public RandomAccessFile getObjFile() {
        return objFile;
    }

    public BerObjectPointer getObjPointer() {
        return objPointer;
    }

    public String getTmpname() {
        return tmpname;
    }
}
