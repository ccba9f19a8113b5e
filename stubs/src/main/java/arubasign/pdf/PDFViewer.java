/*
 * Stand-in for the maker's arubasign.pdf.PDFViewer: shows a PDF so that the user places the
 * visible signature on it.
 */
package arubasign.pdf;

import java.awt.Image;

public final class PDFViewer {

    private PDFViewer() {
    }

    public static PDFSignApparence checkApparence(String pdf, Image image) {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }
}
