/*
 * Stand-in for the maker's arubasign.pdf.PDFUtils: PAdES signatures of PDF files and their
 * verification, on OpenPDF and Bouncy Castle 1.46.
 */
package arubasign.pdf;

import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.Verify;
import it.ralvanex.epc.EpcStore;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

public final class PDFUtils {

    private PDFUtils() {
    }

    public static void createPdfSignature(String in, String out, X509Certificate cert, PrivateKey key, String provider, ConfigParameter config,
            PDFSignApparence apparence, boolean invisible, boolean withTimestamp, EpcStore store, boolean unusedFlag, Object unused) throws Exception {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }

    public static Verify verifyPdf(String pdf, ConfigParameter config, EpcStore store, Date at) throws Exception {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }
}
