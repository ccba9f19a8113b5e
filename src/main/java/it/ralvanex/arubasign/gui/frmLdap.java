package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.utils.ConfigParameter;

public class frmLdap extends javax.swing.JDialog {

    ConfigParameter config;

    public frmLdap(java.awt.Frame parent, boolean modal, ConfigParameter config) {
        super(parent, modal);
        this.config = config;
    }
}
