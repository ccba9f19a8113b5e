/*
 * Stand-in for the maker's arubasign.pdf.PDFSignApparence: where and how the visible signature
 * of a PDF is drawn.
 */
package arubasign.pdf;

public class PDFSignApparence {
}
