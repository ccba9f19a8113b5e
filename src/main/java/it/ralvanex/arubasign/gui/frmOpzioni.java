/*
 * Shows a Swing dialog that edits the settings held in a ConfigParameter. The constructor builds
 * four tabs on absolute layouts and then calls loadValues to copy the settings into the fields.
 * From then on only the fields change until storeValues copies them back into the config.
 * saveValues runs storeValues and then config.save; OK calls it and closes only when the save
 * succeeds, while Apply calls it and leaves the dialog open. Reset reloads the fields from the
 * config, Defaults changes only the fields, and the connection test reads the fields directly, so
 * it can try values that were never saved.
 */
package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.logging.ArubaSignLogger;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.util.logging.Level;

import javax.swing.JOptionPane;

/**
 * Opzioni e parametri: utenza di firma remota, formato di firma dei PDF, controllo di revoca,
 * proxy, servizio di marcatura temporale e librerie PKCS#11. I valori sono quelli del
 * ConfigParameter del pannello e vengono salvati nel file delle impostazioni con OK o Applica.
 */
public class frmOpzioni extends javax.swing.JDialog {

    /** Lettere del controllo di revoca, nell'ordine della combo. */
    private static final String[] REVOCATION = {"S", "O", "D"};

    /**
     * Settings object that this dialog both reads and writes; when the caller passes one in, every
     * change made here is visible to the caller through it.
     */
    ConfigParameter config;

    /** Creates new form frmOpzioni */
    public frmOpzioni(java.awt.Frame parent, boolean modal, ConfigParameter config) {
        super(parent, modal);
        // Standalone the dialog has no panel: it edits the settings file directly.
        this.config = config != null ? config : new ConfigParameter(1);

        // All components must exist before the layout calls below and before loadValues, which
        // writes into every field.
        tabbedPane = new javax.swing.JTabbedPane();
        signPanel = new javax.swing.JPanel();
        verifyPanel = new javax.swing.JPanel();
        networkPanel = new javax.swing.JPanel();
        cardPanel = new javax.swing.JPanel();
        userField = new javax.swing.JTextField();
        domainField = new javax.swing.JTextField();
        cnsCheckBox = new javax.swing.JCheckBox();
        pdfCadesCheckBox = new javax.swing.JCheckBox();
        // The item order must match REVOCATION: index 0, 1 and 2 stand for "S", "O" and "D".
        // storeValues turns the selected index into the letter, and loadValues turns the letter
        // back into the index.
        revocationCombo = new javax.swing.JComboBox(new String[]{"OCSP, poi CRL", "Solo OCSP", "Solo CRL"});
        // Index 0 must stay "http". testButtonActionPerformed treats index 0 as an HTTP proxy and
        // any other index as SOCKS, and loadValues selects the item by its text.
        proxyTypeCombo = new javax.swing.JComboBox(new String[]{"http", "socks"});
        proxyHostField = new javax.swing.JTextField();
        proxyPortField = new javax.swing.JTextField();
        proxyUserField = new javax.swing.JTextField();
        proxyPasswordField = new javax.swing.JPasswordField();
        tsaUrlField = new javax.swing.JTextField();
        tsaUserField = new javax.swing.JTextField();
        tsaPasswordField = new javax.swing.JPasswordField();
        testButton = new javax.swing.JButton();
        // The list model holds the PKCS#11 library paths shown in libraryList; it is edited by Add
        // and Remove and joined into the "pkcs11Libs" setting.
        libraryModel = new javax.swing.DefaultListModel();
        libraryList = new javax.swing.JList(libraryModel);
        libraryField = new javax.swing.JTextField();
        browseButton = new javax.swing.JButton();
        addButton = new javax.swing.JButton();
        removeButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        resetButton = new javax.swing.JButton();
        applyButton = new javax.swing.JButton();
        defaultButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Opzioni e Parametri");
        setResizable(false);
        // With a null layout, each component appears only where its setBounds call places it, and
        // the fixed dialog size below must contain all of them.
        getContentPane().setLayout(null);

        signPanel.setLayout(null);
        // addField puts the label and the field on the same row at the given y, so the rows sit 30
        // pixels apart here.
        addField(signPanel, "Utente firma remota:", userField, 15);
        addField(signPanel, "Dominio:", domainField, 45);
        cnsCheckBox.setText("Accesso alla firma remota con CNS");
        signPanel.add(cnsCheckBox);
        cnsCheckBox.setBounds(10, 75, 400, 23);
        pdfCadesCheckBox.setText("Firma i file PDF in formato CAdES (.p7m)");
        signPanel.add(pdfCadesCheckBox);
        pdfCadesCheckBox.setBounds(10, 115, 400, 23);
        tabbedPane.addTab("Firma", signPanel);

        verifyPanel.setLayout(null);
        addField(verifyPanel, "Controllo revoca:", revocationCombo, 15);
        tabbedPane.addTab("Verifica", verifyPanel);

        networkPanel.setLayout(null);
        addField(networkPanel, "Proxy:", proxyTypeCombo, 10);
        // addField gives the combo the full 310-pixel width, and this call shrinks it to 70 pixels
        // so that host and port fit on the same row.
        proxyTypeCombo.setBounds(165, 10, 70, 20);
        networkPanel.add(proxyHostField);
        proxyHostField.setBounds(240, 10, 165, 20);
        networkPanel.add(proxyPortField);
        proxyPortField.setBounds(410, 10, 65, 20);
        addField(networkPanel, "Utente proxy:", proxyUserField, 35);
        addField(networkPanel, "Password proxy:", proxyPasswordField, 60);
        addField(networkPanel, "Indirizzo TSA:", tsaUrlField, 100);
        addField(networkPanel, "Utente TSA:", tsaUserField, 125);
        addField(networkPanel, "Password TSA:", tsaPasswordField, 150);
        testButton.setText("Prova connessione");
        testButton.addActionListener(new OptionsTestListener(this));
        networkPanel.add(testButton);
        testButton.setBounds(325, 180, 150, 23);
        tabbedPane.addTab("Rete", networkPanel);

        cardPanel.setLayout(null);
        javax.swing.JScrollPane libraryScroll = new javax.swing.JScrollPane(libraryList);
        cardPanel.add(libraryScroll);
        libraryScroll.setBounds(10, 10, 465, 110);
        cardPanel.add(libraryField);
        libraryField.setBounds(10, 130, 435, 20);
        browseButton.setText("...");
        browseButton.addActionListener(new OptionsBrowseListener(this));
        cardPanel.add(browseButton);
        browseButton.setBounds(450, 129, 25, 22);
        addButton.setText("Aggiungi");
        addButton.addActionListener(new OptionsAddListener(this));
        cardPanel.add(addButton);
        addButton.setBounds(275, 160, 95, 23);
        removeButton.setText("Rimuovi");
        removeButton.addActionListener(new OptionsRemoveListener(this));
        cardPanel.add(removeButton);
        removeButton.setBounds(380, 160, 95, 23);
        tabbedPane.addTab("Librerie PKCS#11", cardPanel);

        getContentPane().add(tabbedPane);
        tabbedPane.setBounds(10, 10, 495, 245);

        defaultButton.setText("Predefiniti");
        defaultButton.addActionListener(new OptionsDefaultListener(this));
        getContentPane().add(defaultButton);
        defaultButton.setBounds(10, 265, 115, 23);
        resetButton.setText("Ripristina");
        resetButton.addActionListener(new OptionsResetListener(this));
        getContentPane().add(resetButton);
        resetButton.setBounds(130, 265, 100, 23);
        okButton.setText("OK");
        okButton.addActionListener(new OptionsOkListener(this));
        getContentPane().add(okButton);
        okButton.setBounds(240, 265, 70, 23);
        cancelButton.setText("Annulla");
        cancelButton.addActionListener(new OptionsCancelListener(this));
        getContentPane().add(cancelButton);
        cancelButton.setBounds(315, 265, 90, 23);
        applyButton.setText("Applica");
        applyButton.addActionListener(new OptionsApplyListener(this));
        getContentPane().add(applyButton);
        applyButton.setBounds(410, 265, 95, 23);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the fixed 521x330 dialog on the screen; on a 1920x1080 screen, for example, x =
        // (1920-521)/2 = 699 and y = (1080-330)/2 = 375.
        setBounds((screenSize.width-521)/2, (screenSize.height-330)/2, 521, 330);

        // This runs last because it fills components that must already be created and placed.
        loadValues();
    }

    /**
     * Label at x 10 with width 150, and field at x 165 with width 310, on the same row y and 20
     * pixels high.
     */
    private static void addField(javax.swing.JPanel panel, String text, javax.swing.JComponent field, int y) {
        javax.swing.JLabel label = new javax.swing.JLabel(text);
        panel.add(label);
        label.setBounds(10, y, 150, 20);
        panel.add(field);
        field.setBounds(165, y, 310, 20);
    }

    /** Mostra nei campi i valori delle impostazioni. */
    private void loadValues() {
        userField.setText(config.getUserNameAS());
        // When the domain is not set, the field shows the default domain from GuiConfig, which
        // Defaults also uses.
        domainField.setText(config.get("UserDomainAS", GuiConfig.getInstance().getDefaultAsDomain()));
        // Only an exact "S" ticks the box; storeValues writes "S" or "N".
        cnsCheckBox.setSelected(config.getASUseCNS().equals("S"));
        pdfCadesCheckBox.setSelected(config.getPreferpdfcades().equals("S"));
        // An unknown or missing letter gives indexOf -1, which Math.max turns into 0. For example,
        // "O" selects index 1 ("Solo OCSP"), while "X" selects index 0 ("OCSP, poi CRL").
        revocationCombo.setSelectedIndex(Math.max(0, java.util.Arrays.asList(REVOCATION).indexOf(config.get("preferOCSP", "S"))));
        // The proxy is kept as "type://host", as the newer program's migration reads it.
        String proxy = config.get("ArFDProxyName", "");
        // Only a value that starts with "socks" selects SOCKS; anything else, including a bare
        // host, shows "http".
        proxyTypeCombo.setSelectedItem(proxy.startsWith("socks") ? "socks" : "http");
        proxyHostField.setText(proxy.indexOf("//") >= 0 ? proxy.substring(proxy.indexOf("//") + 2) : proxy);
        proxyPortField.setText(config.get("ArFDProxyPort", ""));
        proxyUserField.setText(config.get("ArFDProxyUser", ""));
        proxyPasswordField.setText(config.get("ArFDProxyPassword", ""));
        tsaUrlField.setText(config.get("ArFDTsaUrl", ""));
        tsaUserField.setText(config.get("ArFDTsaUser", ""));
        tsaPasswordField.setText(config.get("ArFDTsaPassword", ""));
        libraryModel.clear();
        // The paths are split on the platform path separator (";" on Windows, ":" elsewhere);
        // skipping empty pieces makes an empty setting, which split returns as one "" element,
        // yield an empty list.
        for (String library : config.get("pkcs11Libs", "").split(File.pathSeparator)) {
            if (!library.equals("")) {
                libraryModel.addElement(library);
            }
        }
        // The entry field starts empty after each load, so Reset also discards a path typed but
        // not yet added.
        libraryField.setText("");
    }

    /** Riporta i valori dei campi nelle impostazioni. */
    private void storeValues() {
        // Text fields are trimmed before storing, but the two password fields (203 and 206) are
        // stored exactly as typed.
        config.set("UserNameAS", userField.getText().trim());
        config.set("UserDomainAS", domainField.getText().trim());
        config.set("ASUseCNS", cnsCheckBox.isSelected() ? "S" : "N");
        config.set("preferpdfcades", pdfCadesCheckBox.isSelected() ? "s" : "n");
        // The selected index is mapped to its letter and written both as the generic key and
        // through the dedicated setter, so the two stay the same.
        config.set("preferOCSP", REVOCATION[revocationCombo.getSelectedIndex()]);
        config.setPreferOCSP(REVOCATION[revocationCombo.getSelectedIndex()]);
        String host = proxyHostField.getText().trim();
        config.set("ArFDProxyName", host.equals("") ? "" : proxyTypeCombo.getSelectedItem() + "://" + host);
        config.set("ArFDProxyPort", proxyPortField.getText().trim());
        config.set("ArFDProxyUser", proxyUserField.getText().trim());
        config.set("ArFDProxyPassword", new String(proxyPasswordField.getPassword()));
        config.set("ArFDTsaUrl", tsaUrlField.getText().trim());
        config.set("ArFDTsaUser", tsaUserField.getText().trim());
        config.set("ArFDTsaPassword", new String(tsaPasswordField.getPassword()));
        // Joins the paths with the path separator, with none before the first, which is the
        // reverse of the split in loadValues.
        StringBuilder libraries = new StringBuilder();
        for (int i = 0; i < libraryModel.size(); i++) {
            libraries.append(i > 0 ? File.pathSeparator : "").append(libraryModel.get(i));
        }
        config.set("pkcs11Libs", libraries.toString());
    }

    /** Salva le impostazioni; false se il file non si puo' scrivere. */
    private boolean saveValues() {
        // The fields are copied into the config before saving, so even when save fails the config
        // in memory already holds the new values.
        storeValues();
        try {
            config.save();
            return true;
        } catch (IOException ex) {
            // After the error has been logged and shown, returning false keeps OK from closing the
            // dialog.
            ArubaSignLogger.get().log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, "Impossibile salvare le impostazioni:\n" + ex.getMessage(), "Errore", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /** OK: salva e chiude. */
    void okButtonActionPerformed(ActionEvent evt) {
        if (saveValues()) {
            dispose();
        }
    }

    /** Annulla: chiude senza salvare. */
    void cancelButtonActionPerformed(ActionEvent evt) {
        // Closes without calling storeValues; values already sent to the config by Apply stay
        // there.
        dispose();
    }

    /** Sceglie una libreria PKCS#11. */
    void browseButtonActionPerformed(ActionEvent evt) {
        File library = FileDialogs.choosePkcs11Library(this, "Seleziona la libreria PKCS#11");
        // A null result leaves the typed path unchanged.
        if (library != null) {
            libraryField.setText(library.getAbsolutePath());
        }
    }

    void addButtonActionPerformed(ActionEvent evt) {
        String library = libraryField.getText().trim();
        // Empty text and exact duplicates are ignored, and the field is cleared only when the path
        // is actually added.
        if (!library.equals("") && !libraryModel.contains(library)) {
            libraryModel.addElement(library);
            libraryField.setText("");
        }
    }

    void removeButtonActionPerformed(ActionEvent evt) {
        // With no selection the index is -1 and nothing is removed.
        if (libraryList.getSelectedIndex() >= 0) {
            libraryModel.remove(libraryList.getSelectedIndex());
        }
    }

    /** Prova a raggiungere il servizio di marcatura con il proxy indicato nei campi. */
    void testButtonActionPerformed(ActionEvent evt) {
        try {
            // A malformed address throws here and is reported by the catch below; a non-HTTP
            // address such as file: makes the casts below throw ClassCastException, which is
            // caught there too.
            URL url = new URL(tsaUrlField.getText().trim());
            String host = proxyHostField.getText().trim();
            HttpURLConnection connection;
            // With no host in the form the connection is opened without an explicit proxy.
            if (host.equals("")) {
                connection = (HttpURLConnection) url.openConnection();
            } else {
                Proxy.Type type = proxyTypeCombo.getSelectedIndex() == 0 ? Proxy.Type.HTTP : Proxy.Type.SOCKS;
                // An empty or non-numeric port makes parseInt throw NumberFormatException, which
                // is reported as a failed connection.
                connection = (HttpURLConnection) url.openConnection(new Proxy(type, new InetSocketAddress(host, Integer.parseInt(proxyPortField.getText().trim()))));
            }
            // Without a user in the form the proxy's request for credentials goes to the
            // authenticator the program registered, which asks the user.
            if (!proxyUserField.getText().trim().equals("")) {
                final PasswordAuthentication credentials = new PasswordAuthentication(proxyUserField.getText().trim(), proxyPasswordField.getPassword());
                // The authenticator answers only proxy challenges; for a challenge from the
                // time-stamping server itself it returns null, so no credentials are supplied.
                connection.setAuthenticator(new Authenticator() {
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return getRequestorType() == RequestorType.PROXY ? credentials : null;
                    }
                });
            }
            // Ten-second limits on connecting and on reading, so an unreachable host ends in an
            // error instead of blocking.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // This call performs the request; the timeouts and the authenticator must be set
            // before it.
            int code = connection.getResponseCode();
            // A 407 response is turned into an exception so that it reaches the error dialog
            // instead of counting as success.
            if (code == HttpURLConnection.HTTP_PROXY_AUTH) {
                throw new IOException("il proxy ha rifiutato utente e password");
            }
            // Any other code, 4xx and 5xx included, counts as success, because the server was
            // reached.
            JOptionPane.showMessageDialog(this, "Connessione riuscita (risposta HTTP " + code + ")");
        } catch (Exception ex) {
            // The exception's toString shows its class name as well as its message, for example
            // the UnknownHostException of a misspelled host.
            JOptionPane.showMessageDialog(this, "Connessione non riuscita:\n" + ex, "Errore", JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Ripristina i valori salvati. */
    void resetButtonActionPerformed(ActionEvent evt) {
        // This reloads from the config in memory, which already holds any values applied earlier,
        // including those of a failed save.
        loadValues();
    }

    /** Applica: salva senza chiudere. */
    void applyButtonActionPerformed(ActionEvent evt) {
        // Failure needs no handling here, because saveValues has already shown the error.
        saveValues();
    }

    /** Riporta i campi ai valori predefiniti (salvati solo con OK o Applica). */
    void defaultButtonActionPerformed(ActionEvent evt) {
        userField.setText("");
        domainField.setText(GuiConfig.getInstance().getDefaultAsDomain());
        cnsCheckBox.setSelected(false);
        pdfCadesCheckBox.setSelected(false);
        // Index 0 is "S", OCSP first and then CRL.
        revocationCombo.setSelectedIndex(0);
        proxyTypeCombo.setSelectedIndex(0);
        proxyHostField.setText("");
        proxyPortField.setText("");
        proxyUserField.setText("");
        proxyPasswordField.setText("");
        tsaUrlField.setText("");
        tsaUserField.setText("");
        tsaPasswordField.setText("");
        // Clearing the list makes a later save write an empty "pkcs11Libs".
        libraryModel.clear();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Starts the standalone dialog on the event thread, which Swing components require.
        java.awt.EventQueue.invokeLater(new OptionsLauncher());
    }

    // Variables declaration - do not modify
    private javax.swing.JTabbedPane tabbedPane;
    private javax.swing.JPanel signPanel;
    private javax.swing.JPanel verifyPanel;
    private javax.swing.JPanel networkPanel;
    private javax.swing.JPanel cardPanel;
    javax.swing.JTextField userField;
    javax.swing.JTextField domainField;
    javax.swing.JCheckBox cnsCheckBox;
    javax.swing.JCheckBox pdfCadesCheckBox;
    javax.swing.JComboBox revocationCombo;
    javax.swing.JComboBox proxyTypeCombo;
    javax.swing.JTextField proxyHostField;
    javax.swing.JTextField proxyPortField;
    javax.swing.JTextField proxyUserField;
    javax.swing.JPasswordField proxyPasswordField;
    javax.swing.JTextField tsaUrlField;
    private javax.swing.JTextField tsaUserField;
    private javax.swing.JPasswordField tsaPasswordField;
    private javax.swing.JButton testButton;
    /**
     * The model of the library list; its order is the order in which the paths are joined and
     * saved.
     */
    private javax.swing.DefaultListModel libraryModel;
    javax.swing.JList libraryList;
    javax.swing.JTextField libraryField;
    private javax.swing.JButton browseButton;
    private javax.swing.JButton addButton;
    private javax.swing.JButton removeButton;
    private javax.swing.JButton okButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton resetButton;
    private javax.swing.JButton applyButton;
    private javax.swing.JButton defaultButton;
    // End of variables declaration
}
