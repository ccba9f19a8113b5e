/*
 * An undecorated, always-modal Swing dialog with a close button at its top right and an inner
 * button panel centered by flexible gaps. The open handler stacks a further modal copy owned by
 * the same frame, and the close handler hides and disposes the current copy. main only schedules a
 * launcher on the event thread.
 */
package it.ralvanex.arubasign.gui;

public class test extends javax.swing.JDialog {

	private javax.swing.JButton openButton;
	private javax.swing.JButton closeButton;	
	private javax.swing.JPanel panel;

	public test(java.awt.Frame parent, boolean modal) {
		// The modal argument is not used, so every instance is modal; being undecorated, the
		// dialog has no title bar controls.
		super(parent, true);
		this.setUndecorated(true);
		this.panel=new javax.swing.JPanel();
		this.openButton=new javax.swing.JButton();
		this.closeButton=new javax.swing.JButton();
		
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);


        openButton.setText("jButton1");
        openButton.addActionListener(new TestOpenListener(this));

        // Inside the panel the open button gets default container gaps, with trailing gaps of 15
        // horizontally and 66 vertically that may grow to Short.MAX_VALUE.
        org.jdesktop.layout.GroupLayout panelLayout = new org.jdesktop.layout.GroupLayout(panel);
        panel.setLayout(panelLayout);
        panelLayout.setHorizontalGroup(
            panelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelLayout.createSequentialGroup()
                .addContainerGap()
                .add(openButton)
                .addContainerGap(15, Short.MAX_VALUE))
        );
        panelLayout.setVerticalGroup(
            panelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelLayout.createSequentialGroup()
                .addContainerGap()
                .add(openButton)
                .addContainerGap(66, Short.MAX_VALUE))
        );
        
        closeButton.setText("jButton1");
        closeButton.addActionListener(new TestCloseListener(this));
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // A growable 304 gap pushes the close button right, 21 from the edge; the panel, held at
        // preferred size by -2, -1, -2, sits between two equal growable 150 gaps that center it.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap(304, Short.MAX_VALUE)
                .add(closeButton)
                .add(21, 21, 21))
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                    .add(0, 150, Short.MAX_VALUE)
                    .add(panel, -2, -1, -2)
                    .add(0, 150, Short.MAX_VALUE)))
        );
        // Vertically the same scheme keeps the close button at the top and centers the panel
        // between two 100 gaps.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(closeButton)
                .addContainerGap(266, Short.MAX_VALUE))
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                    .add(0, 100, Short.MAX_VALUE)
                    .add(panel, -2, -1, -2)
                    .add(0, 100, Short.MAX_VALUE)))
        );

        // pack honours those minimums, so the dialog is at least 300 plus the panel's width wide.
        pack();
	}

	public static void main(String args[]) {
		java.awt.EventQueue.invokeLater(new TestDialogLauncher());
	}

	/** Opens another instance of this dialog, owned by this dialog's frame. */
	void openButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// Because the new copy is modal, setVisible blocks here until that copy is closed.
		test dialog = new test(javax.swing.JOptionPane.getFrameForComponent(this), true);
		dialog.setVisible(true);
	}

	void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// Hides and disposes this copy, so no hidden copy keeps the process alive.
		setVisible(false);
		dispose();
	}
	
}
