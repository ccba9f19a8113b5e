/*
 * Checks for and applies software updates in a background worker, in two stages: first the
 * separate updater program, then the application itself. doInBackground asks the user through
 * confirmation dialogs and hands each stage to a PleaseWaitWorker running InstallUpdateRunnable or
 * LaunchUpdaterRunnable, which call back into installUpdate or launchUpdater. The callbacks share
 * state with doInBackground through updateDownloaded and updateDeclined, and through progressTask,
 * which is assigned before each stage runs so the callback can hide the wait dialog. The
 * application stage ends by starting an external updater executable or script and exiting.
 */
package it.ralvanex.arubasign.gui;

import com.sun.jna.Platform;

import it.ralvanex.arubasign.gui.swingworker.SwingWorker;
import it.ralvanex.ca.update.UpdaterUtils;
import it.ralvanex.ca.utils.ApplicationUtils;
import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.logging.ArubaSignLogger;

import java.awt.Frame;
import java.io.File;
import java.util.logging.Level;

import javax.swing.JOptionPane;

public final class UpdateWorker extends SwingWorker {
    private String appRemoteVersion;
    private String appPath;
    /**
     * Sibling 'updater' directory of appPath, built in the constructor.
     */
    private String updaterPath;
    private ConfigParameter configParameter;
    private Frame parentFrame;
    /**
     * Assigned just before each stage runs and read by the callbacks to hide the wait dialog.
     */
    private PleaseWaitWorker progressTask;
    /**
     * Set only after the updater stage installs without error; it lets the application stage skip
     * its own question.
     */
    private boolean updateDownloaded = false;
    /**
     * Set when the user refuses the updater stage or that stage fails; the application stage is
     * then skipped.
     */
    private boolean updateDeclined = false;
    private String updaterRemoteVersion;

    public UpdateWorker(final Frame parentFrame, final String appRemoteVersion, final String updaterRemoteVersion,
            final String appPath, final ConfigParameter config) {
        this.appRemoteVersion = appRemoteVersion;
        this.appPath = appPath;
        // appPath is joined to '..' with no separator added, so it is expected to end with one;
        // for example '/opt/app/bin/' gives '/opt/app/bin/../updater/'.
        this.updaterPath = appPath + ".." + File.separator + "updater" + File.separator;
        this.configParameter = config;
        this.parentFrame = parentFrame;
        this.updaterRemoteVersion = updaterRemoteVersion;
    }

    @Override
    protected final Object doInBackground() {
        // Automatic updates only on Windows and Linux; elsewhere the user is just notified
        if (Platform.isWindows() || Platform.isLinux()) {
            // First stage compares the installed updater in updaterPath with updaterRemoteVersion.
            if (UpdaterUtils.haveNewVersion(this.updaterPath, this.updaterRemoteVersion, this.configParameter)) {
                if (JOptionPane.showConfirmDialog(this.parentFrame,
                        "Sono stati trovati aggiornamenti aggiornare ?", "Aggiornare?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    this.progressTask = new PleaseWaitWorker(null, new InstallUpdateRunnable(this));
                    // The check below reads updateDownloaded and updateDeclined, which
                    // installUpdate sets.
                    this.progressTask.runWithWaitDialog(true);
                } else {
                    this.updateDeclined = true;
                }
            }
            // With no newer updater both flags stay false, so the application version is still
            // checked.
            if (!this.updateDeclined
                    && UpdaterUtils.haveNewVersion(this.appPath, this.appRemoteVersion, this.configParameter)) {
                // If the updater was just installed the user has already said yes, so the question
                // is skipped and NO_OPTION leaves updateDownloaded alone to start the stage.
                int selection = JOptionPane.NO_OPTION;
                if (!this.updateDownloaded) {
                    selection = JOptionPane.showConfirmDialog(this.parentFrame,
                            "Sono stati trovati aggiornamenti aggiornare ?", "Aggiornare?", JOptionPane.YES_NO_OPTION);
                }
                if (this.updateDownloaded || selection == JOptionPane.YES_OPTION) {
                    this.progressTask = new PleaseWaitWorker(null, new LaunchUpdaterRunnable(this));
                    this.progressTask.runWithWaitDialog(true);
                }
            }
        } else if (UpdaterUtils.haveNewVersion(this.appPath, this.appRemoteVersion, this.configParameter)) {
            // On other platforms only the application version is checked and the user is just told
            // a newer one exists.
            JOptionPane.showMessageDialog(this.parentFrame, "E' Disponibile una versione aggiornata sul sito nortesoft");
        }
        return null;
    }

    protected final void done() {
    }

    /**
     * Builds the updater image in the sibling 'update' directory for updaterRemoteVersion, then
     * applies it to updaterPath. Success sets updateDownloaded before hiding the wait dialog; any
     * exception hides the dialog, shows its message and sets updateDeclined, so doInBackground
     * skips the application stage.
     */
    final void installUpdate() {
        try {
            // For example appPath '/opt/app/bin/' gives '/opt/app/bin//../update' as the staging
            // directory.
            UpdaterUtils.prepareImage(this.updaterPath,
                    this.appPath + File.separator + ".." + File.separator + "update", this.updaterRemoteVersion,
                    this.configParameter);
            UpdaterUtils.applyUpdate(this.updaterPath,
                    this.appPath + File.separator + ".." + File.separator + "update", null);
            this.updateDownloaded = true;
            this.progressTask.hideWaitDialog();
        } catch (Exception e) {
            this.progressTask.hideWaitDialog();
            JOptionPane.showMessageDialog(this.parentFrame,
                    "Errore durande l'aggiornamento:\n" + e.getMessage());
            this.updateDeclined = true;
        }
    }

    /**
     * Builds the application image in the 'update' directory, hides the wait dialog and asks
     * whether to apply it now. On yes it picks updater.exe on Windows or updater.sh elsewhere
     * under the sibling updater directory and starts it with the canonical application path. If
     * the user says no or the file is missing, nothing is started; any exception hides the dialog
     * and shows its message.
     */
    final void launchUpdater() {
        try {
            UpdaterUtils.prepareImage(this.appPath,
                    this.appPath + File.separator + ".." + File.separator + "update", this.appRemoteVersion,
                    this.configParameter);
            this.progressTask.hideWaitDialog();
            if (JOptionPane.showConfirmDialog(this.parentFrame,
                    "Gli aggiornamenti sono stati scaricati con successo applicarli ?\nIl software sar\u00e0 chiuso.",
                    "Aggiornare?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                final File startUpdater;
                if (Platform.isWindows()) {
                    startUpdater = new File(this.appPath + File.separator + ".." + File.separator
                            + "updater" + File.separator + "updater.exe");
                } else {
                    startUpdater = new File(this.appPath + File.separator + ".." + File.separator
                            + "updater" + File.separator + "updater.sh");
                    ArubaSignLogger.get().info("File script update :" + startUpdater.getCanonicalPath());
                }
                // Exit happens only when the updater file exists and has been started; otherwise
                // the application keeps running.
                if (startUpdater.exists()) {
                    ArubaSignLogger.get().log(Level.INFO,
                            "Path :\"" + new File(this.appPath).getCanonicalPath() + "\"");
                    if (Platform.isWindows()) {
                        // On Windows the canonical path goes in one quoted string; elsewhere exec
                        // receives each argument as its own array element, so no quoting is added.
                        ApplicationUtils.launch(startUpdater.getCanonicalPath(),
                                "\"" + new File(this.appPath).getCanonicalPath() + "\"");
                    } else {
                        final String[] cmdArray = { "sh", startUpdater.getCanonicalPath(),
                                new File(this.appPath).getCanonicalPath() };
                        // Runtime.exec returns without waiting for the script, so the exit below
                        // follows at once.
                        Runtime.getRuntime().exec(cmdArray);
                    }
                    ArubaSignMainForm.exit();
                }
            }
        } catch (Exception e) {
            this.progressTask.hideWaitDialog();
            JOptionPane.showMessageDialog(this.parentFrame,
                    "Errore durande l'aggiornamento:\n" + e.getMessage());
        }
    }
}
