package it.ralvanex.arubasign.gui;

import com.sun.jna.Platform;

import it.ralvanex.ca.utils.ApplicationUtils;
import it.ralvanex.ca.utils.MyFileNameExtensionFilter;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 *
 * Classe per la gestione dei percorsi.
 *
 */
public class FileDialogs {
//

    /**
     * File Chooser con conferma di sovrascrittura dei file esistenti.
     */
    private static final JFileChooser overwriteChooser = new OverwriteConfirmFileChooser();
    /**
     * File Chooser usato nella selezione di piu file firmati.
     */
    private static final JFileChooser signedFileChooser = new JFileChooser();
    /**
     * File Chooser usato nella selezione di un solo certificato Possono essere
     * selezionati uno o più file.
     */
    private static final JFileChooser certificateChooser = new JFileChooser();
    /**
     * File Chooser usato nella selezione di un solo file pkcs12.
     */
    private static final JFileChooser pkcs12Chooser = new JFileChooser();
    /**
     * File Chooser usato nella selezione di un solo file Enc o P7e.
     */
    private static final JFileChooser encryptedFileChooser = new JFileChooser();
    /**
     * File Chooser usato nella selezione di un pkcs11
     */
    private static final JFileChooser pkcs11Chooser = new JFileChooser();
    //
    // Costanti per la gestione dell'elenco completo dei file firmati, supportati.
    //
    private static final FileFilter signedFileFilter =
            new MyFileNameExtensionFilter("File Formati firma e marca", new String[]{"p7m", "tsr", "pdf", "tsd", "m7m", "tst"});
    //
    //
    // Costanti per la gestione delle directory
    private static final JFileChooser directoryChooser = new JFileChooser();

    static {
        overwriteChooser.setMultiSelectionEnabled(true);
        signedFileChooser.addChoosableFileFilter(signedFileFilter);
        signedFileChooser.setMultiSelectionEnabled(true);
        //Filtri
        signedFileChooser.addChoosableFileFilter(
                new MyFileNameExtensionFilter("File Firmati", new String[]{"p7m"}));
        signedFileChooser.addChoosableFileFilter(
                new MyFileNameExtensionFilter("Marca Temporale", new String[]{"tsr"}));
        signedFileChooser.addChoosableFileFilter(
                new MyFileNameExtensionFilter("Time Stamp Token", new String[]{"tst"}));
        signedFileChooser.addChoosableFileFilter(
                new MyFileNameExtensionFilter("PDF", new String[]{"pdf"}));
        signedFileChooser.addChoosableFileFilter(
                new MyFileNameExtensionFilter("File Firmato e Marcato", new String[]{"tsd"}));
        signedFileChooser.addChoosableFileFilter(
                new MyFileNameExtensionFilter("File Firmato e Marcato Vecchio formato", new String[]{"m7m"}));
        // Imposto i file firmati come default
        signedFileChooser.setFileFilter(signedFileFilter);


        //
        // inserisco il filtro sui certificati
        certificateChooser.setMultiSelectionEnabled(false);
        certificateChooser.addChoosableFileFilter(
                new MyFileNameExtensionFilter("File Certificato", new String[]{"cer"}));
        //
        // inserisco il filtro sui pkcs12
        pkcs12Chooser.setMultiSelectionEnabled(false);
        pkcs12Chooser.addChoosableFileFilter(
                new MyFileNameExtensionFilter("File Pkcs12", new String[]{"p12", "pfx"}));
        //
        // inserisco il filtro file cifrati
        encryptedFileChooser.setMultiSelectionEnabled(false);
        encryptedFileChooser.addChoosableFileFilter(
                new MyFileNameExtensionFilter("Documento Cifrato", new String[]{"enc", "p7e"}));

        //
        //inserisco filtro pkcs11
        pkcs11Chooser.setMultiSelectionEnabled(false);
        if (Platform.isWindows()) {
            pkcs11Chooser.addChoosableFileFilter(
                    new MyFileNameExtensionFilter("Libreria PKCS11", new String[]{"dll"}));
        } else if (Platform.isMac()) {
            pkcs11Chooser.addChoosableFileFilter(
                    new MyFileNameExtensionFilter("Libreria PKCS11", new String[]{"dylib"}));
        } else {
            pkcs11Chooser.addChoosableFileFilter(
                    new MyFileNameExtensionFilter("Libreria PKCS11", new String[]{"so"}));
        }
        //
        //
        // inserisco filtro sulle directory
        directoryChooser.setDialogTitle("Seleziona Una Directory");
        directoryChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    }

    // Medoto vuoto utilizzato per assicurarsi 
    // che la classe sia inizializzata
    public static void noOp() {
    }

    //Recupera il PATH di esecuzione dell'applicazione
    public static String getAppPath() {

        String appPath;

        String classFileName = FileDialogs.class.getSimpleName() + ".class";

        URL url = FileDialogs.class.getResource(classFileName);
        appPath = url.getPath();

        appPath = ApplicationUtils.getAppPathByClassUrl(appPath);

        return appPath;
    }

    //
    // Metodi per la gestione della dialog di salvataggio/apertura
    // certificati con conferma in caso di file esistente.
    //
    /**
     * Mostra all'utente la jframe per la selezione di un certificato.
     *
     * @param parent Component
     * @return File
     */
    public static File saveCertificateFile(Component parent) {

        if (certificateChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {

            return certificateChooser.getSelectedFile();
        }

        return null;

    }

    /**
     * Mostra all'utente la jframe per la selezione di antri certificati dal
     * programma di firma
     *
     * @param parent Component
     * @param multiSelection button
     * @return File[]
     */
    public static File[] chooseCertificateFiles(Component parent, boolean multiSelection, String title) {
        certificateChooser.setMultiSelectionEnabled(true);
        certificateChooser.setDialogTitle(title);
        //
        int retValue = certificateChooser.showOpenDialog(parent);

        if (retValue == JFileChooser.APPROVE_OPTION) {

            return certificateChooser.getSelectedFiles();
        }

        return null;

    }

    /**
     * Mostra all'utente la jframe di salvataggio file.
     *
     * @param parent Component
     * @param defaultFile File
     * @return File
     */
    public static File saveFileAs(Component parent, File defaultFile) {

        overwriteChooser.setSelectedFile(defaultFile);

        if (overwriteChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {

            return overwriteChooser.getSelectedFile();
        }

        return null;

    }

    /**
     * Seleziona Un Directory Di Ouput.
     *
     * @param parent
     * @param defaultFile cartella Di Default
     * @return File
     */
    public static File chooseOutputDirectory(Component parent, File defaultFile) {
        directoryChooser.setSelectedFile(defaultFile);

        if (directoryChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {

            return directoryChooser.getSelectedFile();
        }

        return null;
    }

    /**
     * Mostra un dialog di salvataggio per le operazioni di cifratura.
     *
     * @param parent
     * @param defaultFile
     * @return
     */
    public static File chooseEncryptedFileSave(Component parent, File defaultFile) {
        encryptedFileChooser.setSelectedFile(defaultFile);
        encryptedFileChooser.setDialogTitle("Seleziona File Cifrato");
        if (encryptedFileChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {

            return encryptedFileChooser.getSelectedFile();
        }

        return null;
    }

    /**
     * Metodo di selezione file pkcs12.
     *
     * @param parent la finestra "padre" della jfilechooser
     * @return il(i) file selezionato(i)
     */
    public static File[] choosePkcs12File(Component parent, boolean multiSelection, String title) {
        pkcs12Chooser.setMultiSelectionEnabled(false);
        pkcs12Chooser.setDialogTitle(title);
        int retValue = pkcs12Chooser.showOpenDialog(parent);

        if (retValue == JFileChooser.APPROVE_OPTION) {
            File[] fileList = new File[1];
            fileList[0] = pkcs12Chooser.getSelectedFile();
            return fileList;
        }

        return null;
    }

    /**
     * Mostra all'utente la jframe di open file di un file crittografato.
     *
     * @param parent Component
     * @param multiSelection boolean
     * @param title titolo della dialog
     * @return File[]
     */
    public static File[] chooseEncryptedFile(Component parent, boolean multiSelection, String title) {
        encryptedFileChooser.setMultiSelectionEnabled(false);
        encryptedFileChooser.setDialogTitle(title);
        int retValue = encryptedFileChooser.showOpenDialog(parent);

        if (retValue == JFileChooser.APPROVE_OPTION) {
            File[] fileList = new File[1];
            fileList[0] = encryptedFileChooser.getSelectedFile();
            return fileList;
        }

        return null;
    }

    /**
     * Mostra all'utente la jframe di scelta dei files su cui fare la verifica
     *
     * @param parent Component
     * @param multiSelection selezione multipla
     * @param title titolo della dialog
     * @return File[]
     */
    public static File[] chooseFiles(Component parent, boolean multiSelection, String title) {
        overwriteChooser.setMultiSelectionEnabled(multiSelection);
        overwriteChooser.setDialogTitle(title);
        //
        int retValue = overwriteChooser.showOpenDialog(parent);

        if (retValue == JFileChooser.APPROVE_OPTION) {

            if (multiSelection) {
                return overwriteChooser.getSelectedFiles();
            } else {
                File[] fileList = new File[1];
                fileList[0] = overwriteChooser.getSelectedFile();
                return fileList;
            }


        }

        return null;

    }

    //
    // Metodi per la gestione della dialog di open
    // documenti firmati.
    // - file predefinito: prima estensione filtro
    // - filtri: filtro tutti, elenco file firmati, tsr, tsd, se .acs
    //
    /**
     * Mostra all'utente la jframe di scelta dei files su cui fare la verifica.
     *
     * @param parent Component
     * @return file[]
     */
    public static File[] chooseSignedFiles(Component parent, String title) {

        signedFileChooser.setDialogTitle(title);
        int retValue = signedFileChooser.showOpenDialog(parent);

        if (retValue == JFileChooser.APPROVE_OPTION) {

            return signedFileChooser.getSelectedFiles();
        }

        return null;

    }

    /**
     * Metodo per selezionare un file pkcs11.
     *
     * @param parent la finestra "padre" della jfilechooser
     * @return il file selezionato
     */
    public static File choosePkcs11Library(Component parent, String title) {
        pkcs11Chooser.setDialogTitle(title);
        int retValue = pkcs11Chooser.showOpenDialog(parent);
        if (retValue == JFileChooser.APPROVE_OPTION) {
            return pkcs11Chooser.getSelectedFile();
        }
        return null;
    }

    public static void openFile(File file) throws IOException {
        ApplicationUtils.launch(file.getAbsolutePath(), null);
    }

    /**
     * Decide il File di OutPut Usato Nelle Operazioni Di crypt di
     * Sign|Counter|Decrypt e Extract
     *
     * @param parent
     * @param sourceFile
     * @param configDestFile
     * @param markSuffix
     * @param extension
     * @param root singleSq= null mutliSq = dirMaster
     * @return
     */
    public static File resolveOutputFile(Component parent, File sourceFile, File configDestFile, String markSuffix, String extension, File root) throws IOException {

        File destFile;
        if (!configDestFile.isDirectory() && root != null) {
            //
            // il percorso di destinazione non è valido...
            //
            JOptionPane.showMessageDialog(parent, "La Directory di destinazione non è valida",
                    "Errore", JOptionPane.ERROR_MESSAGE);
            throw new IOException("La Directory di destinazione non è valida");
        } else {
            //
            //Decido le destinazioni di Output
            if (root != null) {
                //
                //Multi Selezione  Nuovo Comporta mento...
                //
                String configDestPath = configDestFile.getAbsolutePath();
                String configRootPath = root.getAbsolutePath();
                String dest = sourceFile.getAbsolutePath();
                dest = dest.replaceFirst("^" + Pattern.quote(configRootPath), Matcher.quoteReplacement(configDestPath));
                if(extension == null || extension.equals(""))
                        destFile = new File(dest);   
                else
                        destFile = new File(dest + extension);
            } else if (!configDestFile.isDirectory()) {
                if (configDestFile.getParentFile() != null && configDestFile.getParentFile().isDirectory() && configDestFile.getParentFile().exists()) {
                    //
                    // Se la cartella di output esiste e Formari il file
                    if(extension == null || extension.equals(""))
                        destFile = configDestFile;
                    else
                        destFile = new File(configDestFile.getParentFile().getCanonicalPath() + File.separator + configDestFile.getName() + extension);
                } 
                else {
                    JOptionPane.showMessageDialog(parent, "La directory di destinazione non esiste",
                            "Errore", JOptionPane.ERROR_MESSAGE);
                    throw new IOException("La directory di destinazione non esiste");
                }
            } 
            else {
                //
                // Si tratta del percorso di una directory, quindi costruisco a partire
                //Si tratta del File Source Singolo
                if(extension == null || extension.equals(""))
                destFile = new File(configDestFile.getCanonicalPath() + File.separator + sourceFile.getName());
                else
                    destFile = new File(configDestFile.getCanonicalPath() + File.separator + sourceFile.getName() + extension);
            }

            if (markSuffix != null && !markSuffix.equals("")) {
                //
                //Inserisco il Suffisso (prima dell'estensione, o in fondo a un nome senza punto)
                int dot = destFile.getName().lastIndexOf(".") < 0 ? destFile.getName().length() : destFile.getName().lastIndexOf(".");
                destFile = new File(destFile.getParentFile().getCanonicalPath() + 
                        File.separator + destFile.getName().substring(0, dot) + markSuffix + 
                        destFile.getName().substring(dot));
            }

            //
            // Infine verifico se il file di output esiste
            int i = 1;
            while (destFile.exists()) {
                // il numero va prima del primo punto, o in fondo a un nome senza punto
                int dot = destFile.getName().indexOf(".") < 0 ? destFile.getName().length() : destFile.getName().indexOf(".");
                File tempFile = new File(destFile.getParentFile().getCanonicalPath() +
                        File.separator + destFile.getName().substring(0, dot) +
                        "("+i+")" +destFile.getName().substring(dot));
                if (!tempFile.exists()) {
                    destFile = tempFile;
                }
                i = i + 1;


            }

        }

        return destFile;
    }
}
