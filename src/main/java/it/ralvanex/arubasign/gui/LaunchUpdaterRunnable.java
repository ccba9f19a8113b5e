/*
 * Lets the wait dialog run the update worker's launchUpdater step as a plain Runnable.
 */
package it.ralvanex.arubasign.gui;

final class LaunchUpdaterRunnable implements Runnable {
    private UpdateWorker worker;

    LaunchUpdaterRunnable(UpdateWorker worker) {
        this.worker = worker;
    }

    @Override
    public final void run() {
        this.worker.launchUpdater();
    }
}
