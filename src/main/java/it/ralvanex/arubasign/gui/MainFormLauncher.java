package it.ralvanex.arubasign.gui;

/**
 * MainFormLauncher
 */
public final class MainFormLauncher implements Runnable {

    // 
    // la lista degli argomenti da decodificare
    // lista dei comandi di inizializzazione
    //
    private String[] arguments = null;
    //
    private CommandSocketServer socketServer;

    /**
     * Costruttore.
     *
     * @param args lista dei parametri di inizializzazione
     */
    public MainFormLauncher(String[] args, CommandSocketServer socketServer) {

        this.arguments = args;
        this.socketServer = socketServer;
    }

    /**
     * Metodo run.
     *
     * {@inheritDoc}
     */
    public final void run() {

        ArubaSignMainForm mainForm = new ArubaSignMainForm();
        socketServer.setMainForm(mainForm);
        mainForm.setVisible(true);
        //
        // provo a decodificare gli argomenti.
        //
        mainForm.handleArgs(arguments);
        //
    }
}
