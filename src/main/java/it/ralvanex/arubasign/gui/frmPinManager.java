/*
 * Shows a small dialog that runs one smart-card operation through PinUtils: changing the PIN,
 * unblocking it with the PUK, or changing the PUK. The three radio buttons choose the operation,
 * and each choice relabels the three password fields and clears them. OK checks that the current
 * and new codes are filled in and that the confirmation matches, then calls the PinUtils method
 * for the selected radio with the config and both codes. The PUK change can be chosen only when
 * GuiConfig enables it.
 */
package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.provider.PinUtils;
import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.logging.ArubaSignLogger;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.logging.Level;

import javax.swing.JOptionPane;

/**
 * Gestione della smart card: cambio del PIN, sblocco del PIN con il PUK e, se abilitato in
 * gui.conf, cambio del PUK.
 */
public class frmPinManager extends javax.swing.JDialog {

    /**
     * Passed unchanged to every PinUtils call, which uses it to reach the card.
     */
    ConfigParameter config;

    /** Creates new form frmPinManager */
    public frmPinManager(java.awt.Frame parent, boolean modal, ConfigParameter config) {
        super(parent, modal);
        // Standalone the dialog has no panel: the card is the one of the settings file.
        this.config = config != null ? config : new ConfigParameter(1);

        // The group keeps exactly one operation selected, so the if/else in
        // okButtonActionPerformed always matches a radio.
        operationGroup = new javax.swing.ButtonGroup();
        changePinRadio = new javax.swing.JRadioButton();
        unblockPinRadio = new javax.swing.JRadioButton();
        changePukRadio = new javax.swing.JRadioButton();
        codeLabel = new javax.swing.JLabel();
        newCodeLabel = new javax.swing.JLabel();
        confirmLabel = new javax.swing.JLabel();
        codeField = new javax.swing.JPasswordField();
        newCodeField = new javax.swing.JPasswordField();
        confirmField = new javax.swing.JPasswordField();
        okButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Gestione carta");
        setResizable(false);
        getContentPane().setLayout(null);

        operationGroup.add(changePinRadio);
        // Selected by default, which matches the labels set by the constructor's last call.
        changePinRadio.setSelected(true);
        changePinRadio.setText("Cambia PIN");
        changePinRadio.addActionListener(new PinManagerChangePinListener(this));
        getContentPane().add(changePinRadio);
        changePinRadio.setBounds(10, 10, 110, 23);

        operationGroup.add(unblockPinRadio);
        unblockPinRadio.setText("Sblocca PIN");
        unblockPinRadio.addActionListener(new PinManagerUnblockPinListener(this));
        getContentPane().add(unblockPinRadio);
        unblockPinRadio.setBounds(125, 10, 110, 23);

        operationGroup.add(changePukRadio);
        changePukRadio.setText("Cambia PUK");
        // Only the exact string "true" enables the option, so "TRUE" or an empty value leaves it
        // disabled.
        changePukRadio.setEnabled(GuiConfig.getInstance().getEnableChangePuk().equals("true"));
        changePukRadio.addActionListener(new PinManagerChangePukListener(this));
        getContentPane().add(changePukRadio);
        changePukRadio.setBounds(240, 10, 110, 23);

        getContentPane().add(codeLabel);
        codeLabel.setBounds(10, 45, 150, 20);
        getContentPane().add(codeField);
        codeField.setBounds(165, 45, 180, 20);
        getContentPane().add(newCodeLabel);
        newCodeLabel.setBounds(10, 75, 150, 20);
        getContentPane().add(newCodeField);
        newCodeField.setBounds(165, 75, 180, 20);
        getContentPane().add(confirmLabel);
        confirmLabel.setBounds(10, 105, 150, 20);
        getContentPane().add(confirmField);
        confirmField.setBounds(165, 105, 180, 20);

        okButton.setText("OK");
        okButton.addActionListener(new PinManagerOkListener(this));
        getContentPane().add(okButton);
        okButton.setBounds(165, 140, 85, 23);

        closeButton.setText("Chiudi");
        closeButton.addActionListener(new PinManagerCloseButtonListener(this));
        getContentPane().add(closeButton);
        closeButton.setBounds(260, 140, 85, 23);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the fixed 365x210 dialog on the screen.
        setBounds((screenSize.width-365)/2, (screenSize.height-210)/2, 365, 210);

        showLabels("PIN attuale:", "Nuovo PIN:", "Conferma nuovo PIN:");
    }

    /**
     * Also clears the three fields, so codes typed for one operation never carry over to another;
     * after a success the same method clears them again.
     */
    private void showLabels(String code, String newCode, String confirm) {
        codeLabel.setText(code);
        newCodeLabel.setText(newCode);
        confirmLabel.setText(confirm);
        codeField.setText("");
        newCodeField.setText("");
        confirmField.setText("");
    }

    void changePinRadioActionPerformed(ActionEvent evt) {
        showLabels("PIN attuale:", "Nuovo PIN:", "Conferma nuovo PIN:");
    }

    void unblockPinRadioActionPerformed(ActionEvent evt) {
        showLabels("PUK:", "Nuovo PIN:", "Conferma nuovo PIN:");
    }

    void changePukRadioActionPerformed(ActionEvent evt) {
        showLabels("PUK attuale:", "Nuovo PUK:", "Conferma nuovo PUK:");
    }

    /** Esegue sulla carta l'operazione scelta. */
    void okButtonActionPerformed(ActionEvent evt) {
        char[] code = codeField.getPassword();
        char[] newCode = newCodeField.getPassword();
        // An empty confirmation needs no check of its own, because it cannot match a non-empty new
        // code.
        if (code.length == 0 || newCode.length == 0) {
            JOptionPane.showMessageDialog(this, "Inserire i codici richiesti", "Attenzione", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Arrays.equals compares the characters, not the array references that getPassword
        // returns.
        if (!Arrays.equals(newCode, confirmField.getPassword())) {
            JOptionPane.showMessageDialog(this, "Il nuovo codice e la conferma non coincidono", "Attenzione", JOptionPane.WARNING_MESSAGE);
            return;
        }
        try {
            String message;
            if (changePinRadio.isSelected()) {
                PinUtils.changePin(config, code, newCode);
                message = "PIN modificato";
            } else if (unblockPinRadio.isSelected()) {
                PinUtils.unblockPin(config, code, newCode);
                message = "PIN sbloccato: la carta usa il nuovo PIN";
            } else {
                PinUtils.changePuk(config, code, newCode);
                message = "PUK modificato";
            }
            // Reapplies the current labels so that only the fields are cleared after success.
            showLabels(codeLabel.getText(), newCodeLabel.getText(), confirmLabel.getText());
            JOptionPane.showMessageDialog(this, message);
        } catch (Exception ex) {
            // On failure the typed codes stay in place so the user can correct them; the message
            // shows the exception's text.
            ArubaSignLogger.get().log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, "Operazione non riuscita:\n" + ex.getMessage(), "Errore", JOptionPane.ERROR_MESSAGE);
        }
    }

    void closeButtonActionPerformed(ActionEvent evt) {
        // Closes without any operation on the card.
        dispose();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Starts the standalone dialog on the event thread.
        java.awt.EventQueue.invokeLater(new PinManagerDialogRunner());
    }

    // Variables declaration - do not modify
    private javax.swing.ButtonGroup operationGroup;
    javax.swing.JRadioButton changePinRadio;
    javax.swing.JRadioButton unblockPinRadio;
    javax.swing.JRadioButton changePukRadio;
    private javax.swing.JLabel codeLabel;
    private javax.swing.JLabel newCodeLabel;
    private javax.swing.JLabel confirmLabel;
    javax.swing.JPasswordField codeField;
    javax.swing.JPasswordField newCodeField;
    javax.swing.JPasswordField confirmField;
    private javax.swing.JButton okButton;
    private javax.swing.JButton closeButton;
    // End of variables declaration
}
