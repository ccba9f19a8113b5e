/*
 * Shows an undecorated Swing window where the user builds a list of recipient certificates and
 * then encrypts the given files for them. Recipients come from two places: an LDAP search, whose
 * results fill the "available" model, or certificate files loaded from disk. The search button
 * runs searchCertificates through a PleaseWaitWorker. The arrow buttons move entries between the
 * available and recipients models. The encrypt button pairs each input file with an output path
 * and starts an EncryptFilesWorker, whose "progress" events reach propertyChange and drive the
 * progress bar. Separate listener classes receive this frame and call its package-visible handler
 * methods, while the frame's own mouse callbacks let the user drag the borderless window.
 */
package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.ldap.LDAPConfigure;
import it.ralvanex.ca.ldap.LDAPItem;
import it.ralvanex.ca.ldap.LDAPUtils;
import it.ralvanex.ca.ldap.LdapEndPoint;
import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.URLUtils;
import it.ralvanex.ca.utils.logging.ArubaSignLogger;
import it.ralvanex.ca.x509.X509Verify;
import it.ralvanex.epc.EpcStore;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;

/**
 * The frame listens to its own mouse events so it can be dragged, since it has no title bar. It
 * also listens for property changes to receive progress from the encryption worker.
 */
public class frmCrypt extends JFrame implements MouseListener, MouseMotionListener, PropertyChangeListener {

    /**
     * Input files or folders chosen by the caller. The constructor reads files[0], and encryption
     * only processes the entries that are regular files.
     */
    File[] files = null;
    ConfigParameter config = null;
    EpcStore epcStore = null;
    /**
     * Built once in the constructor and used by addFromFileButtonActionPerformed to parse the
     * certificate files the user picks.
     */
    CertificateFactory certificateFactory;
    /**
     * Recipient entries are LDAPItem objects moved over from search results, or X509Verify objects
     * loaded from files. Encryption casts every entry to X509Verify.
     */
    DefaultListModel recipients = new DefaultListModel();
    /**
     * searchCertificates replaces this with a new model on every search, so handlers must read the
     * field each time rather than keep a reference to it.
     */
    DefaultListModel available = new DefaultListModel();
    /**
     * Rebuilt by loadEndpoints each time it runs, including after the LDAP settings dialog closes.
     */
    private LDAPConfigure ldapConfig = null;

    /**
     * Holds the worker of the latest search; each click of the search button replaces it.
     */
    PleaseWaitWorker worker;

    /**
     * Default output location when there are several inputs, and also passed to
     * FileDialogs.resolveOutputFile for every input file.
     */
    File rootFolder;

    public frmCrypt(File[] files, ConfigParameter config, EpcStore epcStore, File rootFolder) {

        this.files = files;
        this.config = config;
        this.epcStore = epcStore;
        this.rootFolder = rootFolder;
        addMouseListener(this);
        addMouseMotionListener(this);
        initComponents();

        // Clears the placeholder texts that initComponents puts in the two labels.
        messageLabel.setText("");
        setIconImage(new javax.swing.ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/icon.png")).getImage());
        statusLabel.setText("");

        try {
            // If the X.509 factory cannot be created, the error is only logged and the window
            // still opens.
            certificateFactory = CertificateFactory.getInstance("X.509");
        } catch (CertificateException ce) {
            ArubaSignLogger.get().log(java.util.logging.Level.SEVERE, null, ce);
        }
        recipientList.setCellRenderer(new CertificateCellRenderer());
        onlineList.setCellRenderer(new CertificateCellRenderer());

        // These real models replace the sample models that initComponents installed, so the lists
        // start from the fields recipients and available.
        recipientList.setModel(recipients);
        onlineList.setModel(available);

        recipients.removeAllElements();
        available.removeAllElements();

        // Replaces the placeholder combo items set in initComponents with the configured LDAP
        // endpoints.
        loadEndpoints();
        validOnlyCheckBox.setSelected(true);
        // The name and surname inputs are hidden, so a search sends their empty text and filters
        // only by tax code and email.
        nameField.setVisible(false);
        surnameField.setVisible(false);
        nameLabel.setVisible(false);
        surnameLabel.setVisible(false);

        // With several inputs, the default output is the path of rootFolder, not a name derived
        // from files[0]. If files[0] is a directory, the output field stays empty. The constructor
        // needs a non-empty files array, since files[0] is read in both branches.
        if (files.length > 1) {
            if (files[0].isFile()) {
                // imposto il nome del file di input come nome del file di output
                outputField.setText(rootFolder.getAbsolutePath());
            }
        } else {
            if (files[0].isFile()) {
                // di default il file di output ha il nome del file di input con estensione .p7e
                outputField.setText(files[0].getAbsolutePath() + ".p7e");
            } else {
                // di default metto il nome della cartella di input come nome del file di output
                outputField.setText(files[0].getAbsolutePath());
            }
        }
    }

    /**
     * Reads the endpoints from a fresh LDAPConfigure built on the shared config and installs them
     * as a new combo model. Any earlier selection is therefore lost.
     */
    final void loadEndpoints() {
        ldapConfig = new LDAPConfigure(this.config);
        Vector items = new Vector();
        // The double cast through a raw List lets the untyped result of getEndpoits be iterated as
        // LdapEndPoint objects.
        for (LdapEndPoint endpoint : (List<LdapEndPoint>) (List) ldapConfig.getEndpoits()) {
            items.add(endpoint);
        }
        endpointCombo.setModel(new DefaultComboBoxModel(items));
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // Uses the first installed look and feel named Nimbus. If none exists, the default
            // stays in place.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(frmCrypt.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(frmCrypt.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(frmCrypt.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(frmCrypt.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new CryptLauncher(args));
    }

    /**
     * Components that are not private are package-visible so the listener classes in this package
     * can read them.
     */
    private JPanel contentPanel;

    private JLabel titleLabel;
    private JPanel searchPanel;
    private JScrollPane onlineScroll;
    JList onlineList;

    JComboBox<LdapEndPoint> endpointCombo;
    private JLabel onlineListLabel;
    JTextField nameField;
    private JLabel nameLabel;
    private JLabel taxCodeLabel;
    JTextField taxCodeField;
    private JLabel surnameLabel;
    JTextField surnameField;
    private JLabel emailLabel;
    JTextField emailField;
    private JLabel hintLabel;
    private JButton searchButton;
    JCheckBox validOnlyCheckBox;

    JLabel messageLabel;
    private JButton addAllButton;
    private JButton addSelectedButton;
    private JButton removeSelectedButton;
    private JButton removeAllButton;

    private JButton encryptButton;
    private JButton cancelButton;
    private JScrollPane recipientsScroll;

    JList recipientList;

    private JButton addFromFileButton;
    private JButton closeButton;
    JProgressBar progressBar;

    private JLabel recipientsLabel;
    private JButton removeButton;

    JLabel statusLabel;

    private JButton ldapButton;
    JTextField outputField;
    private JLabel saveInLabel;
    private JButton browseSaveButton;
    /**
     * Both points are set by mousePressed and read by mouseDragged. Both hold screen coordinates.
     */
    private Point dragStartPoint;
    private Point windowOrigin;

    /**
     * Every container uses a null layout, so every component is placed with absolute setBounds
     * values inside a fixed 631x565 window.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // The background image panel is the only child of the content pane and holds every other
        // component.
        contentPanel = new it.ralvanex.arubasign.gui.ImagePanel("/it/ralvanex/arubasign/gui/resource/sfondo_cifratura.jpg", true);
        titleLabel = new javax.swing.JLabel();
        searchPanel = new javax.swing.JPanel();
        onlineScroll = new javax.swing.JScrollPane();
        onlineList = new javax.swing.JList();
        endpointCombo = new javax.swing.JComboBox();
        onlineListLabel = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        nameLabel = new javax.swing.JLabel();
        taxCodeLabel = new javax.swing.JLabel();
        taxCodeField = new javax.swing.JTextField();
        surnameLabel = new javax.swing.JLabel();
        surnameField = new javax.swing.JTextField();
        emailLabel = new javax.swing.JLabel();
        emailField = new javax.swing.JTextField();
        hintLabel = new javax.swing.JLabel();
        searchButton = new javax.swing.JButton();
        validOnlyCheckBox = new javax.swing.JCheckBox();
        messageLabel = new javax.swing.JLabel();
        addAllButton = new javax.swing.JButton();
        addSelectedButton = new javax.swing.JButton();
        removeSelectedButton = new javax.swing.JButton();
        removeAllButton = new javax.swing.JButton();
        encryptButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        recipientsScroll = new javax.swing.JScrollPane();
        recipientList = new javax.swing.JList();
        addFromFileButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();
        progressBar = new javax.swing.JProgressBar();
        recipientsLabel = new javax.swing.JLabel();
        removeButton = new javax.swing.JButton();
        statusLabel = new javax.swing.JLabel();
        ldapButton = new javax.swing.JButton();
        outputField = new javax.swing.JTextField();
        saveInLabel = new javax.swing.JLabel();
        browseSaveButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        // With no native decoration, the window relies on closeButton to close and on the mouse
        // handlers to move.
        setUndecorated(true);
        getContentPane().setLayout(null);

        contentPanel.setLayout(null);

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 12)); 
        titleLabel.setText("Scegli i destinatari per cui cifrare");
        contentPanel.add(titleLabel);
        titleLabel.setBounds(20, 10, 220, 15);

        searchPanel.setOpaque(false);
        searchPanel.setLayout(null);

        // Placeholder model for the designer; the constructor replaces it with the available
        // model.
        onlineList.setModel(new OnlineSampleListModel(this));
        onlineList.addMouseListener(new CryptMouseHandler(this));
        onlineScroll.setViewportView(onlineList);

        searchPanel.add(onlineScroll);
        onlineScroll.setBounds(10, 264, 270, 190);

        // Placeholder items, replaced by loadEndpoints during construction.
        endpointCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        searchPanel.add(endpointCombo);
        endpointCombo.setBounds(10, 26, 270, 20);

        onlineListLabel.setText("Liste onLine");
        searchPanel.add(onlineListLabel);
        onlineListLabel.setBounds(10, 11, 220, 14);
        searchPanel.add(nameField);
        nameField.setBounds(120, 110, 160, 20);

        nameLabel.setText("Nome");
        searchPanel.add(nameLabel);
        nameLabel.setBounds(10, 110, 108, 14);

        taxCodeLabel.setText("Codice Fiscale");
        searchPanel.add(taxCodeLabel);
        taxCodeLabel.setBounds(10, 50, 108, 20);
        searchPanel.add(taxCodeField);
        taxCodeField.setBounds(120, 50, 160, 20);

        surnameLabel.setText("Cognome");
        searchPanel.add(surnameLabel);
        surnameLabel.setBounds(10, 140, 108, 14);
        searchPanel.add(surnameField);
        surnameField.setBounds(120, 140, 160, 20);

        emailLabel.setText("Email");
        searchPanel.add(emailLabel);
        emailLabel.setBounds(10, 80, 108, 20);
        searchPanel.add(emailField);
        emailField.setBounds(120, 80, 160, 20);

        hintLabel.setText("<html><p>Per tutti i filtri e possibile specificare il caratteri jolly come '*'<br>ES. 'marco*' per il nome cercherà tutti i certificati con nome che inizia per marco</p></html>");
        searchPanel.add(hintLabel);
        hintLabel.setBounds(10, 160, 270, 60);

        searchButton.setText("Cerca");
        searchButton.addActionListener(new CryptSearchListener(this));
        searchPanel.add(searchButton);
        searchButton.setBounds(200, 220, 81, 23);

        validOnlyCheckBox.setText("Solo Certificati Validi");
        validOnlyCheckBox.setOpaque(false);
        searchPanel.add(validOnlyCheckBox);
        validOnlyCheckBox.setBounds(10, 220, 180, 23);

        // Placeholder text; the constructor clears it, and searchCertificates later writes its
        // result message here.
        messageLabel.setText("jLabel11");
        searchPanel.add(messageLabel);
        messageLabel.setBounds(10, 250, 270, 14);

        contentPanel.add(searchPanel);
        searchPanel.setBounds(10, 30, 290, 460);

        addAllButton.setText(">>");
        // The four arrow buttons share this action command, but each has its own listener, so the
        // command string does not pick the action.
        addAllButton.setActionCommand("bntTutti");
        addAllButton.addActionListener(new CryptAddAllListener(this));
        contentPanel.add(addAllButton);
        addAllButton.setBounds(300, 340, 49, 23);

        addSelectedButton.setText(">");
        addSelectedButton.setActionCommand("bntTutti");
        addSelectedButton.addActionListener(new CryptAddSelectedListener(this));
        contentPanel.add(addSelectedButton);
        addSelectedButton.setBounds(300, 370, 49, 23);

        removeSelectedButton.setText("<");
        removeSelectedButton.setActionCommand("bntTutti");
        removeSelectedButton.addActionListener(new CryptRemoveSelectedListener(this));
        contentPanel.add(removeSelectedButton);
        removeSelectedButton.setBounds(300, 400, 49, 23);

        removeAllButton.setText("<<");
        removeAllButton.setActionCommand("bntTutti");
        removeAllButton.addActionListener(new CryptRemoveAllListener(this));
        contentPanel.add(removeAllButton);
        removeAllButton.setBounds(300, 430, 49, 23);

        encryptButton.setText("Cifra");
        encryptButton.addActionListener(new CryptEncryptListener(this));
        contentPanel.add(encryptButton);
        encryptButton.setBounds(540, 530, 71, 23);

        cancelButton.setText("Annulla");
        cancelButton.addActionListener(new CryptCancelListener(this));
        contentPanel.add(cancelButton);
        cancelButton.setBounds(470, 530, 67, 23);

        // Placeholder model; the constructor replaces it with the recipients model.
        recipientList.setModel(new RecipientSampleListModel(this));
        recipientList.addMouseListener(new CryptMouseAdapter(this));
        // The selection listener ends in recipientListValueChanged, which does nothing.
        recipientList.addListSelectionListener(new CryptSelectionListener(this));
        recipientsScroll.setViewportView(recipientList);

        contentPanel.add(recipientsScroll);
        recipientsScroll.setBounds(360, 90, 260, 390);

        addFromFileButton.setText("Aggiungi da File");
        addFromFileButton.addActionListener(new CryptAddFromFileListener(this));
        contentPanel.add(addFromFileButton);
        addFromFileButton.setBounds(360, 60, 130, 23);

        closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/chiudi_finestra.png"))); 
        closeButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        closeButton.setFocusPainted(false);
        closeButton.setOpaque(false);
        closeButton.addActionListener(new CryptCloseListener(this));
        contentPanel.add(closeButton);
        closeButton.setBounds(600, 10, 18, 18);
        contentPanel.add(progressBar);
        progressBar.setBounds(10, 530, 440, 20);

        recipientsLabel.setText("Lista Destinatari");
        contentPanel.add(recipientsLabel);
        recipientsLabel.setBounds(360, 40, 220, 14);

        removeButton.setLabel("Rimuovi");
        removeButton.addActionListener(new CryptRemoveListener(this));
        contentPanel.add(removeButton);
        removeButton.setBounds(490, 60, 130, 23);

        // Placeholder text, cleared by the constructor. The encryption worker is later bound to
        // this label for status messages.
        statusLabel.setText("jLabel10");
        contentPanel.add(statusLabel);
        statusLabel.setBounds(10, 550, 440, 14);

        ldapButton.setText("...");
        ldapButton.addActionListener(new CryptLdapListener(this));
        contentPanel.add(ldapButton);
        ldapButton.setBounds(290, 55, 40, 23);

        outputField.addActionListener(new CryptOutputFieldListener(this));
        contentPanel.add(outputField);
        outputField.setBounds(80, 500, 300, 20);

        saveInLabel.setText("Salva In");
        contentPanel.add(saveInLabel);
        saveInLabel.setBounds(20, 500, 50, 20);

        browseSaveButton.setText("...");
        browseSaveButton.addActionListener(new CryptBrowseSaveListener(this));
        contentPanel.add(browseSaveButton);
        browseSaveButton.setBounds(390, 500, 60, 23);

        getContentPane().add(contentPanel);
        contentPanel.setBounds(0, 0, 631, 565);

        java.awt.Dimension dim = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the window on the screen with integer division. For example, on a 1920x1080
        // screen x = (1920 - 631) / 2 = 644 and y = (1080 - 565) / 2 = 257.
        this.setBounds((dim.width - 631) / 2, (dim.height - 565) / 2, 631, 565);
    }//GEN-END:initComponents

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Records the starting screen point and the window's starting location. mouseDragged measures
     * all movement against these two values.
     */
    public void mousePressed(MouseEvent e) {
        // handling the very start of dragging action, i.e. the first point
        dragStartPoint = toScreenPoint(e);
        // remembering location of a window at the very start 
        this.windowOrigin = frmCrypt.findFrame(this).getLocation();
    }

    /**
     * Walks up the parent chain until it reaches a JFrame. Called with this frame, it returns
     * immediately.
     */
    private static JFrame findFrame(Container c) {
        if (c instanceof JFrame) {
            return (JFrame) c;
        } else {
            return findFrame(c.getParent());
        }
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Turns a frame-relative event point into screen coordinates by adding the frame's on-screen
     * origin. For example, frame at (100, 50) and click at (10, 5) gives (110, 55).
     */
    private Point toScreenPoint(MouseEvent ev) {

        Point p = ev.getPoint(); // location relative to the frame
        Point ret = this.getLocationOnScreen(); // top-left of the frame on the screen

        ret.setLocation(ret.getX() + p.getX(), ret.getY() + p.getY());
        return ret;
    }

    /**
     * Moves the window by how far the pointer has travelled since the press, not by the step
     * between two drag events, so rounding errors do not build up. For example, press at (110, 55)
     * with origin (100, 50), then drag to (130, 75): the vector is (20, 20) and the window moves
     * to (120, 70).
     */
    public void mouseDragged(MouseEvent e) {
        // current location in the screen
        Point p1 = toScreenPoint(e);
        // vector between current and start dragging points
        Point p0 = new Point((int) p1.getX() - (int) dragStartPoint.getX(),
                (int) p1.getY() - (int) dragStartPoint.getY());
        // set new location, as an origin + vector
        this.setLocation(new Point((int) (this.windowOrigin.getX() + p0.getX()),
                (int) (this.windowOrigin.getY() + p0.getY())));
    }

    public void mouseMoved(MouseEvent e) {
    }

    /**
     * Only "progress" events are used. Their 0 to 100 values match the range
     * encryptButtonActionPerformed sets on the bar before the worker starts.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("progress")) {
            int progress = (Integer) evt.getNewValue();
            progressBar.setValue(progress);
        }
    }

    void onlineListMousePressed(MouseEvent evt) {
    }

    void onlineListMouseClicked(MouseEvent evt) {
        // doppio click: mostra il dettaglio del certificato selezionato
        if (evt.getClickCount() == 2 && onlineList.getSelectedValue() != null) {
            // The dialog is modal, so setVisible blocks until the user closes it, and dispose then
            // frees it.
            frmShowCert showCert = new frmShowCert(null, true, (X509Verify) onlineList.getSelectedValue(), false);
            showCert.setVisible(true);
            showCert.dispose();
        }
    }

    void searchButtonActionPerformed(ActionEvent evt) {
        // The search runs through PleaseWaitWorker, which is given a CryptTaskRunner for this
        // frame. Its results come back through searchCertificates.
        worker = new PleaseWaitWorker(null, new CryptTaskRunner(this));
        worker.runWithWaitDialog(true);
    }

    /**
     * Copies every available entry that is not already a recipient, using the list model's
     * equals-based contains, then clears the search results entirely. Entries that were already
     * recipients are dropped from the available list too.
     */
    void addAllButtonActionPerformed(ActionEvent evt) {
        for (int i = 0; i < available.size(); i++) {
            if (!recipients.contains(available.get(i))) {
                recipients.addElement(available.get(i));
            }
        }
        available.clear();
    }

    /**
     * Only LDAPItem entries not yet among the recipients move over. The removals wait until after
     * the loop because the loop re-reads getSelectedValues on each pass, and removing entries from
     * available mid-loop would change that selection. Selected entries that are already recipients
     * stay in the available list.
     */
    void addSelectedButtonActionPerformed(ActionEvent evt) {
        List moved = new ArrayList();
        for (int i = 0; i < onlineList.getSelectedValues().length; i++) {
            if (onlineList.getSelectedValues()[i] instanceof LDAPItem
                    && !recipients.contains(onlineList.getSelectedValues()[i])) {
                recipients.addElement(onlineList.getSelectedValues()[i]);
                moved.add(onlineList.getSelectedValues()[i]);
            }
        }
        for (Object item : moved) {
            available.removeElement(item);
        }
    }

    /**
     * Mirror of addSelectedButtonActionPerformed: selected LDAPItem entries go back to the
     * available list, and only entries not already there are moved. Entries loaded from files
     * never leave the recipient list through this button.
     */
    void removeSelectedButtonActionPerformed(ActionEvent evt) {
        List moved = new ArrayList();
        for (int i = 0; i < recipientList.getSelectedValues().length; i++) {
            if (recipientList.getSelectedValues()[i] instanceof LDAPItem
                    && !available.contains(recipientList.getSelectedValues()[i])) {
                available.addElement(recipientList.getSelectedValues()[i]);
                moved.add(recipientList.getSelectedValues()[i]);
            }
        }
        for (Object item : moved) {
            recipients.removeElement(item);
        }
    }

    /**
     * Every LDAPItem recipient leaves the recipient list. An entry is added back to the available
     * list only if it is not already there, so the same LDAP entry is not shown twice.
     */
    void removeAllButtonActionPerformed(ActionEvent evt) {
        // i certificati caricati da file restano nella lista dei destinatari
        List moved = new ArrayList();
        for (int i = 0; i < recipients.size(); i++) {
            if (recipients.get(i) instanceof LDAPItem) {
                if (!available.contains(recipients.get(i))) {
                    available.addElement(recipients.get(i));
                }
                moved.add(recipients.get(i));
            }
        }
        for (Object item : moved) {
            recipients.removeElement(item);
        }
    }

    /**
     * The certificate array has one slot for each entry in the recipient list, taken in list
     * order.
     */
    void encryptButtonActionPerformed(ActionEvent evt) {
        boolean completed = true;
        EncryptFilesWorker cryptWorker = new EncryptFilesWorker();
        X509Verify[] recipientCerts = new X509Verify[recipientList.getModel().getSize()];
        for (int i = 0; i < recipientList.getModel().getSize(); i++) {
            recipientCerts[i] = (X509Verify) recipientList.getModel().getElementAt(i);
        }
        cryptWorker.setCertificates(recipientCerts);
        ArrayList inputFiles = new ArrayList();
        ArrayList outputFiles = new ArrayList();
        // An output path that names one file, such as "/docs/a.txt.p7e", becomes "/docs/a.txt".
        // The comparison is in upper case, so ".p7e" and ".P7E" both match. The ".p7e" extension
        // is then passed separately to resolveOutputFile.
        File output = new File(outputField.getText());
        try {
            // con un solo file in input si toglie l'estensione .p7e dal percorso di output
            if (files.length == 1 && output.getCanonicalPath().toUpperCase().endsWith(".P7E")) {
                output = new File(output.getCanonicalPath().substring(0, output.getCanonicalPath().lastIndexOf(".")));
            }
        } catch (IOException ex) {
            Logger.getLogger(frmCrypt.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Directories in files are skipped, so inputFiles and outputFiles stay the same length,
        // and their positions match. An IOException while resolving any output path stops the
        // loop, and then no encryption starts.
        for (int i = 0; i < files.length; i++) {
            try {
                if (files[i].isFile()) {
                    inputFiles.add(files[i]);
                    outputFiles.add(FileDialogs.resolveOutputFile(this, files[i], output, null, ".p7e", rootFolder));
                }
            } catch (IOException ex) {
                Logger.getLogger(frmCrypt.class.getName()).log(Level.SEVERE, null, ex);
                completed = false;
                break;
            }
        }
        if (completed) {
            cryptWorker.setInputFiles((File[]) inputFiles.toArray(new File[inputFiles.size()]));
            cryptWorker.setOutputFiles((File[]) outputFiles.toArray(new File[outputFiles.size()]));
            // The listener is registered before execute, so progress events from the worker's
            // first step already reach propertyChange.
            setVisible(true);
            cryptWorker.bindComponents(this, progressBar, statusLabel);
            progressBar.setMaximum(100);
            progressBar.setMinimum(0);
            progressBar.setValue(0);
            progressBar.setStringPainted(true);
            cryptWorker.addPropertyChangeListener(this);
            cryptWorker.execute();
        }
    }

    /**
     * Hides and disposes only this frame; nothing else is closed.
     */
    void cancelButtonActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    void recipientListMouseClicked(MouseEvent evt) {
        // doppio click: mostra il dettaglio del certificato selezionato
        if (evt.getClickCount() == 2 && recipientList.getSelectedValue() != null) {
            frmShowCert showCert = new frmShowCert(null, true, (X509Verify) recipientList.getSelectedValue(), false);
            showCert.setVisible(true);
            showCert.dispose();
        }
    }

    void recipientListValueChanged(ListSelectionEvent evt) {
    }

    /**
     * Each chosen file is parsed as an X.509 certificate and wrapped in X509Verify. A null result
     * from the chooser means the user cancelled, and nothing changes. Rejected certificates are
     * counted together and reported once, after the whole batch.
     */
    void addFromFileButtonActionPerformed(ActionEvent evt) {
        try {
            boolean notValid = false;
            File[] certFiles = FileDialogs.chooseCertificateFiles(this, true, "Seleziona i certificati dei destinatari");
            if (certFiles == null) {
                return;
            }
            for (int i = 0; i < certFiles.length; i++) {
                X509Certificate certificate;
                // Try-with-resources closes each input stream even when parsing fails.
                try (FileInputStream in = new FileInputStream(certFiles[i])) {
                    certificate = (X509Certificate) certificateFactory.generateCertificate(in);
                }
                X509Verify verify = new X509Verify(certificate);
                // accettati solo certificati con keyEncipherment o dataEncipherment
                if (!verify.getCert().getKeyUsage()[3] && !verify.getCert().getKeyUsage()[2]) {
                    notValid = true;
                } else if (!recipients.contains(verify)) {
                    recipients.addElement(verify);
                }
            }
            if (notValid) {
                JOptionPane.showMessageDialog(this,
                        "Uno o pi\u00f9 dei certificati selezionati non \u00e8 valido per la cifratura\ne non verr\u00e0 caricato nella lista dei destinatari.",
                        "Attenzione", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception ex) {
            // Any failure here ends the whole batch with a message. That includes an unreadable
            // file, a file that is not a certificate, or a certificate with no keyUsage extension.
            // Certificates added before the failure stay in the recipient list.
            JOptionPane.showMessageDialog(this,
                    "Impossibile caricare i certificati: uno dei file selezionati non \u00e8 un certificato valido.",
                    "Errore", JOptionPane.ERROR_MESSAGE);
            return;
        }
    }

    void closeButtonActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    /**
     * Only the first selected entry is considered. A certificate loaded from file is removed
     * directly. An LDAP entry gets a message instead and has to go back through the arrow buttons.
     */
    void removeButtonActionPerformed(ActionEvent evt) {
        if (recipientList.getSelectedValue() != null) {
            if (!(recipientList.getSelectedValue() instanceof LDAPItem)) {
                recipients.removeElement(recipientList.getSelectedValue());
                return;
            }
            JOptionPane.showMessageDialog(this,
                    "Si possono eliminare manualmente solo i certificati caricati da file.", "Attenzione", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    void ldapButtonActionPerformed(ActionEvent evt) {
        // The dialog is modal, so endpoints are reloaded only after the user closes it, and any
        // change made there shows up in the combo.
        frmLdap ldap = new frmLdap(this, true, config);
        ldap.setVisible(true);
        ldap.dispose();
        loadEndpoints();
    }

    void outputFieldActionPerformed(ActionEvent evt) {
    }

    /**
     * If the field names an existing directory, a directory chooser opens. Otherwise a file-save
     * chooser opens. A null choice means the user cancelled, and the field keeps its text.
     */
    void browseSaveButtonActionPerformed(ActionEvent evt) {
        File output = new File(outputField.getText());
        if (output.exists() && output.isDirectory()) {
            File selected = FileDialogs.chooseOutputDirectory(this, output);
            if (selected != null) {
                outputField.setText(selected.getAbsolutePath());
                return;
            }
        } else {
            File selected = FileDialogs.chooseEncryptedFileSave(this, output);
            if (selected != null) {
                outputField.setText(selected.getAbsolutePath());
            }
        }
    }

    /**
     * The key-usage array follows X.509 order: index 0 is digitalSignature and index 2 is
     * keyEncipherment. The search asks for at most 50 results. Any exception thrown here goes back
     * to the search worker.
     */
    void searchCertificates() throws Exception {
        DefaultListModel model = new DefaultListModel();
        boolean[] keyUsage = new boolean[9];
        keyUsage[0] = true;
        keyUsage[2] = true;
        // la ricerca avviene senza preferire OCSP, poi si ripristina il valore
        String preferOCSP = config.getPreferOCSP();
        // Save the preferOCSP setting on the shared config, force it to "F" for the search, and
        // restore it right after the lookup.
        config.setPreferOCSP("F");
        List list = LDAPUtils.findByName(epcStore, config, (LdapEndPoint) endpointCombo.getSelectedItem(),
                nameField.getText(), surnameField.getText(), emailField.getText(), taxCodeField.getText(), keyUsage,
                validOnlyCheckBox.isSelected(), 50);
        config.setPreferOCSP(preferOCSP);
        // A non-null list counts as success even when it is empty, and it simply shows an empty
        // result list. Exactly 50 results means the limit was hit, which the message label
        // reports.
        if (list != null) {
            if (list.size() == 50) {
                messageLabel.setText("Numero massimo elementi raggiunto");
            } else {
                messageLabel.setText("");
            }
            for (LDAPItem item : (List<LDAPItem>) list) {
                model.addElement(item);
            }
            // Reassigning available keeps the arrow-button handlers working on the list the user
            // is looking at.
            available = model;
            onlineList.setModel(model);
            return;
        }
        // verifica della connettivita' di rete
        byte[] response = URLUtils.downloadUrl(config.get("connectivityUrl", "http://www.google.it/"), null, config, "");
        // When the probe fails and only valid certificates were requested, the error blames the
        // revocation check. In every other case the general "nothing found" message is thrown.
        if (response == null && validOnlyCheckBox.isSelected()) {
            throw new Exception("Non \u00e8 stato possibile verificare lo stato di revoca dei certificati. Verficare la configurazione di rete.");
        }
        throw new Exception("Non \u00e8 stato trovato alcun certificato per i criteri di ricerca specificati.\nE' anche possibile che ci sia un problema di connettivit\u00e0");
    }

}
