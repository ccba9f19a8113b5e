/*
 * Edits the list of LDAP endpoints that is loaded from and saved back to the configuration through
 * LDAPConfigure. The list model endpoints holds LdapEndPoint objects; the selected one is held in
 * current and mirrored in five text fields. Edits flow back into current through storeFields on
 * every focus loss, selection change, add, move and save, and showFields refills the fields from
 * the new selection. OK and Applica copy the model into a list and write it. OK closes the dialog
 * only after a successful write, while Annulla closes without writing.
 */
package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.ldap.LDAPConfigure;
import it.ralvanex.ca.ldap.LdapEndPoint;
import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.logging.ArubaSignLogger;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;

/**
 * Elenco delle directory LDAP in cui frmCrypt cerca i certificati dei destinatari. Le modifiche
 * sono salvate nella configurazione con OK o Applica.
 */
public class frmLdap extends javax.swing.JDialog {

    ConfigParameter config;
    /**
     * Model shown by endpointList from the constructor on; its order is the order written to the
     * configuration.
     */
    DefaultListModel endpoints = new DefaultListModel();
    // la directory mostrata nei campi
    private LdapEndPoint current = null;

    public frmLdap(java.awt.Frame parent, boolean modal, ConfigParameter config) {
        super(parent, modal);
        this.config = config;
        // Must come before setModel, because initComponents creates endpointList and gives it its
        // first model.
        initComponents();
        endpointList.setModel(endpoints);
        for (LdapEndPoint endpoint : new LDAPConfigure(config).getEndpoits()) {
            endpoints.addElement(endpoint);
        }
        if (endpoints.size() > 0) {
            endpointList.setSelectedIndex(0);
        }
        // Selecting index 0 already fires the selection listener, which shows the first endpoint;
        // this explicit call covers the empty list, where it clears every field and leaves current
        // null.
        showFields();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new LdapFormLauncher());
    }

    private javax.swing.JScrollPane listScroll;
    javax.swing.JList endpointList;
    private javax.swing.JLabel descriptionLabel;
    javax.swing.JTextField descriptionField;
    private javax.swing.JLabel hostLabel;
    javax.swing.JTextField hostField;
    private javax.swing.JLabel portLabel;
    javax.swing.JTextField portField;
    private javax.swing.JLabel baseLabel;
    javax.swing.JTextField baseField;
    private javax.swing.JLabel attributeLabel;
    javax.swing.JTextField attributeField;
    private javax.swing.JButton addButton;
    private javax.swing.JButton removeButton;
    private javax.swing.JButton upButton;
    private javax.swing.JButton downButton;
    private javax.swing.JButton okButton;
    private javax.swing.JButton applyButton;
    private javax.swing.JButton cancelButton;

    private void initComponents() {
        listScroll = new javax.swing.JScrollPane();
        endpointList = new javax.swing.JList();
        descriptionLabel = new javax.swing.JLabel();
        descriptionField = new javax.swing.JTextField();
        hostLabel = new javax.swing.JLabel();
        hostField = new javax.swing.JTextField();
        portLabel = new javax.swing.JLabel();
        portField = new javax.swing.JTextField();
        baseLabel = new javax.swing.JLabel();
        baseField = new javax.swing.JTextField();
        attributeLabel = new javax.swing.JLabel();
        attributeField = new javax.swing.JTextField();
        addButton = new javax.swing.JButton();
        removeButton = new javax.swing.JButton();
        upButton = new javax.swing.JButton();
        downButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        applyButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Directory LDAP");
        setResizable(false);
        getContentPane().setLayout(null);

        // Replaced by endpoints in the constructor as soon as initComponents returns.
        endpointList.setModel(new LdapDemoListModel(this));
        // Single selection keeps current and getSelectedIndex referring to one endpoint.
        endpointList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        endpointList.addListSelectionListener(new LdapSelectionHandler(this));
        listScroll.setViewportView(endpointList);
        getContentPane().add(listScroll);
        listScroll.setBounds(10, 10, 200, 190);

        addButton.setText("Aggiungi");
        addButton.addActionListener(new LdapAddListener(this));
        getContentPane().add(addButton);
        addButton.setBounds(10, 205, 98, 23);

        removeButton.setText("Rimuovi");
        removeButton.addActionListener(new LdapRemoveListener(this));
        getContentPane().add(removeButton);
        removeButton.setBounds(112, 205, 98, 23);

        upButton.setText("Su");
        upButton.addActionListener(new LdapUpListener(this));
        getContentPane().add(upButton);
        upButton.setBounds(10, 232, 98, 23);

        downButton.setText("Gi\u00f9");
        downButton.addActionListener(new LdapDownListener(this));
        getContentPane().add(downButton);
        downButton.setBounds(112, 232, 98, 23);

        descriptionLabel.setText("Descrizione");
        getContentPane().add(descriptionLabel);
        descriptionLabel.setBounds(225, 10, 140, 20);
        // Each field saves on focus loss, so a value typed and then left is written into current
        // before anything else happens.
        descriptionField.addFocusListener(new LdapDescriptionFocusListener(this));
        getContentPane().add(descriptionField);
        descriptionField.setBounds(370, 10, 195, 20);

        hostLabel.setText("Server");
        getContentPane().add(hostLabel);
        hostLabel.setBounds(225, 40, 140, 20);
        hostField.addFocusListener(new LdapHostFocusListener(this));
        getContentPane().add(hostField);
        hostField.setBounds(370, 40, 195, 20);

        portLabel.setText("Porta");
        getContentPane().add(portLabel);
        portLabel.setBounds(225, 70, 140, 20);
        portField.addFocusListener(new LdapPortFocusListener(this));
        getContentPane().add(portField);
        portField.setBounds(370, 70, 80, 20);

        baseLabel.setText("Base di ricerca");
        getContentPane().add(baseLabel);
        baseLabel.setBounds(225, 100, 140, 20);
        baseField.addFocusListener(new LdapBaseFocusListener(this));
        getContentPane().add(baseField);
        baseField.setBounds(370, 100, 195, 20);

        attributeLabel.setText("Attributo certificato");
        getContentPane().add(attributeLabel);
        attributeLabel.setBounds(225, 130, 140, 20);
        attributeField.addFocusListener(new LdapAttributeFocusListener(this));
        getContentPane().add(attributeField);
        attributeField.setBounds(370, 130, 195, 20);

        okButton.setText("OK");
        okButton.addActionListener(new LdapOkListener(this));
        getContentPane().add(okButton);
        okButton.setBounds(285, 232, 85, 23);

        applyButton.setText("Applica");
        applyButton.addActionListener(new LdapApplyListener(this));
        getContentPane().add(applyButton);
        applyButton.setBounds(375, 232, 92, 23);

        cancelButton.setText("Annulla");
        cancelButton.addActionListener(new LdapCancelListener(this));
        getContentPane().add(cancelButton);
        cancelButton.setBounds(472, 232, 93, 23);

        java.awt.Dimension dim = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the 585 by 300 dialog: on a 1920 by 1080 screen it lands at x 667, y 390.
        this.setBounds((dim.width - 585) / 2, (dim.height - 300) / 2, 585, 300);
    }

    /** Mostra nei campi la directory selezionata. */
    private void showFields() {
        // A null selection gives empty fields and a null current, so a later storeFields writes
        // nothing.
        current = (LdapEndPoint) endpointList.getSelectedValue();
        descriptionField.setText(current == null ? "" : current.getDescription());
        hostField.setText(current == null ? "" : current.getHost());
        portField.setText(current == null ? "" : current.getPort());
        baseField.setText(current == null ? "" : current.getBase());
        attributeField.setText(current == null ? "" : current.getCertAttribute());
    }

    /** Riporta i campi nella directory mostrata. */
    private void storeFields() {
        if (current != null) {
            current.setDescription(descriptionField.getText());
            current.setHost(hostField.getText());
            current.setPort(portField.getText());
            current.setBase(baseField.getText());
            current.setCertAttribute(attributeField.getText());
            // Redraws the list so the entry reflects the edited values at once.
            endpointList.repaint();
        }
    }

    private void moveSelected(int step) {
        // Writes pending edits into current before the model changes under it.
        storeFields();
        int index = endpointList.getSelectedIndex();
        // Moves only when both positions exist: index 0 with step -1, the last index with step 1,
        // or no selection (-1) all leave the list unchanged.
        if (index >= 0 && index + step >= 0 && index + step < endpoints.size()) {
            Object endpoint = endpoints.remove(index);
            // Reselecting the entry at its new position brings current back to it, since the
            // removal may change or clear the selection.
            endpoints.add(index + step, endpoint);
            endpointList.setSelectedIndex(index + step);
        }
    }

    void addButtonActionPerformed(ActionEvent evt) {
        // Saves the edits of the entry being left before the new one is selected.
        storeFields();
        // New entries start with port 389 and certificate attribute userCertificate;binary, with
        // host and base left empty for the user to fill in.
        endpoints.addElement(new LdapEndPoint("Nuova directory", "", "389", "", "userCertificate;binary"));
        // Selecting the new last entry fires the selection listener, which shows it in the fields.
        endpointList.setSelectedIndex(endpoints.size() - 1);
        descriptionField.requestFocus();
    }

    void removeButtonActionPerformed(ActionEvent evt) {
        if (endpointList.getSelectedValue() != null) {
            // With current cleared first, the storeFields run by any selection event from the
            // removal skips the dropped entry, and the following showFields shows whatever stays
            // selected or clears the fields.
            current = null;
            endpoints.removeElement(endpointList.getSelectedValue());
        }
    }

    void upButtonActionPerformed(ActionEvent evt) {
        moveSelected(-1);
    }

    void downButtonActionPerformed(ActionEvent evt) {
        moveSelected(1);
    }

    void okButtonActionPerformed(ActionEvent evt) {
        // The dialog stays open when saving fails, so the user can correct the entries and retry.
        if (saveEndpoints()) {
            setVisible(false);
            dispose();
        }
    }

    void applyButtonActionPerformed(ActionEvent evt) {
        // The result is ignored here; a failure has already been reported in a message dialog by
        // saveEndpoints.
        saveEndpoints();
    }

    void cancelButtonActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    /** Salva l'elenco nella configurazione; false se non e' stato possibile. */
    private boolean saveEndpoints() {
        // Picks up field edits not yet stored, so the saved list matches what is on screen.
        storeFields();
        List<LdapEndPoint> list = new ArrayList<LdapEndPoint>();
        for (int i = 0; i < endpoints.size(); i++) {
            list.add((LdapEndPoint) endpoints.get(i));
        }
        try {
            // Writes the whole list, in model order, through a new LDAPConfigure over the same
            // config.
            new LDAPConfigure(config).setEndpoits(list);
            return true;
        } catch (IOException ex) {
            ArubaSignLogger.get().log(Level.SEVERE, null, ex);
            // Shows the IOException message to the user; returning false keeps OK from closing the
            // dialog.
            JOptionPane.showMessageDialog(this, "Impossibile salvare la configurazione: " + ex.getMessage(), "Errore", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    void descriptionFieldFocusLost(FocusEvent evt) {
        // Each of the five focus handlers stores all fields into current, not only the one that
        // lost focus.
        storeFields();
    }

    void hostFieldFocusLost(FocusEvent evt) {
        storeFields();
    }

    void portFieldFocusLost(FocusEvent evt) {
        storeFields();
    }

    void baseFieldFocusLost(FocusEvent evt) {
        storeFields();
    }

    void attributeFieldFocusLost(FocusEvent evt) {
        storeFields();
    }

    void endpointListValueChanged(ListSelectionEvent evt) {
        // Skips the intermediate events of a drag or key press, so the fields change once per
        // final selection.
        if (!evt.getValueIsAdjusting()) {
            // Order matters: storing first writes the fields into the previous current before
            // showFields points current at the new selection; reversed, the old text would
            // overwrite the newly selected endpoint.
            storeFields();
            showFields();
        }
    }
}
