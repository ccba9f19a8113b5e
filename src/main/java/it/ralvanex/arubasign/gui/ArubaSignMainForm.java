package it.ralvanex.arubasign.gui;

import com.jgoodies.looks.plastic.Plastic3DLookAndFeel;

import it.ralvanex.ca.utils.ConfigParameter;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.UIManager;

/**
 * Finestra principale del programma: ospita l'ArubaSignPanel con i pulsanti delle funzioni.
 * Una sola istanza per utente: un secondo avvio passa i suoi argomenti alla prima tramite il
 * CommandSocketServer e termina.
 */
public class ArubaSignMainForm extends javax.swing.JFrame {

    private static ArubaSignMainForm instance;
    private static CommandSocketServer socketServer;
    private ArubaSignPanel panel;

    public ArubaSignMainForm() {
        instance = this;
        setTitle("Firma Digitale");
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        // The panel draws its own background and has its own close, minimise and topmost buttons.
        setUndecorated(true);
        getContentPane().setLayout(null);
        panel = new ArubaSignPanel();
        // Runtime type 1: desktop application, with the close and minimise buttons.
        panel.initConfig(1, null);
        // The panel sits inside the content pane: its handlers reach this frame four parents up.
        getContentPane().add(panel);
        panel.setBounds(0, 0, 730, 200);
        setSize(730, 200);
        setLocationRelativeTo(null);
        addWindowListener(new MainWindowListener(this));
        addWindowListener(new MainFormWindowListener(this));
        addWindowStateListener(new MainFormWindowStateListener(this));
    }

    void formWindowActivated(WindowEvent evt) {
        repaint();
    }

    /**
     * All'apertura controlla in background gli aggiornamenti: "arubasign" e "updater" sono le voci
     * del programma e dell'updater nel file degli aggiornamenti.
     */
    void formWindowOpened(WindowEvent evt) {
        new UpdateWorker(this, "arubasign", "updater", FileDialogs.getAppPath() + File.separator, panel.getConfig()).execute();
    }

    void formWindowStateChanged(WindowEvent evt) {
        repaint();
    }

    /**
     * Decodifica gli argomenti: ogni argomento e' il percorso di un file firmato da verificare
     * (un file apre la verifica singola, piu' file la verifica multipla). Senza argomenti non fa
     * nulla.
     */
    public void handleArgs(String[] args) {
        if (args == null || args.length == 0) {
            return;
        }
        File[] files = new File[args.length];
        for (int i = 0; i < args.length; i++) {
            files[i] = new File(args[i]);
        }
        toFront();
        panel.verifyFiles(files, null);
    }

    /** Chiusura richiesta dal pulsante della finestra. */
    public static void closeApplication() {
        if (instance != null) {
            instance.dispose();
        }
        exit();
    }

    /** Termina il programma, liberando la porta dei comandi. */
    public static void exit() {
        if (socketServer != null) {
            socketServer.close();
        }
        System.exit(0);
    }

    public static void main(final String[] args) throws IOException {
        int port = Integer.parseInt(new ConfigParameter(1).get("commandPort", "17417"));
        // A running instance takes the arguments and this launch ends.
        if (CommandSocketServer.sendToRunningInstance(port, args)) {
            return;
        }
        socketServer = new CommandSocketServer(port);
        socketServer.start();
        try {
            UIManager.setLookAndFeel(new Plastic3DLookAndFeel());
        } catch (Exception e) {
        }
        EventQueue.invokeLater(new MainFormLauncher(args, socketServer));
    }
}
