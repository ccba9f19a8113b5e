/*
 * Stand-in for the maker's it.ralvanex.ca.base64.BASE64Utils: opens a DER/BER file, or a
 * Base64/PEM one (decoded first to a temporary file), as a BER tree.
 */
package it.ralvanex.ca.base64;

import it.ralvanex.ca.ber.BerObjectPointer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

public final class BASE64Utils {

    private BASE64Utils() {
    }

    public static SecureOpen openfile(String path) throws Exception {
        File file = new File(path);
        String tmpname = null;
        byte[] head = new byte[1];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.readFully(head);
        }
        // una struttura DER inizia con SEQUENCE (0x30), altrimenti il file e' in Base64
        if (head[0] != 0x30) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
            File tmp = File.createTempFile("secureopen", ".tmp");
            Files.write(tmp.toPath(), Base64.getMimeDecoder().decode(text.replaceAll("-----[^-]*-----", "")));
            tmpname = tmp.getAbsolutePath();
            file = tmp;
        }
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            return new SecureOpen(raf, new BerObjectPointer(raf, 0), tmpname);
        } catch (IOException ex) {
            raf.close();
            if (tmpname != null) {
                new File(tmpname).delete();
            }
            throw ex;
        }
    }
}
