/*
 * Shows an information window with a logo, the application version, the Java version and the
 * operating system, plus a button that opens the user guide. The constructor builds the whole
 * absolutely positioned layout inside one try block. guideButtonActionPerformed resolves the guide
 * file relative to the application path, opens it, and reports a missing guide with a dialog.
 */
package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.utils.logging.ArubaSignLogger;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class frmInfo extends javax.swing.JFrame {
    
    /**
     * Logo set by the constructor and handed to the image panel when the panel is built.
     */
    private Image logoImage = null;
    /** Creates new form frmInfo */
    public frmInfo() {
        try {
            // The bundled logo is loaded first and is replaced only when getSkin2 gives a
            // non-empty path of a readable file. An IOException from either read skips all later
            // setup, leaving an empty frame.
            logoImage =  ImageIO.read(  frmInfo.class.getResourceAsStream("/it/ralvanex/arubasign/gui/resource/logo.png")  );
            File myFile = null;
            if (!GuiConfig.getInstance().getSkin2().equals(""))
                myFile = new File(GuiConfig.getInstance().getSkin2());

            if (myFile != null && myFile.canRead())
                logoImage = ImageIO.read(myFile);
            
            imagePanel = new ImagePanel(logoImage);
            versionLabel = new javax.swing.JLabel();
            guideButton = new javax.swing.JButton();
            javaLabel = new javax.swing.JLabel();
            osLabel = new javax.swing.JLabel();
            
            setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
            setTitle("Info");
            
            // Kept on top so the window stays above other windows while it is open.
            setAlwaysOnTop(true);
            
            setResizable(false);

            getContentPane().setLayout(null);
            
            imagePanel.setLayout(null);
            getContentPane().add(imagePanel);
            // The image fills the top 603 by 330 area, and the button and the three labels are
            // placed below it.
            imagePanel.setBounds(0, 0, 603, 330);

            versionLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
            // Placeholder text, replaced by the real values once the layout is done.
            versionLabel.setText("jLabel1");
            getContentPane().add(versionLabel);
            versionLabel.setBounds(10, 410, 583, 14);

            guideButton.setText("Apri Guida");
            guideButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    guideButtonActionPerformed(evt);
                }
            });
            getContentPane().add(guideButton);
            guideButton.setBounds(10, 340, 100, 23);

            javaLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
            javaLabel.setText("jLabel1");
            getContentPane().add(javaLabel);
            javaLabel.setBounds(10, 370, 583, 14);

            osLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
            osLabel.setText("jLabel1");
            getContentPane().add(osLabel);
            osLabel.setBounds(10, 390, 583, 14);

            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Centres a 611 by 456 window: on a 1920x1080 screen it sits at x=654, y=312.
            setBounds((screenSize.width-611)/2, (screenSize.height-456)/2, 611, 456);

            versionLabel.setText("V. " + Version.getVersion());
            javaLabel.setText("Java      V. " + System.getProperty("java.version"));
            osLabel.setText("Sistema Operativo " + System.getProperty("os.name") + " " + System.getProperty("os.version"));
            setIconImage( new ImageIcon(  this.getClass().getResource( "/it/ralvanex/arubasign/gui/resource/icon.png"    )  ).getImage()   ) ;
            
            
        } catch (IOException ex) {
            Logger.getLogger(frmInfo.class.getName()).log(Level.SEVERE, null, ex);
        }
        
    }
    
    void guideButtonActionPerformed(java.awt.event.ActionEvent evt) {
        String appPath = FileDialogs.getAppPath();
        File guide;
        // With a blank application path the guide is looked for as guida.pdf in the working
        // directory. Otherwise it is looked for one level above the application path, so
        // /opt/app/bin gives /opt/app/bin/../guida.pdf.
        if (appPath.trim().equals("")) {
            guide = new File("guida.pdf");
        } else {
            guide = new File(appPath + File.separator + ".." + File.separator + "guida.pdf");
        }
        if (guide.exists()) {
            try {
                // A failure to open the guide is only logged; the missing-guide message appears
                // only when the file does not exist.
                FileDialogs.openFile(guide);
            } catch (IOException ex) {
                ArubaSignLogger.get().log(Level.SEVERE, null, ex);
            }
            return;
        }
        JOptionPane.showMessageDialog(this, "La guida non \u00e8 stata installata");
    }
          
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Builds the window on the event dispatch thread through the launcher.
        java.awt.EventQueue.invokeLater(new InfoFormLauncher());
    }

    // Variables declaration - do not modify
    private javax.swing.JPanel imagePanel;
    private javax.swing.JButton guideButton;
    private javax.swing.JLabel versionLabel;
    private javax.swing.JLabel javaLabel;
    private javax.swing.JLabel osLabel;
    // End of variables declaration

}
