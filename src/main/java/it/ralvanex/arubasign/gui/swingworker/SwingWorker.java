package it.ralvanex.arubasign.gui.swingworker;

/**
 * Base class of the program's background workers: the JDK's SwingWorker, whose API they use
 * (execute, setProgress with its "progress" events, doInBackground, done on the event thread).
 */
public abstract class SwingWorker extends javax.swing.SwingWorker<Object, Object> {
}
