/*
 * Final view of an operation: a bold title above a borderless, transparent scroll pane that holds
 * one HTML label. getResultLabel hands that label out so a caller can replace the sample text with
 * real outcomes.
 */
package it.ralvanex.arubasign.gui;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public final class ResultPanel extends JPanel
{
  private JLabel titleLabel;
  private JScrollPane scrollPane;
  private JLabel resultLabel;

  public ResultPanel()
  {
      this.titleLabel = new JLabel();
      this.scrollPane = new JScrollPane();
      this.resultLabel = new JLabel();

      setOpaque(false);
      setPreferredSize(new Dimension(450, 400));
      setLayout(null);

      this.titleLabel.setFont(new Font("Tahoma", 1, 18));
      this.titleLabel.setText("Operazione Conclusa");
      add(this.titleLabel);
      this.titleLabel.setBounds(10, 11, 394, 22);

      this.scrollPane.setBorder(null);
      this.scrollPane.setOpaque(false);
      // Under the null layout this preferred size is ignored; the setBounds call below fixes the
      // pane at 425 by 350.
      this.scrollPane.setPreferredSize(new Dimension(4414, 316));

      this.resultLabel.setText("<html>Esiti:<br><ul> <li><font color=white>red</font> <li><font color=blue>blue</font> <li><font color=green>green</font> <li><font size=-2>small</font> <li><font size=+2>large</font> <li><i>italic</i> <li><b>bold</b> </ul></html>");
      // JLabel centers its text vertically by default; top alignment keeps short results at the
      // top of the viewport.
      this.resultLabel.setVerticalAlignment(SwingConstants.TOP);
      this.resultLabel.setAutoscrolls(true);
      this.scrollPane.setViewportView(this.resultLabel);

      add(this.scrollPane);
      this.scrollPane.setBounds(10, 39, 425, 350);

      // The viewport is opaque by itself, so it must also be cleared for the panel's background to
      // show through.
      this.scrollPane.getViewport().setOpaque(false);
  }

  public final JLabel getResultLabel()
  {
    return this.resultLabel;
  }
}
