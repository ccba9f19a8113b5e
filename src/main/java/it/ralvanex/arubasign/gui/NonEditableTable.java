package it.ralvanex.arubasign.gui;

import javax.swing.JTable;

/**
 * Tabella con celle non modificabili.
 */
@SuppressWarnings("serial")
public final class NonEditableTable extends JTable {

    /**
     * Properties As NonEditable Cell
     *
     * @param row
     * @param column
     * @return
     */
    @Override
    public final boolean isCellEditable(int row, int column) {
        return false;
    }
}
