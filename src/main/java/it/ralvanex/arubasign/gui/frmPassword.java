/*
 * Shows a modal, undecorated dialog that asks for the remote-signing password or, when the
 * configuration selects CNS, for the card PIN. After the dialog is hidden, the caller reads the
 * outcome with getPassword. The outcome is the typed text on OK or Enter, "-1" when the smart card
 * / USB token button is chosen, and "-2" on cancel. Closing with the icon leaves the initial "-2"
 * unchanged. Each button and the key handler is wired through a listener object that receives this
 * dialog.
 */
package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.utils.ConfigParameter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class frmPassword extends javax.swing.JDialog {

    // Variables declaration - do not modify
    private javax.swing.JPanel backgroundPanel;
    private javax.swing.JLabel messageLabel;
    private javax.swing.JButton okButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton closeIconButton;
    private javax.swing.JButton smartCardButton;
    javax.swing.JPasswordField passwordField;
    // End of variables declaration
    String password;

    /**
     * @return the password
     */
    public final String getPassword() {
        return password;
    }

    /**
     * @param password the password to set
     */
    public final void setPassword(String password) {
        this.password = password;
    }
    
    /** Creates new form frmPassword */
    public frmPassword(java.awt.Frame parent, boolean modal, ConfigParameter config) {
        // The modal parameter is not used; the dialog is always created modal, so setVisible(true)
        // blocks the caller until one of the handlers hides it.
        super(parent, true);
        
        backgroundPanel = new ImagePanel("/it/ralvanex/arubasign/gui/resource/sfondo_password.jpg" ,true);
        messageLabel = new javax.swing.JLabel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        passwordField = new javax.swing.JPasswordField();
        smartCardButton = new javax.swing.JButton();
        closeIconButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Richiesta password");
        setUndecorated(true);
        setResizable(false);
        getContentPane().setLayout(null);

        backgroundPanel.setLayout(null);

        messageLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // This text is a placeholder and is replaced at the end of the constructor, once the
        // configuration is known.
        messageLabel.setText("<html> <table> <tr><td ALIGN=RIGHT><img src=></img><td></tr> <tr><td>Immetti Password utenza firma remota<td></tr> </table> </html>");
        backgroundPanel.add(messageLabel);
        messageLabel.setBounds(30, 20, 302, 109);

        okButton.setText("OK");
        okButton.addActionListener(new PasswordOkListener(this));
        backgroundPanel.add(okButton);
        okButton.setBounds(10, 170, 69, 23);

        cancelButton.setText("Annulla");
        cancelButton.addActionListener(new PasswordCancelListener(this));
        backgroundPanel.add(cancelButton);
        cancelButton.setBounds(280, 170, 67, 23);

        passwordField.addKeyListener(new PasswordKeyListener(this));
        backgroundPanel.add(passwordField);
        passwordField.setBounds(12, 130, 330, 20);

        smartCardButton.setText("Firma con Smart Card / Token USB");
        smartCardButton.addActionListener(new PasswordSmartCardListener(this));
        backgroundPanel.add(smartCardButton);
        smartCardButton.setBounds(80, 170, 200, 23);
        
        closeIconButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/chiudi_finestra.png")));
        closeIconButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        closeIconButton.setFocusPainted(false);
        closeIconButton.setOpaque(false);
        closeIconButton.addActionListener(new PasswordButtonActionListener(this));
        backgroundPanel.add(closeIconButton);
        closeIconButton.setBounds(330, 0, 20, 20);
        
        getContentPane().add(backgroundPanel);
        backgroundPanel.setBounds(0, 0, 352, 203);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the 352x203 dialog, the same size as the background panel.
        setBounds((screenSize.width-352)/2, (screenSize.height-203)/2, 352, 203);

        // Starting at "-2" makes a close through the icon, which never sets the password, read as
        // a cancel.
        this.password = "-2";
        // Only the exact value "S" selects the CNS/PIN prompt; every other value shows the
        // remote-password prompt.
        if (config.getASUseCNS().equals("S")) 
        {
            messageLabel.setText("<html> <table> <tr><td ALIGN=RIGHT><img src="+getClass().getResource("/it/ralvanex/arubasign/gui/resource/lucchetto.png").toString()+"></img><td></tr> <tr><td>Immmetti la tessera CNS e inserire il PIN<td></tr> </table> </html>");
        }
        else
        {
            messageLabel.setText("<html> <table> <tr><td ALIGN=RIGHT><img src="+getClass().getResource("/it/ralvanex/arubasign/gui/resource/lucchetto.png").toString()+"></img><td></tr> <tr><td>Immetti Password utenza firma remota<td></tr> </table> </html>");
        }


    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new PasswordDialogRunner());
    }

    /** Conferma: memorizza la password inserita e chiude il dialogo */
    void okButtonActionPerformed(ActionEvent evt) {
        // Copies the field's char array into a String, which becomes the value the caller receives
        // from getPassword.
        this.password = new String(passwordField.getPassword());
        setVisible(false);
    }

    /** Annulla: "-2" indica l'operazione annullata */
    void cancelButtonActionPerformed(ActionEvent evt) {
        this.password = "-2";
        setVisible(false);
    }

    /** Il tasto Invio equivale alla conferma */
    void passwordFieldKeyPressed(KeyEvent evt) {
        // Enter behaves exactly like OK; every other key is ignored here.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            this.password = new String(passwordField.getPassword());
            setVisible(false);
        }
    }

    /** Firma con Smart Card / Token USB: "-1" indica la scelta del dispositivo */
    void smartCardButtonActionPerformed(ActionEvent evt) {
        this.password = "-1";
        setVisible(false);
    }

    /**
     * Unlike the buttons, this also disposes the dialog and leaves password unchanged, which is
     * normally "-2".
     */
    void closeIconButtonActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
    }

}
