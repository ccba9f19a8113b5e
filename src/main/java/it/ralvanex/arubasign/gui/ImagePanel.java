package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.utils.logging.ArubaSignLogger;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * a JPanel that displays a Image as its background
 *
 */
@SuppressWarnings("serial")
public class ImagePanel extends JPanel {

    private Image image;
    private boolean fitToImage = false;

    /**
     * Constructor
     * @param fName resource path of the image to be displayed as the background of this panel
     * @param fitToImage ignored
     */
    public ImagePanel(String fName, boolean fitToImage) {
        this(loadImage(fName), true);
    }

    private static Image loadImage(String fName){
        try {
            return ImageIO.read(ImagePanel.class.getResourceAsStream(fName));
        } catch (IOException ex) {
            ArubaSignLogger.get().log(Level.SEVERE, null, ex);
            return null;
        }
    }
    /**
     * Constructor
     * sets this panel's size to that of the original image size
     * @param image image to be displayed as the background image of this panel
     */
    public ImagePanel(Image image) { 
        applyImage(image, false);
    }

    /**
     * Constructor
     * @param image image to be displayed on the background of this panel
     * @param fitToImage if false, sizes this panel to the original image size
     */
    private ImagePanel(Image image, boolean fitToImage) {
        applyImage(image, fitToImage);
    }

    /**
     * apply image to the background of the panel
     * @param image
     * @param fitToImage
     */
    private void applyImage(Image image, boolean fitToImage){
        this.image = image;
        this.fitToImage = fitToImage;
        if(!this.fitToImage && this.image != null) {
            Dimension d = new Dimension(this.image.getWidth(null), this.image.getHeight(null));
            this.setPreferredSize(d);
            this.setMinimumSize(d);
            this.setMaximumSize(d);
            this.setSize(d);
            this.setLayout(null);
        }
    }

    /**
     * draw the image on the background
     * @param g
     */
    @Override
    public void paintComponent(Graphics g) {

        if (image != null) {
            if (!fitToImage) g.drawImage(image, 0, 0, null);
            else
            {
                super.paintComponent(g);
                g.drawImage(image, 0, 0, null);
            }
        }
        else
        {
            super.paintComponent(g); 
        
        }
    }
}
