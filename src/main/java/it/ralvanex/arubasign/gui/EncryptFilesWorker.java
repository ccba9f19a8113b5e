package it.ralvanex.arubasign.gui;

import it.ralvanex.arubasign.gui.swingworker.SwingWorker;
import it.ralvanex.ca.x509.X509Verify;
import it.ralvanex.cms.CMSUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.bouncycastle.cms.CMSEnvelopedDataGenerator;

/**
 *
 * Classe worker per la cifratura dei file.
 *
 */
public final class EncryptFilesWorker extends SwingWorker {

    //Barra di progresso dell'avanzamento
    private JProgressBar progressBar = null;
    //Label per l'identificazione dei stati
    private JLabel statusLabel = null;
    //File di input da cifrare
    private File[] inputFiles = null;
    //File cifrati in output
    private File[] outputFiles = null;
    //Eventuali messaggi di esito durante l'elaborazione
    private String[] results = null;
    //Form Padre del Worker
    private frmCrypt parentForm = null;

    private X509Certificate certificates [] = null;

       /**
     * Costruttore
     */
    public EncryptFilesWorker() {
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
     * set del certificato.
     *
     * @param verifys
     */
    public final void setCertificates(X509Verify [] verifys ) {

        if (verifys != null && verifys.length > 0) {
            
            this.certificates = new X509Certificate[verifys.length];
            for(int i=0;i<verifys.length;i++)
                this.certificates[i] = verifys[i].getCert();

        }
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
    public final void bindComponents(frmCrypt parentForm, JProgressBar progressBar, JLabel statusLabel) {
        this.progressBar = progressBar;
        this.statusLabel = statusLabel;
        this.parentForm = parentForm;
    }

    /**
     * Routine di encrypt.
     *
     */
    private Void encryptFiles() {

        // i componenti Swing si aggiornano sul thread degli eventi
        SwingUtilities.invokeLater(() -> {
            this.statusLabel.setText("Inizio Operazione di cifratura....");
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
            
                CMSUtils.createSafeEnvelop(inputFiles[i].getAbsolutePath(),
                                           temp.getAbsolutePath(), certificates, "BC", CMSEnvelopedDataGenerator.DES_EDE3_CBC);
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
                results.add(ex.getMessage() != null ? ex.getMessage() : ex.toString());
                if (ex.getMessage() != null && ex.getMessage().endsWith("PIN_INCORRECT")) {
                    break;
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
        this.statusLabel.setText("Operazione di cifratura Terminata");
        this.progressBar.setValue(progressBar.getMaximum());

        //Costruisco il messaggio con l'elenco degli errori verificati.
        String esito = "<html>";
        esito += "Esito Operazioni di cifratura file in errore.<ul>";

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

        //Verifico a fine cifratura se ho avuto degli errori da notificare
        if (tuttiOK) {
            JOptionPane.showMessageDialog(this.parentForm, "Cifratura eseguita con successo", "Attenzione", JOptionPane.INFORMATION_MESSAGE);
        } else {           
            JOptionPane.showMessageDialog(this.parentForm, esito, "Errore", JOptionPane.ERROR_MESSAGE); 
        }
        this.parentForm.setVisible(false);
        //Forzo il dispose per liberare memoria.
        this.parentForm.dispose();
    }

    @Override
    protected final Object doInBackground() {

        return this.encryptFiles();

    }
}
