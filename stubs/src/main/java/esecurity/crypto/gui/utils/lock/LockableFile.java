/*
 * Stand-in for the lockable file of the outside form library (not available): an exclusive lock
 * of the operating system on a file, held by one process at a time.
 */
package esecurity.crypto.gui.utils.lock;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

public class LockableFile {

    private final File file;
    private RandomAccessFile access;
    private FileLock lock;

    public LockableFile(File file) {
        this.file = file;
    }

    /** Takes the lock; false if another process (or this one) holds it. */
    public synchronized boolean lock() throws IOException {
        access = new RandomAccessFile(file, "rw");
        try {
            lock = access.getChannel().tryLock();
        } catch (OverlappingFileLockException ex) {
            lock = null;
        }
        if (lock == null) {
            access.close();
            access = null;
            return false;
        }
        return true;
    }

    public synchronized void release() {
        try {
            if (lock != null) {
                lock.release();
            }
            if (access != null) {
                access.close();
            }
        } catch (IOException ex) {
            System.err.println(ex.getMessage());
        }
        lock = null;
        access = null;
    }
}
