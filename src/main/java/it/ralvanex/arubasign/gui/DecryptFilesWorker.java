package it.ralvanex.arubasign.gui;

import it.ralvanex.arubasign.gui.swingworker.SwingWorker;

import java.io.File;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public final class DecryptFilesWorker extends SwingWorker {

    //Barra di progresso dell'avanzamento
    private JProgressBar progressBar = null;
    //Label per l'identificazione dei stati
    private JLabel statusLabel = null;
    //File di input da decifrare
    private File[] inputFiles = null;
    //File decifrati in output
    private File[] outputFiles = null;
    //Eventuali messaggi di esito durante l'elaborazione
    private String[] results = null;
    //Form Padre del Worker
    private frmDecrypt parentForm = null;
    //KeyStore usato nella decifratura
    private KeyStore keyStore;
    //pin usato nella decifratura
    private String pin;

       /**
     * Costruttore
     */
    public DecryptFilesWorker() {
    }
    
     
    /**
     * set KeyStore usato nella decifratura
     *
     * @param keyStore 
     */
    public final void setKeyStore(KeyStore keyStore) {

        this.keyStore = keyStore;
    }
    
    /**
     * set pin usato nella decifratura
     *
     * @param pin password usata nella decifratura
     */
    public final void setPin(String pin) {

        this.pin = pin;
    }
    
    
     /**
     * set dei file di output
     *
     * @param outputFiles
     */
    public final void setOutputFiles(File[] outputFiles) {

        this.outputFiles = outputFiles;
    }

    /**
     * set dei file in input.
     *
     * @param inputFiles
     */
    public final void setInputFiles(File[] inputFiles) {

        this.inputFiles = inputFiles;

    }

    /**
     * Inizializza i componenti GUI al worker.
     *
     * @param progressBar JProgressBar
     * @param statusLabel JLabel
     */
    public final void bindComponents(frmDecrypt parentForm, JProgressBar progressBar, JLabel statusLabel) {
        this.progressBar = progressBar;
        this.statusLabel = statusLabel;
        this.parentForm = parentForm;
    }

    /**
     * Routine di decrypt.
     *
     */
    private Void decryptFiles() {

        // i componenti Swing si aggiornano sul thread degli eventi
        SwingUtilities.invokeLater(() -> {
            this.statusLabel.setText("Inizio Operazione di decifratura....");
            this.progressBar.setMaximum(100);
        });
        ArrayList results = new ArrayList();
        int iTot = inputFiles.length;
        if (results.size() != 0) {
            return null;
        }

        for (int i = 0; i < inputFiles.length; i++) {
            final String status = "Elaborazione File:" + inputFiles[i].getAbsolutePath();
            SwingUtilities.invokeLater(() -> this.statusLabel.setText(status));
            File temp = null;
            try {
                temp = File.createTempFile("filecrypt", ".tmp");
                CmsDecryptor.decryptFile(inputFiles[i].getAbsolutePath(),
                                         temp.getAbsolutePath(),
                                         this.keyStore,
                                         this.pin, 
                                        "BC");
                if (temp.exists()) {
                    //Se ho dei file di output controllo se sono delle directory valide.

                    if (!this.outputFiles[i].getParentFile().exists()) {
                        this.outputFiles[i].getParentFile().mkdirs();
                    }

                    // move, che copia anche verso un altro disco, dove renameTo fallisce
                    Files.move(temp.toPath(), this.outputFiles[i].toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                results.add("OK");

            } catch (Exception ex) {
                if (temp != null) {
                    temp.delete();
                }
                if (ex.getMessage() != null && ex.getMessage().endsWith("PIN_INCORRECT")) {
                    break;
                }
                else{
                    if("No Key For Decrypt...".equals(ex.getMessage()))
                        results.add(ex.getMessage());
                    else if (ex instanceof FileSystemException)
                        results.add("Impossibile salvare il file decifrato");
                    else
                        results.add("Formato Non Valido");
                }    
            }
             try {
                this.setProgress((100 * (i + 1)) / iTot);
            } catch (Exception ex1) {
            }
        }
        //Cast da ArryList dei result a Array
        this.results = (String[]) results.toArray(new String[results.size()]);

        return null;



    }

    /**
     * Runs when the worker ends its job
     */
    @Override
    public final void done() {
        this.statusLabel.setText("Operazione di decifratura Terminata");
        this.progressBar.setValue(progressBar.getMaximum());

        //Costruisco il messaggio con l'elenco degli errori verificati.
        String esito = "<html>";
        esito += "Esito Operazioni di decifratura file in errore.<ul>";

        //Se tutti i risultati sono ok
        boolean tuttiOK = true;

        for (int i = 0; i < this.inputFiles.length; i++) {
            if (this.results == null || (i >= this.results.length)) {
                esito += "<li>";
                esito += "<font color=red>";
                esito += "Messaggio Esito Non elaborato";
                esito += "</font>";
                esito += "</ol>";
                tuttiOK = false;
            } else if (!this.results[i].equals("OK")) {
                esito += "<li>";
                esito += "<font>";
                esito += "File <A HREF=\"file:/" + inputFiles[i].getAbsolutePath() + "\">" + inputFiles[i].getAbsolutePath();
                esito += "</font>";
                esito += "<ol>";
                esito += "<li>";
                esito += "<font>";
                esito += "Output <A HREF=\"file:/" + this.outputFiles[i].getAbsolutePath() + "\">" + this.outputFiles[i].getAbsolutePath();
                esito += "</font>";

                esito += "<li>";
                esito += "<font color=red>";
                esito += "Messaggio Esito " + this.results[i];
                esito += "</font>";
                esito += "</ol>";
                tuttiOK = false;

            }


        }
        esito += "</ul>";
        esito += "</html>";

        //Verifico a fine decifratura se ho avuto degli errori da notificare
        if (tuttiOK) {
            JOptionPane.showMessageDialog(this.parentForm, "Decifratura eseguita con successo", "Attenzione", JOptionPane.INFORMATION_MESSAGE);
        } else {           
            JOptionPane.showMessageDialog(this.parentForm, esito, "Errore", JOptionPane.ERROR_MESSAGE); 
        }
        this.parentForm.setVisible(false);
        //Forzo il dispose per liberare memoria.
        this.parentForm.dispose();
    }

    @Override
    protected final Object doInBackground() {

        return this.decryptFiles();

    }
}
