/*
 * Confirmation step before signing: a button opens the document, and a declaration checkbox turns
 * the owning frmSignature's Next button on when ticked and off when cleared. Both handlers find
 * that frame by going exactly five parents up. The panel must therefore sit at that depth inside a
 * frmSignature, or the cast or a null parent fails when the user clicks.
 */
package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.utils.logging.ArubaSignLogger;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class SignatureConfirmPanel extends JPanel
{
  /**
   * This field is package-private and is also returned by getAcceptCheckBox, so code in this
   * package may read or set it directly.
   */
  JCheckBox acceptCheckBox;
  private JButton openButton;
  private JLabel hintLabel;
  private JLabel declarationLabel;
  private JLabel signingLabel;

  public SignatureConfirmPanel()
  {
      signingLabel = new JLabel();
      this.hintLabel = new JLabel();
      this.acceptCheckBox = new JCheckBox();
      this.declarationLabel = new JLabel();
      this.openButton = new JButton();

      setOpaque(false);
      setLayout(null);

      this.signingLabel.setFont(new Font("Tahoma", 1, 11));
      this.signingLabel.setText("Si sta firmando con un certificato ...");
      add(this.signingLabel);
      this.signingLabel.setBounds(10, 19, 420, 14);

      this.hintLabel.setFont(new Font("Tahoma", 1, 11));
      this.hintLabel.setText("E' necessario esaminare il file prima di poter continuare.");
      add(this.hintLabel);
      this.hintLabel.setBounds(10, 39, 420, 14);

      this.acceptCheckBox.setOpaque(false);
      this.acceptCheckBox.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent evt)
        {
          // A programmatic setSelected fires no action event, so only user clicks update the Next
          // button.
          if (SignatureConfirmPanel.this.acceptCheckBox.isSelected())
          {
            ((frmSignature)SignatureConfirmPanel.this.getParent().getParent().getParent().getParent().getParent()).getNextButton().setEnabled(true);
          }
          else ((frmSignature)SignatureConfirmPanel.this.getParent().getParent().getParent().getParent().getParent()).getNextButton().setEnabled(false);
        }
      });
      add(this.acceptCheckBox);
      // The 27-pixel checkbox ends at x 37, where the declaration label begins, so the box and its
      // text sit side by side.
      this.acceptCheckBox.setBounds(10, 93, 27, 36);

      this.declarationLabel.setFont(new Font("Tahoma", 1, 11));
      this.declarationLabel.setText("<html><p>Dichiaro di aver preso visione del documento, di sottoscriverne il contenuto e di essere consapevole della validita legale della firma apposta.</p></html>");
      add(this.declarationLabel);
      this.declarationLabel.setBounds(37, 93, 410, 50);

      this.openButton.setText("Apri Documento");
      this.openButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent evt)
        {
          frmSignature signature = SignatureConfirmPanel.this.getSignatureFrame();

          // The document opens only when exactly one file is being signed; with several files the
          // button does nothing.
          if (signature.getFiles().length == 1)
            try {
              FileDialogs.openFile(signature.getFiles()[0]);
            } catch (IOException e) {
              ArubaSignLogger.get().log(Level.SEVERE, null, e);
            }
        }
      });
      add(this.openButton);
      this.openButton.setBounds(10, 64, 110, 23);
  }

  public final JCheckBox getAcceptCheckBox()
  {
    return this.acceptCheckBox;
  }

  /**
   * This is the same five-level walk as the checkbox handler. The parents in between are not
   * checked, so any other hierarchy throws ClassCastException or NullPointerException.
   */
  final frmSignature getSignatureFrame()
  {
    return (frmSignature)getParent().getParent().getParent().getParent().getParent();
  }

  public final JLabel getSigningLabel()
  {
    return this.signingLabel;
  }

  public final JButton getOpenButton()
  {
    return this.openButton;
  }
}
