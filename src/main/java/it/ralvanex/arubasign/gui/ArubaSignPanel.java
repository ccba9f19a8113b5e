/*
 * Builds the application's main Swing panel: a background image under a row of icon buttons, each
 * opening one of the forms used below, plus four small window-control buttons. Files reach an
 * action in one of two ways: from a file dialog in the static handlers, or by being dropped on one
 * of five buttons that act as drop targets. Dropped folders are expanded into the files beneath
 * them and given a common parent folder. Each form receives the ConfigParameter and EpcStore the
 * panel holds, so initConfig must run after the constructor; until then config is null. Security
 * providers are also registered there.
 */
package it.ralvanex.arubasign.gui;

import com.sun.jna.Platform;

import it.ralvanex.ca.provider.ArubaProvider;
import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.logging.ArubaSignLogger;
import it.ralvanex.cms.Signer;
import it.ralvanex.epc.EPCUtils;
import it.ralvanex.epc.EpcStore;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The panel is its own drop listener: each DropTarget the constructor creates for a button passes
 * this panel, so every drag callback first reads the button's name to learn which action it
 * serves.
 */
public class ArubaSignPanel extends javax.swing.JPanel implements
        java.awt.dnd.DropTargetListener {

    /**
     * Painted unscaled at the top-left corner by paintComponent; it stays null if reading it
     * throws an IOException.
     */
    private java.awt.image.BufferedImage backgroundImage;
    private javax.swing.JButton close;
    private javax.swing.JButton cardManager;
    private javax.swing.JButton decrypt;
    private javax.swing.JButton encryptButton;
    private javax.swing.JButton firma;
    private javax.swing.JButton info;
    /**
     * Package-visible so that topmostActionPerformed can swap its icon to match the window's
     * always-on-top state.
     */
    javax.swing.JButton jBtnTopmost;
    private javax.swing.JButton marcatura;
    private javax.swing.JButton opzioni;
    private javax.swing.JButton riduci;
    private javax.swing.JButton verifica;
    /**
     * Created by initConfig and null before that; the same object, not a copy, is handed to every
     * form the actions open.
     */
    ConfigParameter config;
    /**
     * Set by the constructor and possibly replaced by initConfig or setEpcStore; a form keeps the
     * reference it got when built, so a later replacement reaches only forms opened afterwards.
     */
    EpcStore epcStore = null;

    /**
     * Returns null until initConfig has run.
     */
    public final ConfigParameter getConfig() {
        return this.config;
    }

    public final void setEpcStore(EpcStore epcStore) {
        this.epcStore = epcStore;
    }

    // Disegna solo l'immagine di sfondo sotto i bottoni trasparenti
    @Override
    public void paintComponent(java.awt.Graphics g) {
        // There is no super call and no fill; the panel is non-opaque, so whatever lies outside
        // the image shows through. The image is drawn at its natural size.
        g.drawImage(backgroundImage, 0, 0, null);
    }

    /** Crea un ArubaSignPanel */
    public ArubaSignPanel() {
        try {
            // The returned factory is discarded; only a failure to obtain an X.509 factory has an
            // effect, which is to be logged at SEVERE.
            java.security.cert.CertificateFactory.getInstance("X.509");
        } catch (java.security.cert.CertificateException ex) {
            ArubaSignLogger.get().log(Level.SEVERE, null, ex);
        }
        //Imposta il panel rispetto al tipo di sistema operativo su cui gira l'applicazione
        this.setOpaque(false);
        try {
            File f = null;
            // An empty skin setting means no custom skin. A skin path that does not exist on disk
            // also falls back to the bundled images below.
            if (!GuiConfig.getInstance().getSkin().equals("")) {
                f = new File(GuiConfig.getInstance().getSkin());
            }
            if (f != null && f.exists()) {
                backgroundImage = ImageIO.read(f);
            } else {
                // Windows uses the bundled PNG and other systems use the bundled JPEG; an
                // IOException from any of these reads is swallowed and leaves backgroundImage
                // null.
                if (Platform.isWindows()) {
                    //SO Windows: sfondo dalle risorse dell'applicazione
                    backgroundImage = ImageIO.read(getClass().getResourceAsStream("/it/ralvanex/arubasign/gui/resource/sfondo.png"));
                } else {
                    //linux, Unix e Mac setto sfondo particolari
                    if (System.getProperty("java.version").startsWith("1.6")) {
                        backgroundImage = ImageIO.read(getClass().getResourceAsStream("/it/ralvanex/arubasign/gui/resource/sfondo_linux_mac.jpg"));
                    } else if (System.getProperty("java.version").startsWith("1.5")) {
                        backgroundImage = ImageIO.read(getClass().getResourceAsStream("/it/ralvanex/arubasign/gui/resource/sfondo_linux_mac.jpg"));
                    } else {
                        backgroundImage = ImageIO.read(getClass().getResourceAsStream("/it/ralvanex/arubasign/gui/resource/sfondo_linux_mac.jpg"));
                    }
                }
            }
        } catch (java.io.IOException ex) {
        }
        //Fine setting
        this.firma = new javax.swing.JButton();
        this.verifica = new javax.swing.JButton();
        this.marcatura = new javax.swing.JButton();
        this.opzioni = new javax.swing.JButton();
        this.close = new javax.swing.JButton();
        this.decrypt = new javax.swing.JButton();
        this.cardManager = new javax.swing.JButton();
        this.encryptButton = new javax.swing.JButton();
        this.info = new javax.swing.JButton();
        this.riduci = new javax.swing.JButton();
        this.jBtnTopmost = new javax.swing.JButton();

        this.setOpaque(false);

        // With no layout manager, each button is placed only by its setBounds call, so the
        // minimum, maximum and preferred sizes set below play no part in placement.
        this.setLayout(null);

        this.decrypt.setIcon(new javax.swing.ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/decifra_standard.png"))); // NOI18N
        this.decrypt.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.decrypt.setBorderPainted(false);
        this.decrypt.setContentAreaFilled(false);
        this.decrypt.setFocusPainted(false);
        this.decrypt.setMaximumSize(new java.awt.Dimension(72, 93));
        this.decrypt.setMinimumSize(new java.awt.Dimension(72, 93));
        this.decrypt.setPreferredSize(new java.awt.Dimension(78, 83));
        this.decrypt.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/decifra_rollover.png"))); // NOI18N
        this.decrypt.addActionListener(new it.ralvanex.arubasign.gui.DelegatingActionListener(this));
        this.add(this.decrypt);
        // The seven large buttons form one row at y=90, each 78 wide and starting where the
        // previous one ends: firma 80, verifica 158, marcatura 236, opzioni 314, cardManager 392,
        // encryptButton 470, decrypt 548 (470 + 78).
        this.decrypt.setBounds(548, 90, 78, 83);

        this.firma.setIcon(new javax.swing.ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/firma_standard.png"))); // NOI18N
        this.firma.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.firma.setBorderPainted(false);
        this.firma.setContentAreaFilled(false);
        this.firma.setFocusPainted(false);
        this.firma.setMaximumSize(new java.awt.Dimension(72, 93));
        this.firma.setMinimumSize(new java.awt.Dimension(72, 93));
        this.firma.setPreferredSize(new java.awt.Dimension(78, 83));
        this.firma.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/firma_rollover.png"))); // NOI18N
        this.firma.addActionListener(new MainPanelSignListener(this));
        this.add(this.firma);
        this.firma.setBounds(80, 90, 78, 83);

        this.verifica.setIcon(new javax.swing.ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/verifica_standard.png"))); // NOI18N
        this.verifica.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.verifica.setBorderPainted(false);
        this.verifica.setContentAreaFilled(false);
        this.verifica.setFocusPainted(false);
        this.verifica.setMaximumSize(new java.awt.Dimension(72, 93));
        this.verifica.setMinimumSize(new java.awt.Dimension(72, 93));
        this.verifica.setPreferredSize(new java.awt.Dimension(78, 83));
        this.verifica.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/verifica_rollover.png"))); // NOI18N
        this.verifica.addActionListener(new MainPanelVerifyListener(this));
        this.add(this.verifica);
        this.verifica.setBounds(158, 90, 78, 83);

        this.marcatura.setIcon(new javax.swing.ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/timestamp_standard.png"))); // NOI18N
        this.marcatura.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.marcatura.setBorderPainted(false);
        this.marcatura.setContentAreaFilled(false);
        this.marcatura.setFocusPainted(false);
        this.marcatura.setMaximumSize(new java.awt.Dimension(72, 93));
        this.marcatura.setMinimumSize(new java.awt.Dimension(72, 93));
        this.marcatura.setPreferredSize(new java.awt.Dimension(78, 83));
        this.marcatura.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/timestamp_rollover.png"))); // NOI18N
        this.marcatura.addActionListener(new MainPanelMarkListener(this));
        this.add(this.marcatura);
        this.marcatura.setBounds(236, 90, 78, 83);

        this.opzioni.setIcon(new javax.swing.ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/opzioni_standard.png"))); // NOI18N
        this.opzioni.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.opzioni.setBorderPainted(false);
        this.opzioni.setContentAreaFilled(false);
        this.opzioni.setFocusPainted(false);
        this.opzioni.setMaximumSize(new java.awt.Dimension(72, 93));
        this.opzioni.setMinimumSize(new java.awt.Dimension(72, 93));
        this.opzioni.setPreferredSize(new java.awt.Dimension(78, 83));
        this.opzioni.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/opzioni_rollover.png"))); // NOI18N
        this.opzioni.addActionListener(new it.ralvanex.arubasign.gui.ControlActionListener(this));
        this.add(this.opzioni);
        this.opzioni.setBounds(314, 90, 78, 83);

        this.close.setIcon(new javax.swing.ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/chiudi.png"))); // NOI18N
        this.close.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.close.setFocusPainted(false);
        this.close.setOpaque(false);
        this.close.addActionListener(new it.ralvanex.arubasign.gui.ButtonActionListener(this));
        this.add(this.close);
        // The four small 20x20 buttons sit at y=60 in steps of 20: info 630, riduci 650,
        // jBtnTopmost 670, close 690.
        this.close.setBounds(690, 60, 20, 20);

        this.cardManager.setIcon(new javax.swing.ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/gestionecarta_standard.png"))); // NOI18N
        this.cardManager.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.cardManager.setBorderPainted(false);
        this.cardManager.setContentAreaFilled(false);
        this.cardManager.setFocusPainted(false);
        this.cardManager.setMaximumSize(new java.awt.Dimension(72, 93));
        this.cardManager.setMinimumSize(new java.awt.Dimension(72, 93));
        this.cardManager.setPreferredSize(new java.awt.Dimension(78, 83));
        this.cardManager.setRolloverEnabled(true);
        this.cardManager.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/gestionecarta_rollover.png"))); // NOI18N
        this.cardManager.addActionListener(new it.ralvanex.arubasign.gui.MainPanelCardManagerListener(this));
        this.add(this.cardManager);
        this.cardManager.setBounds(392, 90, 78, 83);

        this.encryptButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/cifra_standard.png"))); // NOI18N
        this.encryptButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.encryptButton.setBorderPainted(false);
        this.encryptButton.setContentAreaFilled(false);
        this.encryptButton.setFocusPainted(false);
        this.encryptButton.setMaximumSize(new java.awt.Dimension(72, 93));
        this.encryptButton.setMinimumSize(new java.awt.Dimension(72, 93));
        this.encryptButton.setPreferredSize(new java.awt.Dimension(78, 83));
        this.encryptButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/cifra_rollover.png"))); // NOI18N
        this.encryptButton.addActionListener(new it.ralvanex.arubasign.gui.MainPanelEncryptListener(this));
        this.add(this.encryptButton);
        this.encryptButton.setBounds(470, 90, 78, 83);

        this.info.setIcon(new javax.swing.ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/info_ico.png"))); // NOI18N
        this.info.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.info.setFocusPainted(false);
        this.info.setOpaque(false);
        this.info.addActionListener(new it.ralvanex.arubasign.gui.MainPanelInfoListener(this));
        this.add(this.info);
        this.info.setBounds(630, 60, 20, 20);

        this.riduci.setIcon(new javax.swing.ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/riduci_ad_icona.png"))); // NOI18N
        this.riduci.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.riduci.setFocusPainted(false);
        this.riduci.setOpaque(false);
        this.riduci.addActionListener(new MainPanelMinimizeListener(this));
        this.add(this.riduci);
        this.riduci.setBounds(650, 60, 20, 20);

        this.jBtnTopmost.setIcon(new javax.swing.ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/NON_in_primo_piano.png"))); // NOI18N
        this.jBtnTopmost.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.jBtnTopmost.setFocusPainted(false);
        this.jBtnTopmost.setOpaque(false);
        this.jBtnTopmost.addActionListener(new MainPanelTopmostListener(this));
        this.add(this.jBtnTopmost);
        this.jBtnTopmost.setBounds(670, 60, 20, 20);

        // cerca di rendere trasparente i jbutton passati sia in over che non
        firma.setBackground(new Color(255, 255, 255, 0));
        // Alpha 0 makes each of these background colours fully transparent.
        verifica.setBackground(new Color(255, 255, 255, 0));
        decrypt.setBackground(new Color(255, 255, 255, 0));
        marcatura.setBackground(new Color(255, 255, 255, 0));
        opzioni.setBackground(new Color(255, 255, 255, 0));

        try {
            // This store is what the forms receive unless initConfig or setEpcStore replaces it;
            // if construction throws, the failure is logged and epcStore stays null.
            epcStore = new EpcStore();
        } catch (Exception e) {
            ArubaSignLogger.get().log(Level.SEVERE, null, e);
        }

        //aggiunge le funzioni di drag and drop ai bottoni delle varie azioni
        new DropTarget(this.firma, this);
        // These names are the keys that dragOver, dragExit and drop compare against, so renaming
        // one here needs the same change in all three.
        this.firma.setName("Firma");
        new DropTarget(this.verifica, this);
        this.verifica.setName("Verifica");
        new DropTarget(this.marcatura, this);
        this.marcatura.setName("Marca");
        new DropTarget(this.encryptButton, this);
        this.encryptButton.setName("Cifra");
        new DropTarget(this.decrypt, this);
        this.decrypt.setName("Decifra");
    }

    /**
     * Inizializza le variabili prima dell'utilizzo della classe.
     *
     * @param runtimetype
     * @param appletBaseUrl
     */
    public final void initConfig(int runtimetype, String appletBaseUrl) {
        // Must run before any action, because the forms read config. A second call builds a fresh
        // ConfigParameter, while Security.addProvider ignores a provider whose name is already
        // installed.
        config = new ConfigParameter(runtimetype);
        config.setCacheCRL("S");
        Security.addProvider(new ArubaProvider());
        Security.addProvider(new BouncyCastleProvider());
        config.getNetConf().setProxyauthenticator(new CmsDecryptor(config));
        // Runtime type 1 shows the close and minimize buttons. Any other value hides them and
        // builds epcStore from the signed XML under the given base URL; for example, base B gives
        // B/IT_TSL_signed.xml.
        if (config.getRuntimetype() == 1) {
            close.setVisible(true);
            riduci.setVisible(true);
        } else {
            try {
                close.setVisible(false);
                riduci.setVisible(false);
                epcStore = EPCUtils.createEPCFromSignedXmlUrl(appletBaseUrl + "/IT_TSL_signed.xml", config);
            } catch (Exception e) {
                // On failure epcStore keeps its previous value, the one from the constructor
                // unless setEpcStore changed it.
                ArubaSignLogger.get().log(Level.SEVERE, null, e);
            }
        }
        GuiConfig guiconf = GuiConfig.getInstance();
        // Only a non-empty app1 switches the servers; app2 is copied along without a check of its
        // own, so it may be null or empty.
        if (guiconf.getApp1() != null && !guiconf.getApp1().equals("")) {
            config.setServerAS(guiconf.getApp1());
            config.setServerAS2(guiconf.getApp2());
        }
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
    }

    /**
     * Called repeatedly while a drag hovers over a button, so the highlight icon is reloaded on
     * each call; dragExit or drop later puts the standard icon back.
     */
    @Override
    public void dragOver(DropTargetDragEvent DTDE) {
        if (((DropTarget)DTDE.getSource()).getComponent().getName().equals("Firma")) {
            ((JButton)((DropTarget)DTDE.getSource()).getComponent()).setIcon(new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/firma_drag&drop.png")));
        }
        else if (((DropTarget)DTDE.getSource()).getComponent().getName().equals("Verifica")) {
            ((JButton)((DropTarget)DTDE.getSource()).getComponent()).setIcon(new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/verifica_drag&drop.png")));
        }
        else if (((DropTarget)DTDE.getSource()).getComponent().getName().equals("Marca")) {
            ((JButton)((DropTarget)DTDE.getSource()).getComponent()).setIcon(new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/timestamp_drag&drop.png")));
        }
        else if (((DropTarget)DTDE.getSource()).getComponent().getName().equals("Cifra")) {
            ((JButton)((DropTarget)DTDE.getSource()).getComponent()).setIcon(new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/cifra_drag&drop.png")));
        }
        else if (((DropTarget)DTDE.getSource()).getComponent().getName().equals("Decifra")) {
            ((JButton)((DropTarget)DTDE.getSource()).getComponent()).setIcon(new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/decifra_drag&drop.png")));
        }
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    /**
     * Restores the standard icon the constructor assigned, undoing dragOver when the cursor leaves
     * a button without dropping.
     */
    @Override
    public void dragExit(DropTargetEvent dte) {
        if (((DropTarget)dte.getSource()).getComponent().getName().equals("Firma")) {
            ((JButton)((DropTarget)dte.getSource()).getComponent()).setIcon(new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/firma_standard.png")));
        }
        else if (((DropTarget)dte.getSource()).getComponent().getName().equals("Verifica")) {
            ((JButton)((DropTarget)dte.getSource()).getComponent()).setIcon(new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/verifica_standard.png")));
        }
        else if (((DropTarget)dte.getSource()).getComponent().getName().equals("Marca")) {
            ((JButton)((DropTarget)dte.getSource()).getComponent()).setIcon(new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/timestamp_standard.png")));
        }
        else if (((DropTarget)dte.getSource()).getComponent().getName().equals("Cifra")) {
            ((JButton)((DropTarget)dte.getSource()).getComponent()).setIcon(new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/cifra_standard.png")));
        }
        else if (((DropTarget)dte.getSource()).getComponent().getName().equals("Decifra")) {
            ((JButton)((DropTarget)dte.getSource()).getComponent()).setIcon(new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/decifra_standard.png")));
        }
    }

    /*metodo per la verifica di uno o piu' file
     */
    public final void verifyFiles(File[] filestoVerify, File rootFolder) {
        // One file opens the single-file verify form and more than one opens the multi-file form;
        // an empty array opens nothing.
        frmVerify verify = null;
        if (filestoVerify.length == 1) {
            verify = new frmVerify(new SignatureCallback(this), filestoVerify[0], config, epcStore);
            verify.setVisible(true);
        } else if (filestoVerify.length > 1) {
            frmMultiplyVerify frmVerifica = new frmMultiplyVerify(filestoVerify, config, epcStore);
            frmVerifica.setVisible(true);
        }
    }

    /**
     * Opens the signing form over all given files. A failure while building or showing the form
     * appears as a warning dialog with the exception message instead of propagating.
     */
    public final void signFiles(File[] filestoSign, int num_max_conter, Signer smartCard, File rootFolder) {
        // creo la form di firma
        try {
            frmSignature frmFirma = new frmSignature(filestoSign, config, epcStore, 0, null, rootFolder);
            frmFirma.setVisible(true);
        } catch (Exception excep) {
            JOptionPane.showMessageDialog(this, excep.getMessage(), "", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Follows the same pattern as signFiles; the form also gets rootFolder, which callers set to
     * the common parent folder or null.
     */
    final void encryptFiles(File[] filestoCypher, File rootFolder) {
        // creo la form di cifrazione
        try {
            frmCrypt frmCifra = new frmCrypt(filestoCypher, config, epcStore, rootFolder);
            frmCifra.setVisible(true);
        } catch (Exception excep) {
            JOptionPane.showMessageDialog(this, excep.getMessage(), "", JOptionPane.WARNING_MESSAGE);
        }

    }

    /**
     * Unlike signFiles and encryptFiles there is no catch here, so a failing form constructor
     * reaches the caller: decryptActionPerformed shows it as a warning, while drop only logs it.
     */
    public final void decryptFiles(File[] filestoDecrypt, File rootFolder) {
        // creo la form di decifrazione
        frmDecrypt frmDecifra = new frmDecrypt(filestoDecrypt, config, rootFolder);
        frmDecifra.setVisible(true);
    }

    /**
     * Takes a single file; both the drop and the dialog handler pass only the first file of their
     * selection.
     */
    public final void markFile(File fileMarca, File rootFolder) {
        frmMark formMark = new frmMark(fileMarca, config);
        formMark.setVisible(true);
    }

    /**
     * Returns every regular file under dir at any depth as one flat array, in the order listFiles
     * yields them, which the platform does not fix. For example, d holding a.txt and sub/b.txt
     * gives [d/a.txt, d/sub/b.txt] if a.txt is listed first. For a dir that is not a directory it
     * returns null, so its callers pass only directories.
     */
    private File[] listFilesRecursive(File dir) {


        File[] fileList = null;
        List<File> files = new ArrayList<File>();
        if (dir.isDirectory()) {
            fileList = dir.listFiles();
            // an unreadable folder lists nothing
            for (File file : fileList != null ? fileList : new File[0]) {
                if (file.isFile()) {
                    files.add(file);
                }
                if (file.isDirectory()) {
                    File[] listDir = listFilesRecursive(file);
                    for (int i = 0; i < listDir.length; i++) {
                        files.add(listDir[i]);
                    }
                }
            }
            // The result holds files only; directories themselves are never included.
            fileList = files.toArray(new File[files.size()]);
        }
        return fileList;
    }

    /**
     * Keeps plain files and replaces each directory with the files beneath it; entries that are
     * neither, such as paths that no longer exist, are dropped. The result may be empty but is
     * never null. For example, [x.txt, dir] with dir holding y.txt gives [x.txt, dir/y.txt].
     */
    private File[] expandFiles(File[] filestoSign) {
        List<File> files = new ArrayList<File>();
        for (int i = 0; i < filestoSign.length; i++) {
            if (filestoSign[i].isFile()) {
                files.add(filestoSign[i]);
            }
            if (filestoSign[i].isDirectory()) {
                File[] listDir = listFilesRecursive(filestoSign[i]);
                for (int z = 0; z < listDir.length; z++) {
                    files.add(listDir[z]);
                }
            }
        }
        filestoSign = files.toArray(new File[files.size()]);
        return filestoSign;
    }

    /**
     * Returns null for fewer than two files. Otherwise it starts from the first file's parent and,
     * for each file whose parent differs, climbs that candidate until it contains the other
     * parent. For example, /a/b/x and /a/c/y start at /a/b; /a/c is not under /a/b, so the climb
     * moves to /a, which is kept. If no ancestor matches, as with parents on different roots, the
     * candidate stays unchanged.
     */
    private static File commonParentDir(File[] files) {
        File parent = null;
        try {
            if (files.length > 1) {

                File f1 = files[0].getParentFile();
                for (int i = 0; i < files.length; i++) {
                    File f2 = files[i].getParentFile();
                    // equals compares the File paths as written, while the ancestor test below
                    // uses canonical paths; the candidate that is kept is the ancestor as written,
                    // not its canonical form.
                    if (!f1.equals(f2)) {
                        File tmp = f1;
                        while (tmp != null) {
                            // compared name by name, so /a/doc is no ancestor of /a/documents
                            if (f2.getCanonicalFile().toPath().startsWith(tmp.getCanonicalFile().toPath())) {
                                f1 = tmp;
                                break;
                            }
                            tmp = tmp.getParentFile();

                        }
                    }
                }
                // This is reached only when no getCanonicalFile call throws; after an IOException,
                // parent stays null and the error is logged.
                parent = f1;
            }
        } catch (IOException ex) {
            Logger.getLogger(ArubaSignPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
        return parent;
    }

    /**
     * Accepts only file lists and rejects any other data. The list is expanded into files and
     * given a common parent when it holds two or more, then routed by the target button's name to
     * that button's action.
     */
    public void drop(DropTargetDropEvent evt) {
        System.out.println("Azione:" + ((DropTarget) evt.getSource()).getComponent().getName());
        int azioni = evt.getDropAction();
        Transferable trans = evt.getTransferable();
        // controllo se il tipo di flavor offerto dall'oggetto trascinato è supportato.
        if (evt.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            System.out.println("DataFlavor.javaFileListFlavor :Supportato");
            try {
                // dropComplete(true) is reported right after the data is read and before the
                // action runs, so the drag source is told of success even if the action fails
                // later.
                evt.acceptDrop(azioni);
                List<File> files = (List<File>) trans.getTransferData(DataFlavor.javaFileListFlavor);
                evt.dropComplete(true);
                File[] filestoSign = new File[files.size()];
                filestoSign = files.toArray(filestoSign);
                filestoSign = expandFiles(filestoSign);
                java.io.File parent = commonParentDir(filestoSign);
                // An empty expansion, such as a dropped folder holding no files, still reaches the
                // branches below: verifyFiles then opens nothing, and the Marca branch throws on
                // filestoSign[0], which the catch logs.
                if (filestoSign != null) {
                    // Each branch first restores the standard icon that dragOver replaced, then
                    // runs its action with the common parent as root folder, which is null when
                    // there is a single file.
                    if (((DropTarget) evt.getSource()).getComponent().getName().equals("Firma")) {
                        ((JButton) ((DropTarget) evt.getSource()).getComponent()).setIcon(new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/firma_standard.png")));
                        signFiles(filestoSign, 0, null, parent);
                    } else if (((DropTarget) evt.getSource()).getComponent().getName().equals("Verifica")) {
                        ((JButton) ((DropTarget) evt.getSource()).getComponent()).setIcon(new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/verifica_standard.png")));
                        this.verifyFiles(filestoSign, parent);
                    } else if (((DropTarget) evt.getSource()).getComponent().getName().equals("Marca")) {
                        ((JButton) ((DropTarget) evt.getSource()).getComponent()).setIcon(new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/timestamp_standard.png")));
                        // Only the first file is timestamped, even when several are dropped.
                        this.markFile(filestoSign[0], parent);
                    } else if (((DropTarget) evt.getSource()).getComponent().getName().equals("Cifra")) {
                        ((JButton) ((DropTarget) evt.getSource()).getComponent()).setIcon(new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/cifra_standard.png")));
                        encryptFiles(filestoSign, parent);
                    } else if (((DropTarget) evt.getSource()).getComponent().getName().equals("Decifra")) {
                        ((JButton) ((DropTarget) evt.getSource()).getComponent()).setIcon(new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/decifra_standard.png")));
                        decryptFiles(filestoSign, parent);
                    }

                }
            } catch (Exception e) {
                // Any exception is only logged here, including one from reading the transferred
                // data or from decryptFiles; signFiles and encryptFiles show their own warning
                // dialogs before getting here.
                ArubaSignLogger.get().log(Level.SEVERE, null, e);
            }
        } else {
            System.out.println("DataFlavor.javaFileListFlavor :Non Supportato");
            evt.rejectDrop();
        }

    }

    /**
     * Static handlers take the panel explicitly. Dialog-based actions pass a null root folder,
     * unlike drops, except signing and encryption, which pass the common folder of several files.
     * A null or empty choice does nothing.
     */
    static void decryptActionPerformed(ArubaSignPanel panel, ActionEvent evt) {
        File[] files = FileDialogs.chooseEncryptedFile(panel, false, "Apri il file da decifrare");
        if (files != null && files.length > 0) {
            try {
                panel.decryptFiles(files, null);
            } catch (Exception e) {
                JOptionPane.showMessageDialog(panel, e.getMessage(), "", JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    static void signActionPerformed(ArubaSignPanel panel, ActionEvent evt) {
        File[] files = FileDialogs.chooseFiles(panel, true, "Apri i file da firmare");
        if (files != null && files.length > 0) {
            try {
                // as for a drop: several files get their common folder as root of the outputs
                panel.signFiles(files, 0, null, commonParentDir(files));
            } catch (Exception e) {
                // errore ignorato
            }
        }
    }

    static void verifyActionPerformed(ArubaSignPanel panel, ActionEvent evt) {
        File[] files = FileDialogs.chooseSignedFiles(panel, "Apri il file da verificare");
        if (files != null && files.length > 0) {
            try {
                panel.verifyFiles(files, null);
            } catch (Exception e) {
                JOptionPane.showMessageDialog(panel, e.getMessage(), "", JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    static void markActionPerformed(ArubaSignPanel panel, ActionEvent evt) {
        File[] files = FileDialogs.chooseFiles(panel, false, "Apri il file da marcare");
        if (files != null && files.length > 0) {
            try {
                // Only the first chosen file is used, as in drop.
                panel.markFile(files[0], null);
            } catch (Exception e) {
                JOptionPane.showMessageDialog(panel, e.getMessage(), "", JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    static void optionsActionPerformed(ArubaSignPanel panel, ActionEvent evt) {
        // The form gets the panel's own config object, the same one later forms receive.
        frmOpzioni opzioni = new frmOpzioni(null, true, panel.config);
        opzioni.setVisible(true);
    }

    static void closeActionPerformed(ArubaSignPanel panel, ActionEvent evt) {
        panel.getParent().getParent().getParent().getParent();
        ArubaSignMainForm.closeApplication();
    }

    static void cardManagerActionPerformed(ArubaSignPanel panel, ActionEvent evt) {
        // The dialog's owner is the Frame that contains the panel, found by getFrameForComponent;
        // dispose runs only once setVisible has returned.
        frmPinManager manager = new frmPinManager(JOptionPane.getFrameForComponent(panel), true, panel.config);
        manager.setVisible(true);
        manager.dispose();
    }

    static void encryptActionPerformed(ArubaSignPanel panel, ActionEvent evt) {
        File[] files = FileDialogs.chooseFiles(panel, true, "Apri il file da cifrare");
        if (files != null && files.length > 0) {
            try {
                // con piu' file frmCrypt propone come destinazione la loro cartella comune, come nel drop
                panel.encryptFiles(files, commonParentDir(files));
            } catch (Exception e) {
                // errore ignorato
            }
        }
    }

    static void infoActionPerformed(ArubaSignPanel panel, ActionEvent evt) {
        frmInfo info = new frmInfo();
        info.setVisible(true);
    }

    static void minimizeActionPerformed(ArubaSignPanel panel, ActionEvent evt) {
        // Assumes the panel sits exactly four containers below an ArubaSignMainForm; any other
        // nesting makes the cast throw ClassCastException, or the chain throw NullPointerException
        // on a missing parent.
        ArubaSignMainForm parent = (ArubaSignMainForm) panel.getParent().getParent().getParent().getParent();
        parent.setState(java.awt.Frame.ICONIFIED);
    }

    static void topmostActionPerformed(ArubaSignPanel panel, ActionEvent evt) {
        ArubaSignMainForm parent = (ArubaSignMainForm) panel.getParent().getParent().getParent().getParent();
        // Toggles always-on-top and sets the icon for the new state: NON_in_primo_piano when it is
        // off and poni_in_primo_piano when it is on. The constructor starts the button with the
        // off icon.
        if (parent.isAlwaysOnTop()) {
            parent.setAlwaysOnTop(false);
            panel.jBtnTopmost.setIcon(new ImageIcon(panel.getClass().getResource("/it/ralvanex/arubasign/gui/resource/NON_in_primo_piano.png")));
        } else {
            parent.setAlwaysOnTop(true);
            panel.jBtnTopmost.setIcon(new ImageIcon(panel.getClass().getResource("/it/ralvanex/arubasign/gui/resource/poni_in_primo_piano.png")));
        }
    }
}
