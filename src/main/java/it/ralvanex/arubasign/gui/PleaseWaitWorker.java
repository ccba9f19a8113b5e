package it.ralvanex.arubasign.gui;

import it.ralvanex.arubasign.gui.swingworker.SwingWorker;

import java.awt.Frame;

/**
 * Worker con dialog 
 */
public final class PleaseWaitWorker extends SwingWorker
{
  //Variabili private della classe
  private Frame container = null;
  /** Created in runWithWaitDialog before the task starts, so the task can hide it. */
  private frmPleaseWait pleaseWaitDialog = null;
  private Runnable task = null;
  
  /** Costruttore della classe */
  public PleaseWaitWorker(Frame _container, Runnable _task)
  {
    //Chiama l'implementazione della super-classe
    super();
    
    //Salva il task; la finestra di attesa non ha contenitore
    container = null;
    task = _task;
  }
  
  /** Esegue il task mostrando la finestra di avviso */
  public final void runWithWaitDialog(boolean ignoreClose)
  {
    //Crea la finestra di attesa del risultato della funzione, prima del thread che la nasconde
    pleaseWaitDialog = new frmPleaseWait(container, true);
    
    //Esegue il thread
    this.execute();
    
    //Mostra la finestra modale
    pleaseWaitDialog.setVisible(true);
  }

  /** Nasconde la finestra di attesa */
  public final void hideWaitDialog()
  {
    //Chiude la finestra di attesa
    pleaseWaitDialog.setVisible(false);
  }

  /** Viene eseguito al termine del worker */
  protected final void done()
  {
    //Chiude la finestra di attesa
    pleaseWaitDialog.setVisible(false);
    pleaseWaitDialog.dispose();
  }
  
  /** Esegue il task */
  protected final Object doInBackground()
  {
    // The task runs on the worker thread, so it must not touch Swing components directly.
    this.task.run();
    return null;
  }
}
