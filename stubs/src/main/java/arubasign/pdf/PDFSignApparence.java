/*
 * Stand-in for the maker's arubasign.pdf.PDFSignApparence: where and how the visible signature
 * of a PDF is drawn: the page (from 1), the box in PDF points (origin bottom left) and the image
 * shown beside the signer's name.
 */
package arubasign.pdf;

import java.awt.Image;

public class PDFSignApparence {

    final int page;
    final float llx;
    final float lly;
    final float urx;
    final float ury;
    final Image image;

    PDFSignApparence(int page, float llx, float lly, float urx, float ury, Image image) {
        this.page = page;
        this.llx = llx;
        this.lly = lly;
        this.urx = urx;
        this.ury = ury;
        this.image = image;
    }
}
