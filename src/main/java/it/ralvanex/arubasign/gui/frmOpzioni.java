package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.utils.ConfigParameter;

public class frmOpzioni extends javax.swing.JDialog {

    ConfigParameter config;

    public frmOpzioni(java.awt.Frame parent, boolean modal, ConfigParameter config) {
        super(parent, modal);
        this.config = config;
    }
}
