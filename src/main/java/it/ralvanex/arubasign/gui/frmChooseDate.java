/*
 * Date picker dialog in which a spinner edits a date and time. OK stores the spinner value and
 * hides the dialog, Annulla clears it and hides, and the caller reads the result with getDate once
 * the dialog is no longer shown.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.util.Date;

/**
 * Dialog per la scelta di una data: OK conferma la data scelta, Annulla la scarta.
 */
public class frmChooseDate extends javax.swing.JDialog {

    // Variables declaration - do not modify
    private javax.swing.JLabel messageLabel;
    /**
     * Package-visible, unlike the other components; its SpinnerDateModel holds java.util.Date
     * values, which okButtonActionPerformed casts.
     */
    javax.swing.JSpinner dateSpinner;
    private javax.swing.JButton okButton;
    private javax.swing.JButton cancelButton;
    // End of variables declaration
    private Date date = null;

    /** Creates new form frmChooseDate */
    public frmChooseDate(java.awt.Frame parent, boolean modal) {
        super(parent, modal);

        messageLabel = new javax.swing.JLabel();
        dateSpinner = new javax.swing.JSpinner(new javax.swing.SpinnerDateModel());
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Scegli la data");
        setResizable(false);
        getContentPane().setLayout(null);

        messageLabel.setText("Data:");
        getContentPane().add(messageLabel);
        messageLabel.setBounds(10, 15, 50, 20);

        // Shows day, month, year, hours and minutes; seconds stay in the model value but are not
        // displayed.
        dateSpinner.setEditor(new javax.swing.JSpinner.DateEditor(dateSpinner, "dd/MM/yyyy HH:mm"));
        getContentPane().add(dateSpinner);
        dateSpinner.setBounds(60, 15, 190, 22);

        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        getContentPane().add(okButton);
        okButton.setBounds(60, 50, 90, 23);

        cancelButton.setText("Annulla");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        getContentPane().add(cancelButton);
        cancelButton.setBounds(160, 50, 90, 23);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the 270 by 120 window: on a 1920 by 1080 screen it lands at x 825, y 480.
        setBounds((screenSize.width-270)/2, (screenSize.height-120)/2, 270, 120);
    }

    /** La data confermata con OK, null se annullato. */
    public final Date getDate() {
        // Also null when the window is closed before OK is ever pressed, since the close button
        // leaves date untouched.
        return date;
    }

    void okButtonActionPerformed(ActionEvent evt) {
        date = (Date) dateSpinner.getValue();
        // Hides without disposing, so a modal caller's setVisible(true) returns and the dialog can
        // still be queried or shown again.
        setVisible(false);
    }

    void cancelButtonActionPerformed(ActionEvent evt) {
        // Clearing date means a cancel after an earlier OK still reports no choice.
        date = null;
        setVisible(false);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new DateChooserLauncher());
    }
}
