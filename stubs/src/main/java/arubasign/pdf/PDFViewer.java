/*
 * Stand-in for the maker's arubasign.pdf.PDFViewer: shows the first page of a PDF so that the
 * user places the visible signature on it (the page is drawn with PDFBox, which OpenPDF cannot
 * do).
 */
package arubasign.pdf;

import it.ralvanex.ca.utils.logging.ArubaSignLogger;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

public final class PDFViewer {

    private PDFViewer() {
    }

    /**
     * Shows the first page of pdf, where the user draws with the mouse the box of the signature
     * (a box at the bottom right is proposed). OK gives the appearance on page 1 with image;
     * Annulla, or a PDF that cannot be shown, gives null: the signature is then invisible.
     */
    public static PDFSignApparence checkApparence(String pdf, final Image image) {
        final BufferedImage pageImage;
        final float scale;
        PDRectangle box;
        try (PDDocument document = Loader.loadPDF(new File(pdf))) {
            box = document.getPage(0).getCropBox();
            scale = Math.min(1f, 600f / box.getHeight());
            pageImage = new PDFRenderer(document).renderImage(0, scale);
        } catch (IOException e) {
            ArubaSignLogger.get().log(Level.SEVERE, e.getMessage(), e);
            return null;
        }
        final Rectangle selection = new Rectangle(pageImage.getWidth() - (int) (230 * scale), pageImage.getHeight() - (int) (100 * scale),
                (int) (200 * scale), (int) (60 * scale));
        final JPanel page = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.drawImage(pageImage, 0, 0, null);
                g.setColor(new Color(0, 90, 200, 60));
                g.fillRect(selection.x, selection.y, selection.width, selection.height);
                g.setColor(new Color(0, 90, 200));
                g.drawRect(selection.x, selection.y, selection.width, selection.height);
                if (image != null) {
                    g.drawImage(image, selection.x + 2, selection.y + 2, selection.height - 4, selection.height - 4, null);
                }
            }
        };
        page.setPreferredSize(new Dimension(pageImage.getWidth(), pageImage.getHeight()));
        MouseAdapter mouse = new MouseAdapter() {
            private Point start;

            @Override
            public void mousePressed(MouseEvent e) {
                start = e.getPoint();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                selection.setFrameFromDiagonal(start, e.getPoint());
                selection.setBounds(selection.intersection(new Rectangle(0, 0, pageImage.getWidth(), pageImage.getHeight())));
                page.repaint();
            }
        };
        page.addMouseListener(mouse);
        page.addMouseMotionListener(mouse);
        Object[] buttons = {"OK", "Annulla"};
        int choice = JOptionPane.showOptionDialog(null, new Object[] {"Trascinare sulla pagina il riquadro della firma grafica", page},
                "Posizione della firma", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, buttons, buttons[0]);
        if (choice != 0 || selection.isEmpty()) {
            return null;
        }
        float llx = box.getLowerLeftX() + selection.x / scale;
        float lly = box.getLowerLeftY() + (pageImage.getHeight() - selection.y - selection.height) / scale;
        return new PDFSignApparence(1, llx, lly, llx + selection.width / scale, lly + selection.height / scale, image);
    }
}
