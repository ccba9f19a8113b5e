package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.utils.ConfigParameter;

public class frmPinManager extends javax.swing.JDialog {

    ConfigParameter config;

    public frmPinManager(java.awt.Frame parent, boolean modal, ConfigParameter config) {
        super(parent, modal);
        this.config = config;
    }
}
