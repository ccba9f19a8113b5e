/*
 * Lets the wait dialog run the update worker's installUpdate step as a plain Runnable.
 */
package it.ralvanex.arubasign.gui;

final class InstallUpdateRunnable implements Runnable {
    private UpdateWorker worker;

    InstallUpdateRunnable(UpdateWorker worker) {
        this.worker = worker;
    }

    @Override
    public final void run() {
        this.worker.installUpdate();
    }
}
