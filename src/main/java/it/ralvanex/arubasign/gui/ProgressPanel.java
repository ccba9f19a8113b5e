/*
 * Progress view for a signing run. startSigning shows the panel, lends its bar and status label to
 * a SigningWorker through bindControls, resets the bar to 0 to 100, subscribes to the worker and
 * starts it. The worker then reports through property changes, and only its "progress" property
 * moves the bar.
 */
package it.ralvanex.arubasign.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public final class ProgressPanel extends JPanel
  implements PropertyChangeListener
{
  private JLabel titleLabel;
  private JLabel statusLabel;
  private JProgressBar progressBar;

  public ProgressPanel()
  {
      this.titleLabel = new JLabel();
      this.progressBar = new JProgressBar();
      this.statusLabel = new JLabel();

      setOpaque(false);
      setPreferredSize(new Dimension(414, 380));
      // With the null layout nothing is sized automatically, so each child needs the setBounds
      // call that follows its add.
      setLayout(null);

      this.titleLabel.setFont(new Font("Tahoma", 1, 18));
      this.titleLabel.setText("Operazione in Corso ...");
      add(this.titleLabel);
      this.titleLabel.setBounds(10, 19, 394, 22);
      add(this.progressBar);
      this.progressBar.setBounds(10, 59, 430, 22);

      this.statusLabel.setText("jLabel2");
      add(this.statusLabel);
      this.statusLabel.setBounds(10, 87, 430, 20);
  }

  public final void startSigning(frmSignature owner, SigningWorker worker) {
    setVisible(true);
    worker.bindControls(owner, this.progressBar, this.statusLabel);
    this.progressBar.setMaximum(100);
    this.progressBar.setMinimum(0);
    this.progressBar.setValue(0);
    this.progressBar.setStringPainted(true);

    // Subscribing before execute means even the first progress update reaches propertyChange.
    worker.addPropertyChangeListener(this);
    worker.execute();
  }

  public final void propertyChange(PropertyChangeEvent evt)
  {
    if (evt.getPropertyName().equals("progress"))
    {
      int progress = ((Integer)evt.getNewValue()).intValue();
      this.progressBar.setValue(progress);
    }
  }
}
