/*
 * Stand-in for the image loader of the outside form library (not available): images are read from
 * the class path folder /images/.
 */
package esecurity.crypto.gui.utils.swt;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Base64;

public final class ImageHandler {

    private ImageHandler() {
    }

    public static byte[] retrieveByteArrayImage(String name) {
        try (InputStream in = ImageHandler.class.getResourceAsStream("/images/" + name)) {
            if (in == null) {
                throw new IllegalArgumentException("immagine non trovata: " + name);
            }
            return in.readAllBytes();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** The image as a data URI. */
    public static String retrieveBase64Image(String name) {
        String lower = name.toLowerCase();
        String type = lower.endsWith(".svg") ? "image/svg+xml" : lower.endsWith(".png") ? "image/png" : "image/jpeg";
        return "data:" + type + ";base64," + Base64.getEncoder().encodeToString(retrieveByteArrayImage(name));
    }
}
