/*
 * Shows a dialog that asks for the proxy user and password when a proxy demands them, prefilled
 * with the values it is given. OK builds a PasswordAuthentication from the fields, copies it into
 * the config when one was passed, and hides the dialog. Cancel clears the result and hides it. The
 * caller reads getCredentials once the dialog is no longer shown; null means cancelled or closed
 * from the window.
 */
package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.utils.ConfigParameter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.PasswordAuthentication;

/**
 * Richiesta di utente e password del proxy, aperta quando il proxy le chiede per una connessione.
 */
public class frmProxyLogin extends javax.swing.JDialog {

    // Variables declaration - do not modify
    private javax.swing.JLabel messageLabel;
    private javax.swing.JLabel userLabel;
    private javax.swing.JLabel passwordLabel;
    javax.swing.JTextField userField;
    javax.swing.JPasswordField passwordField;
    private javax.swing.JButton okButton;
    private javax.swing.JButton cancelButton;
    // End of variables declaration
    private ConfigParameter config;
    /**
     * Null until OK is pressed; closing with the window button leaves it null, as Cancel does.
     */
    private PasswordAuthentication credentials = null;

    /** Creates new form frmProxyLogin */
    public frmProxyLogin(java.awt.Frame parent, boolean modal, ConfigParameter config, String proxy, String user, String password) {
        super(parent, modal);
        // May be null, in which case the confirmed credentials are only returned and never stored.
        this.config = config;

        messageLabel = new javax.swing.JLabel();
        userLabel = new javax.swing.JLabel();
        passwordLabel = new javax.swing.JLabel();
        userField = new javax.swing.JTextField();
        passwordField = new javax.swing.JPasswordField();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Autenticazione proxy");
        // Keeps the request above other windows while a connection waits for the answer.
        setAlwaysOnTop(true);
        setResizable(false);
        getContentPane().setLayout(null);

        messageLabel.setText("Il proxy " + proxy + " richiede utente e password");
        getContentPane().add(messageLabel);
        messageLabel.setBounds(10, 10, 330, 20);

        userLabel.setText("Utente:");
        getContentPane().add(userLabel);
        userLabel.setBounds(10, 40, 80, 20);
        // A null user or password is shown as an empty field.
        userField.setText(user == null ? "" : user);
        getContentPane().add(userField);
        userField.setBounds(95, 40, 245, 20);

        passwordLabel.setText("Password:");
        getContentPane().add(passwordLabel);
        passwordLabel.setBounds(10, 70, 80, 20);
        passwordField.setText(password == null ? "" : password);
        // Lets Enter in the password field confirm the dialog.
        passwordField.addKeyListener(new ProxyLoginKeyAdapter(this));
        getContentPane().add(passwordField);
        passwordField.setBounds(95, 70, 245, 20);

        okButton.setText("OK");
        okButton.addActionListener(new ProxyLoginOkListener(this));
        getContentPane().add(okButton);
        okButton.setBounds(150, 105, 90, 23);

        cancelButton.setText("Annulla");
        cancelButton.addActionListener(new ProxyLoginCancelListener(this));
        getContentPane().add(cancelButton);
        cancelButton.setBounds(250, 105, 90, 23);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the fixed 360x170 dialog on the screen.
        setBounds((screenSize.width-360)/2, (screenSize.height-170)/2, 360, 170);
    }

    /** Le credenziali confermate, null se annullato. */
    public final PasswordAuthentication getCredentials() {
        // Meaningful only after OK or Cancel has hidden the dialog.
        return credentials;
    }

    /** Il tasto Invio nella password equivale a OK */
    void passwordFieldKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            // The handler does not use its event, so passing null is enough.
            okButtonActionPerformed(null);
        }
    }

    /** Conferma: le credenziali restano nelle impostazioni per le richieste successive */
    void okButtonActionPerformed(ActionEvent evt) {
        // The user name is trimmed; the password is kept exactly as typed.
        credentials = new PasswordAuthentication(userField.getText().trim(), passwordField.getPassword());
        if (config != null) {
            // Stored with config.set only; nothing here writes the settings file.
            config.set("ArFDProxyUser", credentials.getUserName());
            config.set("ArFDProxyPassword", new String(credentials.getPassword()));
        }
        // The dialog is hidden instead of disposed, so the caller can still read the credentials.
        setVisible(false);
    }

    void cancelButtonActionPerformed(ActionEvent evt) {
        // Clears any credentials from an earlier OK, so the caller sees a cancellation.
        credentials = null;
        setVisible(false);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Starts the standalone dialog on the event thread.
        java.awt.EventQueue.invokeLater(new ProxyLoginLauncher());
    }
}
