/*
 * Renders table cells whose value is already a JLabel by returning that label itself, recoloured
 * to match the table or its selection; any other value goes to the default renderer.
 */
package it.ralvanex.arubasign.gui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Rende nelle celle della tabella dei label JLabel.
 */
@SuppressWarnings("serial")
public final class LabelCellRenderer extends DefaultTableCellRenderer {

    public LabelCellRenderer() {
        super();
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {


        if (value instanceof JLabel) {
            JLabel l = (JLabel) value;

            // Colours are set on every call so a label painted as selected earlier goes back to
            // table colours once deselected; opacity lets the background show.
            l.setOpaque(true);
            l.setBackground(table.getBackground());
            l.setForeground(table.getForeground());

            if (isSelected) {
                l.setBackground(table.getSelectionBackground());
                l.setForeground(table.getSelectionForeground());

            }

        }

        if (value instanceof JLabel) {
            return (JLabel) value;
        } else {
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }
}
