/*
 * Stand-in for the maker's arubasign.pdf.PDFSignatureVerify: the result of verifying the
 * signatures of a PDF.
 */
package arubasign.pdf;

import it.ralvanex.ca.utils.Verify;

public class PDFSignatureVerify extends Verify {

    public PDFSignatureVerify(String message) {
        super(message);
    }
}
