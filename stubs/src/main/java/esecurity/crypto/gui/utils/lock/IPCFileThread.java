/*
 * Stand-in for the single-instance lock of the outside form library (not available). The first
 * process takes the lock file and watches the IPC file; a later process, finding the lock taken,
 * appends its arguments to the IPC file and gets null. The watching thread hands each launch's
 * arguments to the behaviour set on it. IPC file: for each launch, the number of arguments, then
 * one argument a line.
 */
package esecurity.crypto.gui.utils.lock;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class IPCFileThread extends Thread {

    private final File ipcFile;
    private volatile Consumer<List<String>> behaviour;
    private LockableFile lock;

    private IPCFileThread(File ipcFile) {
        super("IPCFileThread");
        this.ipcFile = ipcFile;
        setDaemon(true);
    }

    public static IPCFileThread tryLock(File lockFile, File ipcFile, String[] args) {
        try {
            LockableFile lock = new LockableFile(lockFile);
            if (lock.lock()) {
                Files.deleteIfExists(ipcFile.toPath());
                IPCFileThread thread = new IPCFileThread(ipcFile);
                thread.lock = lock;
                thread.start();
                return thread;
            }
            StringBuilder message = new StringBuilder().append(args.length).append('\n');
            for (String arg : args) {
                message.append(arg).append('\n');
            }
            try (RandomAccessFile access = new RandomAccessFile(ipcFile, "rw"); FileLock ipcLock = access.getChannel().lock()) {
                access.seek(access.length());
                access.write(message.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException ex) {
            System.err.println("IPC: " + ex.getMessage());
        }
        return null;
    }

    public void setBehaviour(Consumer<List<String>> behaviour) {
        this.behaviour = behaviour;
    }

    @Override
    public void run() {
        while (true) {
            try {
                Thread.sleep(300);
                if (behaviour != null && ipcFile.length() > 0) {
                    for (List<String> launch : take()) {
                        behaviour.accept(launch);
                    }
                }
            } catch (InterruptedException ex) {
                return;
            } catch (Exception ex) {
                System.err.println("IPC: " + ex.getMessage());
            }
        }
    }

    private List<List<String>> take() throws IOException {
        List<List<String>> launches = new ArrayList<>();
        try (RandomAccessFile access = new RandomAccessFile(ipcFile, "rw"); FileLock ipcLock = access.getChannel().lock()) {
            byte[] data = new byte[(int) access.length()];
            access.readFully(data);
            access.setLength(0);
            String[] lines = new String(data, StandardCharsets.UTF_8).split("\n", -1);
            for (int i = 0; i < lines.length && !lines[i].isEmpty(); ) {
                int count = Integer.parseInt(lines[i++]);
                List<String> args = new ArrayList<>();
                for (int j = 0; j < count && i < lines.length; j++) {
                    args.add(lines[i++]);
                }
                launches.add(args);
            }
        }
        return launches;
    }
}
