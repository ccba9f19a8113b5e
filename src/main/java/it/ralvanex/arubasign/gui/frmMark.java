package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.utils.ConfigParameter;

import java.io.File;

public class frmMark extends javax.swing.JFrame {

    ConfigParameter config;

    public frmMark(File file, ConfigParameter config) {
        this.config = config;
    }
}
