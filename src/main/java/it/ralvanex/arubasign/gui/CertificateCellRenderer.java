package it.ralvanex.arubasign.gui;

import javax.swing.DefaultListCellRenderer;

/**
 * Renders the certificates of the lists and of the certificate combo by their name.
 */
final class CertificateCellRenderer extends DefaultListCellRenderer {
}
