/*
 * Shows a small, always-on-top, modal and undecorated dialog with a single "please wait" message,
 * centered on the screen at 389x65. The constructor ignores its modal argument. main schedules a
 * PleaseWaitDialogRunner on the event dispatch thread.
 */
package it.ralvanex.arubasign.gui;

public class frmPleaseWait extends javax.swing.JDialog {


    // Variables declaration - do not modify
    private javax.swing.JLabel messageLabel;
    // End of variables declaration
    
    /** Creates new form frmPleaseWait */
    public frmPleaseWait(java.awt.Frame parent, boolean modal) {
        // Modality is forced to true whatever value the caller passes.
        super(parent, true);
        
        messageLabel = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("");
        setAlwaysOnTop(true);
        setModal(true);
        setResizable(false);
        setUndecorated(true);

        getContentPane().setLayout(null);


        messageLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        messageLabel.setText("Attendere Prego....");
        messageLabel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        getContentPane().add(messageLabel);
        // The 369 px label leaves a 10 px margin on each side of the 389 px dialog.
        messageLabel.setBounds(10, 11, 369, 43);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the dialog; on a 1920x1080 screen it lands at (765, 507).
        setBounds((screenSize.width-389)/2, (screenSize.height-65)/2, 389, 65);


    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new PleaseWaitDialogRunner());
    }

}
