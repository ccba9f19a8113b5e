/*
 * Keeps a DefaultListModel of File objects that is shared by fileList, the add and remove handlers
 * and the marking loop, plus an output folder path typed or chosen in saveInField. Separate
 * listener classes route each button to its handler here. The marking loop reads the list and the
 * folder at click time and calls TSDUtils.createTsd once per file with the window's config. It
 * then rebuilds resultLabel as an HTML report with one entry per file.
 */
package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.tsd.TSDUtils;
import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.logging.ArubaSignLogger;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.logging.Level;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;

/**
 * Time-stamp window: a list of files, an output folder and the button that asks the time-stamp
 * authority of the settings for a mark over each file, written as "<name>.tsd" in the folder.
 * The outcome of each file is listed in the window.
 */
public class frmMark extends javax.swing.JFrame {

    /**
     * Settings passed to TSDUtils.createTsd for every file marked from this window.
     */
    ConfigParameter config;
    /**
     * Holds File objects; addButtonActionPerformed keeps duplicates out, and the list order is the
     * marking order.
     */
    DefaultListModel files = new DefaultListModel();

    /**
     * file may be null (an empty list); with config null, as in the standalone start, the user's
     * settings are read.
     */
    public frmMark(File file, ConfigParameter config) {
        this.config = config != null ? config : new ConfigParameter(1);
        // Loads the window icon from the application's resources on the classpath.
        setIconImage(new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/icon.png")).getImage());
        initComponents();
        if (file != null) {
            files.addElement(file);
            // The opened file's folder becomes the default output folder.
            saveInField.setText(file.getAbsoluteFile().getParent());
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new MarkLauncher());
    }

    private javax.swing.JPanel panel;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel filesLabel;
    private javax.swing.JScrollPane filesScroll;
    javax.swing.JList fileList;
    private javax.swing.JButton addButton;
    private javax.swing.JButton removeButton;
    private javax.swing.JLabel saveInLabel;
    javax.swing.JTextField saveInField;
    private javax.swing.JButton saveButton;
    javax.swing.JLabel resultLabel;
    private javax.swing.JButton markButton;
    private javax.swing.JButton closeButton;

    private void initComponents() {
        panel = new ImagePanel("/it/ralvanex/arubasign/gui/resource/opsioni_e_parametri.jpg", true);
        titleLabel = new javax.swing.JLabel();
        filesLabel = new javax.swing.JLabel();
        filesScroll = new javax.swing.JScrollPane();
        // The list is built over files, so every change to the model shows up in it directly.
        fileList = new javax.swing.JList(files);
        addButton = new javax.swing.JButton();
        removeButton = new javax.swing.JButton();
        saveInLabel = new javax.swing.JLabel();
        saveInField = new javax.swing.JTextField();
        saveButton = new javax.swing.JButton();
        resultLabel = new javax.swing.JLabel();
        markButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Marca Temporale");
        setResizable(false);
        getContentPane().setLayout(null);
        panel.setLayout(null);

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        titleLabel.setText("Marca Temporale");
        panel.add(titleLabel);
        titleLabel.setBounds(20, 15, 350, 30);

        filesLabel.setText("File da marcare");
        panel.add(filesLabel);
        filesLabel.setBounds(20, 55, 200, 14);

        filesScroll.setViewportView(fileList);
        panel.add(filesScroll);
        filesScroll.setBounds(20, 72, 330, 100);

        addButton.setText("Aggiungi");
        addButton.addActionListener(new MarkAddListener(this));
        panel.add(addButton);
        addButton.setBounds(360, 72, 100, 23);

        removeButton.setText("Rimuovi");
        removeButton.addActionListener(new MarkRemoveListener(this));
        panel.add(removeButton);
        removeButton.setBounds(360, 100, 100, 23);

        saveInLabel.setText("Salva In");
        panel.add(saveInLabel);
        saveInLabel.setBounds(20, 188, 55, 14);
        panel.add(saveInField);
        saveInField.setBounds(80, 185, 270, 20);

        saveButton.setText("...");
        saveButton.addActionListener(new MarkSaveListener(this));
        panel.add(saveButton);
        saveButton.setBounds(360, 183, 35, 23);

        // Top alignment keeps the HTML report starting at the label's upper edge as it grows.
        resultLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        panel.add(resultLabel);
        resultLabel.setBounds(20, 215, 440, 110);

        markButton.setText("Marca");
        markButton.addActionListener(new MarkActionHandler(this));
        panel.add(markButton);
        markButton.setBounds(275, 335, 90, 23);

        closeButton.setText("Chiudi");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });
        panel.add(closeButton);
        closeButton.setBounds(370, 335, 90, 23);

        getContentPane().add(panel);
        panel.setBounds(0, 0, 480, 370);
        // Content is placed by absolute bounds; pack sizes the frame to this 480 by 370 content
        // area, and setLocationRelativeTo(null) centers it on screen.
        getContentPane().setPreferredSize(new java.awt.Dimension(480, 370));
        pack();
        setLocationRelativeTo(null);
    }

    void addButtonActionPerformed(ActionEvent evt) {
        File[] selected = FileDialogs.chooseFiles(this, true, "Seleziona i file da marcare");
        if (selected != null) {
            for (int i = 0; i < selected.length; i++) {
                // File.equals compares paths, so picking the same file again does not list it
                // twice.
                if (!files.contains(selected[i])) {
                    files.addElement(selected[i]);
                }
            }
            // The first chosen file's folder fills an empty output field, but a folder that is
            // already set is kept.
            if (saveInField.getText().equals("") && selected.length > 0) {
                saveInField.setText(selected[0].getAbsoluteFile().getParent());
            }
        }
    }

    void removeButtonActionPerformed(ActionEvent evt) {
        // Removes every selected entry; with nothing selected the array is empty and nothing
        // changes.
        Object[] selected = fileList.getSelectedValues();
        for (int i = 0; i < selected.length; i++) {
            files.removeElement(selected[i]);
        }
    }

    void saveButtonActionPerformed(ActionEvent evt) {
        // The chooser starts from the folder currently typed; a null result leaves the field as it
        // was.
        File selected = FileDialogs.chooseOutputDirectory(this, new File(saveInField.getText()));
        if (selected != null) {
            saveInField.setText(selected.getAbsolutePath());
        }
    }

    /**
     * Marks the listed files one after the other; a file whose mark fails gets its error in the
     * outcome list and no output file.
     */
    void buttonActionPerformed(ActionEvent evt) {
        // Read once per run, so every file in this run goes to the same folder.
        File outputFolder = new File(saveInField.getText());
        String esito = "<html>Esito Operazioni di marcatura<ul>";
        for (int i = 0; i < files.size(); i++) {
            File file = (File) files.get(i);
            // Each file opens its own report item before its outcome is known, so a failure still
            // appears next to its file.
            esito += "<li><font>File " + file.getAbsolutePath() + "</font>";
            try {
                // The output name takes the .tsd suffix; any exception here or in createTsd is
                // caught below, so one failing file does not stop the rest.
                File output = FileDialogs.resolveOutputFile(this, file, outputFolder, null, ".tsd", null);
                // Sends the source path, the output path, the file name and the generic
                // octet-stream MIME type, together with config.
                TSDUtils.createTsd(file.getAbsolutePath(), output.getAbsolutePath(), file.getName(), "application/octet-stream", config);
                esito += "<ol><li><font>Output " + output.getAbsolutePath() + "</font><li><font>Messaggio Esito OK</font></ol>";
            } catch (Exception e) {
                ArubaSignLogger.get().log(Level.SEVERE, null, e);
                // A null exception message is printed as the word null through string
                // concatenation.
                esito += "<ol><li><font color=red>Messaggio Esito " + e.getMessage() + "</font></ol>";
            }
        }
        // The whole report replaces any earlier one; an empty file list gives just the heading.
        resultLabel.setText(esito + "</ul></html>");
    }

    void closeButtonActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
    }
}
