/*
 * Stand-in for the certificate DB of the outside CAPI library (not available). The DB file holds
 * PEM certificate blocks as text (lines starting with # are comments); a file with anything else
 * is damaged. Certificates are kept as given: nothing is decoded. The update control is plain:
 * there is no trust-list server to watch.
 */
package it.actalis.ellips.capi.certdb;

import it.actalis.ellips.capi.core.CapiException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.regex.Pattern;

public class CertDB {

    private static final String PEM = "-----BEGIN CERTIFICATE-----[A-Za-z0-9+/=\\s]+-----END CERTIFICATE-----";

    private final File file;

    private CertDB(File file) {
        this.file = file;
    }

    /** Opens the DB file; it must exist and hold only PEM blocks and comments. */
    public static CertDB getInstance(String path, String password, boolean readOnly, boolean create) throws CertDBException {
        File file = new File(path);
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
            if (!text.replaceAll(PEM, "").replaceAll("(?m)^#.*$", "").isBlank()) {
                throw new CertDBException("cert DB danneggiato: " + path);
            }
        } catch (IOException ex) {
            throw new CertDBException("cert DB non leggibile: " + path);
        }
        return new CertDB(file);
    }

    /** The certificate to add, if it is a PEM block not yet in the DB. */
    public byte[] canImport(byte[] pem) throws CapiException {
        String block = new String(pem, StandardCharsets.US_ASCII).trim();
        if (!Pattern.matches(PEM, block)) {
            throw new CapiException("non è un certificato PEM");
        }
        try {
            if (new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).contains(block)) {
                throw new CertDBException("certificato già presente");
            }
        } catch (IOException ex) {
            throw new CertDBException(ex.getMessage());
        }
        return block.getBytes(StandardCharsets.US_ASCII);
    }

    public void add(byte[] pem) throws CertDBException {
        try {
            Files.write(file.toPath(), ("\n" + new String(pem, StandardCharsets.US_ASCII) + "\n").getBytes(StandardCharsets.US_ASCII),
                    StandardOpenOption.APPEND);
        } catch (IOException ex) {
            throw new CertDBException(ex.getMessage());
        }
    }

    public static void startUpdateControl() {
    }

    public static void stopUpdateControl() throws InterruptedException {
    }
}
