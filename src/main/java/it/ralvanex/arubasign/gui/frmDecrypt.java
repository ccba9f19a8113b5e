/*
 * Collects the decryption settings for a set of files and starts the decryption in the background.
 * The constructor builds an absolutely positioned form and proposes an output path. The OK handler
 * turns the chosen key source and PIN into a KeyStore, pairs every regular input file with an
 * output file, hands both lists to the worker and subscribes to its property changes so that
 * propertyChange can move the progress bar. mousePressed and mouseDragged share dragOrigin and
 * windowOrigin, so a press must come before the drags that move the window.
 */
package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.logging.ArubaSignLogger;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Undecorated decryption options window: chooses smart card or PKCS12 key store, a PIN and an
 * output location, then runs a DecryptFilesWorker and mirrors its "progress" events on the progress
 * bar. It listens to its own mouse events so it can be dragged without a title bar.
 */
public class frmDecrypt extends javax.swing.JFrame implements MouseListener, MouseMotionListener, PropertyChangeListener {
    /**
     * Input files as passed in, kept as given; they are filtered down to regular files only when
     * OK is pressed.
     */
    File[] files;
    /**
     * Passed as the load parameter when the smart card key store is loaded.
     */
    ConfigParameter config = null;
    /**
     * Default output location when several files are given, and passed along when each output file
     * is resolved.
     */
    File rootFolder;
    
    /**
     * files must hold at least one entry, since files[0] is read when there are not several;
     * rootFolder is dereferenced only when files has more than one entry.
     */
    public frmDecrypt(final File[] files, ConfigParameter config, File rootFolder) {
        setIconImage( new ImageIcon(  this.getClass().getResource( "/it/ralvanex/arubasign/gui/resource/icon.png"    )  ).getImage()   );
        group = new javax.swing.ButtonGroup();
        panel = new ImagePanel("/it/ralvanex/arubasign/gui/resource/opsioni_e_parametri.jpg", true);
        pkcs12Label = new javax.swing.JLabel();
        pkcs12Field = new javax.swing.JTextField();
        pinField = new javax.swing.JPasswordField();
        pinLabel = new javax.swing.JLabel();
        closeButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        browseButton = new javax.swing.JButton();
        smartCardRadio = new javax.swing.JRadioButton();
        closeIconButton = new javax.swing.JButton();
        pkcs12Radio = new javax.swing.JRadioButton();
        titleLabel = new javax.swing.JLabel();
        progressBar = new javax.swing.JProgressBar();
        progressLabel = new javax.swing.JLabel();
        saveInLabel = new javax.swing.JLabel();
        saveInField = new javax.swing.JTextField();
        browseSaveButton = new javax.swing.JButton();

        // With no decoration and a null layout, every component is placed by the absolute bounds
        // set below.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Opzione Decifratura");
        setResizable(false);
        setUndecorated(true);
        getContentPane().setLayout(null);

        panel.setLayout(null);

        pkcs12Label.setText("Pkcs12");
        panel.add(pkcs12Label);
        pkcs12Label.setBounds(30, 120, 50, 14);

        // The field is disabled, so the PKCS12 path can only be filled in through the browse
        // button.
        pkcs12Field.setEnabled(false);
        panel.add(pkcs12Field);
        pkcs12Field.setBounds(90, 120, 250, 20);
        panel.add(pinField);
        pinField.setBounds(90, 150, 250, 20);

        pinLabel.setText("Pin");
        panel.add(pinLabel);
        pinLabel.setBounds(40, 150, 40, 14);

        closeButton.setText("Chiudi");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        panel.add(closeButton);
        closeButton.setBounds(370, 270, 61, 23);

        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        panel.add(okButton);
        okButton.setBounds(300, 270, 63, 23);

        browseButton.setText("...");
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        panel.add(browseButton);
        browseButton.setBounds(350, 120, 35, 23);

        smartCardRadio.setText("Con Smart Card");
        smartCardRadio.setOpaque(false);
        smartCardRadio.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                smartCardRadioMouseClicked(evt);
            }
        });

        panel.add(smartCardRadio);
        smartCardRadio.setBounds(90, 90, 130, 23);

        closeIconButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/chiudi_finestra.png"))); // NOI18N
        closeIconButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        closeIconButton.setFocusPainted(false);
        closeIconButton.setOpaque(false);
        closeIconButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeIconButtonActionPerformed(evt);
            }
        });
        panel.add(closeIconButton);
        closeIconButton.setBounds(410, 10, 18, 18);

        pkcs12Radio.setText("Con Pkcs12");
        pkcs12Radio.setOpaque(false);
        panel.add(pkcs12Radio);
        pkcs12Radio.setBounds(230, 90, 130, 20);

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        titleLabel.setText("Decifra Documento");
        panel.add(titleLabel);
        titleLabel.setBounds(20, 20, 350, 30);
        panel.add(progressBar);
        progressBar.setBounds(30, 220, 390, 20);
        panel.add(progressLabel);
        progressLabel.setBounds(30, 240, 380, 0);

        saveInLabel.setText("Salva In");
        panel.add(saveInLabel);
        saveInLabel.setBounds(30, 180, 50, 14);
        panel.add(saveInField);
        saveInField.setBounds(90, 180, 250, 20);

        browseSaveButton.setText("...");
        browseSaveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseSaveButtonActionPerformed(evt);
            }
        });
        panel.add(browseSaveButton);
        browseSaveButton.setBounds(350, 180, 35, 23);

        getContentPane().add(panel);
        panel.setBounds(0, 0, 437, 310);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the window on the screen: on a 1920x1080 screen it lands at x=(1920-437)/2=741,
        // y=(1080-307)/2=386.
        setBounds((screenSize.width-437)/2, (screenSize.height-307)/2, 437, 307);
        
        this.files = files;
        this.config = config;
        // Putting both radios in one group makes them mutually exclusive, and smart card is the
        // default choice.
        group.add(smartCardRadio);
        group.add(pkcs12Radio);
        smartCardRadio.setSelected(true);
        // The frame listens to its own presses and drags, which is how the undecorated window can
        // be moved.
        addMouseListener(this);
        addMouseMotionListener(this);
        this.rootFolder = rootFolder;
        
        // The default output is the root folder when there are several files. For one file it is
        // that file's path with a trailing .p7e or .enc removed, matched case-insensitively, so
        // C:\doc\a.pdf.P7E becomes C:\doc\a.pdf. Any other single file keeps its path unchanged.
        if (this.files.length>1) saveInField.setText(rootFolder.getAbsolutePath());
        else if (this.files[0].getAbsolutePath().toUpperCase().endsWith(".P7E") || this.files[0].getAbsolutePath().toUpperCase().endsWith(".ENC") )
            saveInField.setText(this.files[0].getAbsolutePath().substring(0, this.files[0].getAbsolutePath().lastIndexOf(".")));
        else saveInField.setText(this.files[0].getAbsolutePath());
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Startup runs on the event dispatch thread through the launcher, which receives the
        // command line arguments.
        java.awt.EventQueue.invokeLater(new DecryptFormLauncher(args));
    }
    
    private javax.swing.JButton closeButton;
    private javax.swing.JButton okButton;
    private javax.swing.ButtonGroup group;
    private javax.swing.JButton browseButton;
    private javax.swing.JButton browseSaveButton;
    private javax.swing.JLabel pkcs12Label;
    javax.swing.JLabel progressLabel;
    private javax.swing.JLabel pinLabel;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel  saveInLabel;
    private javax.swing.JPanel panel;
    javax.swing.JProgressBar progressBar;
    javax.swing.JRadioButton smartCardRadio;
    private javax.swing.JRadioButton pkcs12Radio;
    javax.swing.JPasswordField pinField;
    javax.swing.JTextField pkcs12Field;
    javax.swing.JTextField saveInField;
    
    private javax.swing.JButton closeIconButton;

    public void mouseClicked(MouseEvent arg0) {
    }

    /**
     * Screen position of the pointer at the last press, the base from which mouseDragged measures
     * movement.
     */
    private Point dragOrigin;
    /**
     * Window location at the last press; mouseDragged adds the pointer's movement to it.
     */
    private Point windowOrigin;

    public void mousePressed(MouseEvent arg0) {
        // Both points are stored in screen coordinates, so moving the window during the drag does
        // not shift the reference point.
        dragOrigin = toScreenPoint(arg0);
        windowOrigin = findFrame(frmDecrypt.this).getLocation();
    }

    public void mouseReleased(MouseEvent arg0) {
    }

    public void mouseEntered(MouseEvent arg0) {
    }

    public void mouseExited(MouseEvent arg0) {
    }
    
    /**
     * Converts an event point, which is relative to this frame, to screen coordinates by adding
     * the frame's on-screen location; a point (15, 8) in a frame at (400, 250) gives (415, 258).
     */
    private Point toScreenPoint(MouseEvent event) {
        Point ret = event.getPoint();
        Point loc = getLocationOnScreen();
        ret = new Point((int)(loc.getX() + ret.getX()), (int)(loc.getY() + ret.getY()));
        return ret;
    }

    public void mouseDragged(MouseEvent arg0) {
        Point newDragOrigin = toScreenPoint(arg0);
        // Example: pressed at screen (500, 300) with the window at (400, 250), then dragged to
        // (520, 310), the delta is (20, 10) and the window moves to (420, 260).
        Point delta = new Point(((int)newDragOrigin.getX())-((int)dragOrigin.getX()), ((int)newDragOrigin.getY())-((int)dragOrigin.getY()));
        setLocation(new Point((int)(windowOrigin.getX() + delta.getX()), (int)(windowOrigin.getY() + delta.getY())));
    }

    public void mouseMoved(MouseEvent arg0) {
    }
    
    /**
     * Walks up the parent chain until it reaches a JFrame, and for this frame the loop ends at
     * once. The container must be a JFrame or lie inside one, because the walk has no stop at the
     * top of the hierarchy.
     */
    private static javax.swing.JFrame findFrame(java.awt.Container container) {
        java.awt.Container parent = container;
        while (!(parent instanceof javax.swing.JFrame)) {
            parent = parent.getParent();
        }
        return (javax.swing.JFrame) parent;
    }

    void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Hides the window and releases its resources; the close icon does the same.
        setVisible(false);
        dispose();
    }

    /**
     * Builds the key store from the chosen source, pairs each input file with an output file, then
     * starts the worker in the background. When no key store results, an empty field, a PKCS12
     * that does not open or a card store that does not load is reported by a dialog and nothing
     * starts.
     */
    void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        boolean ok = true;
        DecryptFilesWorker worker = new DecryptFilesWorker();
        ArrayList<File> inputFiles = new ArrayList<File>();
        ArrayList<File> outputFiles = new ArrayList<File>();
        KeyStore keyStore = null;
        boolean usePkcs12 = true;
        // The PIN goes to the worker whichever key source is chosen, and the same field serves as
        // the PKCS12 password below.
        worker.setPin(new String(pinField.getPassword()));
        if (smartCardRadio.isSelected()) {
            try {
                // Cleared before anything can throw, so a failing card never falls through to the
                // PKCS12 branch.
                usePkcs12 = false;
                KeyStore smartCardStore = KeyStore.getInstance("AKS", "ACProvider");
                // The card store is loaded before the PIN is checked, so a card error is reported
                // even when the PIN is empty.
                smartCardStore.load(config);
                if (pinField.getPassword().length > 0) {
                    keyStore = smartCardStore;
                } else {
                    JOptionPane.showMessageDialog(this, "Errore \u00e8 necessario specificare un pin", "Errore", JOptionPane.ERROR_MESSAGE);
                }
            } catch (Exception ex) {
                keyStore = null;
                ArubaSignLogger.get().log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(this, "Errore impossibile accedere alla smart card", "Errore", JOptionPane.ERROR_MESSAGE);
            }
        }
        if (usePkcs12) {
            // Each failed check shows its own dialog and leaves keyStore null, which stops the run
            // at the null check below.
            if (!pkcs12Field.getText().equals("")) {
                if (pinField.getPassword().length > 0) {
                    try {
                        keyStore = KeyStore.getInstance("PKCS12", "BC");
                        // try-with-resources closes the stream whether or not loading succeeds; a
                        // wrong password and a bad file are both caught below and reported with
                        // one message.
                        try (FileInputStream in = new FileInputStream(pkcs12Field.getText())) {
                            keyStore.load(in, pinField.getPassword());
                        }
                    } catch (Exception ex) {
                        keyStore = null;
                        ArubaSignLogger.get().log(Level.SEVERE, null, ex);
                        JOptionPane.showMessageDialog(this, "Errore impossibile aprire il pkcs12: password errata o file non valido", "Errore", JOptionPane.ERROR_MESSAGE);
                    }
                } else {
                    JOptionPane.showMessageDialog(this, "Errore \u00e8 necessario specificare una password", "Errore", JOptionPane.ERROR_MESSAGE);
                }
            } else {
                JOptionPane.showMessageDialog(this, "Errore \u00e8 necessario selezionare un pkcs12", "Errore", JOptionPane.ERROR_MESSAGE);
            }
        }
        if (keyStore != null) {
            worker.setKeyStore(keyStore);
            File outputFolder = new File(saveInField.getText());
            File strippedFile = null;
            // Directories and missing paths are skipped without notice, so inputFiles can be
            // shorter than files. Both lists grow together, which keeps output i paired with input
            // i.
            for (int idx = 0; idx < files.length; idx++) {
                try {
                    if (files[idx].isFile()) {
                        inputFiles.add(files[idx]);
                        // encrypted files lose their .p7e/.enc extension; a file without either
                        // keeps its own name
                        strippedFile = files[idx];
                        if ((files[idx].getCanonicalPath().toUpperCase().endsWith(".P7E")
                                || files[idx].getCanonicalPath().toUpperCase().endsWith(".ENC"))
                                && files[idx].getCanonicalPath().indexOf(".") != -1) {
                            strippedFile = new File(files[idx].getCanonicalPath()
                                    .substring(0, files[idx].getCanonicalPath().lastIndexOf(".")));
                        }
                        // Each output is resolved from the stripped name, the Salva In location
                        // and the root folder, with this window passed as the dialog parent.
                        outputFiles.add(FileDialogs.resolveOutputFile(this, strippedFile, outputFolder, null, null, rootFolder));
                    }
                } catch (Exception ex) {
                    Logger.getLogger(frmCrypt.class.getName()).log(Level.SEVERE, null, ex);
                    // Any exception, for example from getCanonicalPath or from resolving an
                    // output, stops the loop and nothing is started; the error is only logged,
                    // with no dialog.
                    ok = false;
                    break;
                }
            }
            if (ok) {
                worker.setInputFiles(inputFiles.toArray(new File[inputFiles.size()]));
                worker.setOutputFiles(outputFiles.toArray(new File[outputFiles.size()]));
                setVisible(true);
                worker.bindComponents(this, progressBar, progressLabel);
                // The bar runs from 0 to 100, the range of the progress values that propertyChange
                // copies onto it.
                progressBar.setMaximum(100);
                progressBar.setMinimum(0);
                progressBar.setValue(0);
                progressBar.setStringPainted(true);
                // The listener is added before execute, so no progress event fired at the start of
                // the run is missed.
                worker.addPropertyChangeListener(this);
                worker.execute();
            }
        }
    }

    void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // A null result means nothing was chosen and the field keeps its value; only the first
        // returned file is used.
        File[] selected = FileDialogs.choosePkcs12File(this, false, "Seleziona il PKCS12");
        if (selected != null) {
            pkcs12Field.setText(selected[0].getAbsolutePath());
        }
    }

    void smartCardRadioMouseClicked(java.awt.event.MouseEvent evt) {
    }

    void closeIconButtonActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    void browseSaveButtonActionPerformed(java.awt.event.ActionEvent evt) {
        File current = new File(saveInField.getText());
        // An existing directory opens a folder chooser starting there. Anything else, including a
        // single-file default that may not exist yet, opens a save-as dialog for that path.
        if (current.exists() && current.isDirectory()) {
            File selected = FileDialogs.chooseOutputDirectory(this, current);
            if (selected != null) {
                saveInField.setText(selected.getAbsolutePath());
            }
        } else {
            File selected = FileDialogs.saveFileAs(this, current);
            if (selected != null) {
                saveInField.setText(selected.getAbsolutePath());
            }
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Only "progress" events move the bar, and the value is unboxed as an Integer, so it must
        // be one.
        if (evt.getPropertyName().equals("progress")) {
            int progress = (Integer) evt.getNewValue();
            progressBar.setValue(progress);
        } 
    }

    
}
